package com.galsanex.server.io;

import static com.galsanex.server.io.ApiClient.json;
import static com.galsanex.server.io.BadgeIT.PNG;
import static com.galsanex.server.io.BadgeIT.find;
import static com.galsanex.server.io.BadgeIT.hash;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ChallengeIT {

	private static final Instant NOW = Instant.now();

	private final ApiClient admin = ApiClient.admin();

	private String department() {
		return hash(admin.post("departments", json("name", ApiClient.unique("dep"))).expect(200));
	}

	/** A challenge of the given type, valid for the given hours around now, with a badge of the given level names. */
	private static ObjectNode challenge(String type, int fromHours, int untilHours, String... levels) {
		List<Object> badgeLevels = Stream.of(levels).map(l -> json("name", l)).collect(Collectors.toList());
		return json("type", type, "name", ApiClient.unique("challenge"), "instruction", "measure", "randomNumberType", "SMALL",
				"validFrom", NOW.plus(fromHours, ChronoUnit.HOURS).toString(), "validUntil", NOW.plus(untilHours, ChronoUnit.HOURS).toString(),
				"badge", json("name", ApiClient.unique("badge"), "challengeBadgeLevels", badgeLevels));
	}

	@Test
	void taskChallengeRanksMemberCompletionsAndCompletionAwardsTheLeadingDepartment() {
		String scoring = department(), idle = department(), task = BadgeIT.task(admin, 7, scoring);
		String userName = ApiClient.unique("member");
		admin.put("users/invite", json("email", userName + "@example.com", "username", userName, "department", scoring)).expect(200);
		ApiClient member = new ApiClient().login(userName, "123456");

		JsonNode created = admin.postMultipart("challenges", json("challenge", challenge("TaskChallenge", -1, 1, "gold", "silver"),
				"departments", List.of(scoring, idle), "tasks", List.of(task)), "image", PNG, "badgeImage", PNG, "badgeLevelImage", PNG).expect(200);
		String id = hash(created);
		assertEquals("TaskChallenge", created.get("type").asText());
		assertNotNull(created.get("url").textValue());
		assertNotNull(find(created.get("badge").get("challengeBadgeLevels"), "name", "gold").get("url").textValue());
		assertEquals(created.get("name"), admin.get("challenges/" + id).expect(200).get("name"));
		assertEquals(id, hash(admin.get("challenges?searchText=" + created.get("name").asText()).expect(200).get("challenges").get(0)));
		assertEquals(id, hash(member.get("challenges").expect(200).get("challenges").get(0)));
		assertEquals(task, hash(admin.get("challenges/" + id + "/tasks").expect(200).get("tasks").get(0)));
		assertEquals(2, admin.get("challenges/" + id + "/departments").expect(200).get("count").asInt());

		member.postBytes("tasks/" + task + "/complete", "image/png", PNG).expect(200);
		member.postBytes("tasks/" + task + "/complete", "image/png", PNG).expect(200);
		JsonNode result = member.get("challenges/" + id + "/result").expect(200);
		assertEquals(1, result.get("challengePoints").size());
		assertEquals(scoring, hash(result.get("challengePoints").get(0).get("department")));
		assertEquals(14, result.get("challengePoints").get(0).get("points").asInt());
		assertEquals(userName, result.get("topRanks").get(0).get("user").get("userName").asText());
		assertEquals(14, result.get("topRanks").get(0).get("points").asInt());

		assertNotNull(admin.post("challenges/" + id + "/complete", "").expect(200).get("completedAt").textValue());
		JsonNode awards = admin.get("departments/" + scoring + "/badges").expect(200);
		assertEquals("gold", awards.get("departmentBadgeLevel").get(0).get("challengeBadgeLevel").get("name").asText());
		assertEquals(0, admin.get("departments/" + idle + "/badges").expect(200).get("count").asInt());
		member.get("challenges/" + id).expect(404);
		admin.post("challenges/" + id + "/complete", "").expect(405);
	}

	@Test
	void galsaNexChallengeUpdateAndResultFollowItsRandomNumberTypeAndCompletionEndsUpdates() {
		String first = department(), second = department();
		ObjectNode challenge = challenge("GalsaNexChallenge", -1, 1, "winner");
		JsonNode created = admin.postMultipart("challenges", json("challenge", challenge, "departments", List.of(first), "tasks", List.of())).expect(200);
		String id = hash(created);

		challenge.set("id", created.get("id"));
		challenge.put("randomNumberType", "BIG").put("instruction", "count");
		((ObjectNode) challenge.get("badge")).put("name", "renamed");
		JsonNode updated = admin.postMultipart("challenges/" + id, json("challenge", challenge, "departments", List.of(first, second)), "image", PNG).expect(200);
		assertEquals("count", updated.get("instruction").asText());
		assertEquals("renamed", updated.get("badge").get("name").asText());
		assertNotNull(updated.get("url").textValue());
		admin.postMultipart("challenges/" + id, json("challenge", challenge)).expect(409);

		JsonNode result = admin.get("challenges/" + id + "/result").expect(200);
		assertTrue(result.get("topRanks").isNull());
		assertEquals(2, result.get("challengePoints").size());
		for (JsonNode points : result.get("challengePoints")) {
			assertTrue(points.get("points").asInt() >= 1000 && points.get("points").asInt() <= 10000, points.toString());
		}

		admin.post("challenges/" + id + "/complete", "").expect(200);
		challenge.set("id", admin.get("challenges/" + id).expect(200).get("id"));
		admin.postMultipart("challenges/" + id, json("challenge", challenge)).expect(405);
	}

	@Test
	void unknownIdIsNotFoundAndACreateWithoutBadgeIsRefused() {
		admin.get("challenges/unknown1").expect(404);
		ObjectNode challenge = challenge("TaskChallenge", -1, 1);
		challenge.remove("badge");
		JsonNode violations = admin.postMultipart("challenges", json("challenge", challenge, "departments", List.of(), "tasks", List.of())).expect(400);
		assertEquals("challenge.badge", violations.get("violations").get(0).get("path").asText());
	}

	/** The completer runs every five minutes, so this waits for the next run (at most a little over five minutes). */
	@Test
	void completerCompletesAnExpiredChallengeOnItsTimer() throws InterruptedException {
		JsonNode created = admin.postMultipart("challenges", json("challenge", challenge("GalsaNexChallenge", -3, -2, "late"),
				"departments", List.of(department()))).expect(200);
		String id = hash(created);
		for (int i = 0; i < 64 && admin.get("challenges/" + id).expect(200).get("completedAt").isNull(); i++) {
			Thread.sleep(5000);
		}
		assertNotNull(admin.get("challenges/" + id).expect(200).get("completedAt").textValue());
	}
}
