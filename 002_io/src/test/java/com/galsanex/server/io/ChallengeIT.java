/*
 * Integration tests for challenges of both types, run as the seeded admin with invited members
 * where completions are needed. A task challenge is traced from creation through members' task
 * completions to its result and to completion, which awards badge levels to departments by rank; a
 * GalsaNex challenge is updated, scored by its random number type and locked once completed.
 * Further tests cover unknown ids, a create without badge rejected by validation, and the timer
 * that completes an expired challenge.
 */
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ChallengeIT {

	/**
	 * Taken once per class, so all challenges of a run are timed from the same instant.
	 */
	private static final Instant NOW = Instant.now();

	private final ApiClient admin = ApiClient.admin();

	private String department() {
		return hash(admin.post("departments", json("name", ApiClient.unique("dep"))).expect(200));
	}

	/** A challenge of the given type, valid for the given hours around now, with a badge of the given level names. */
	private static ObjectNode challenge(String type, int fromHours, int untilHours, String... levels) {
		// Each level name becomes a level with only a name.
		List<Object> badgeLevels = Stream.of(levels).map(l -> json("name", l)).collect(Collectors.toList());
		// validFrom and validUntil are offsets in hours from NOW, so -1 and 1 make a challenge
		// running now, and -3 and -2 one that ended an hour ago.
		return json("type", type, "name", ApiClient.unique("challenge"), "instruction", "measure", "randomNumberType", "SMALL",
				"validFrom", NOW.plus(fromHours, ChronoUnit.HOURS).toString(), "validUntil", NOW.plus(untilHours, ChronoUnit.HOURS).toString(),
				"badge", json("name", ApiClient.unique("badge"), "challengeBadgeLevels", badgeLevels));
	}

	private ApiClient member(String name, String... departments) throws Exception {
		JsonNode user = UserIT.invite(admin, name);
		// Puts the invited user into the given departments before logging in as that user in a
		// fresh client with its own session.
		admin.post("users/" + hash(user) + "/departments", json("departments", List.of(departments))).expect(200);
		return new ApiClient().login(name, UserIT.password(name));
	}

	private String awardedLevel(String department) {
		JsonNode awards = admin.get("departments/" + department + "/badges").expect(200).get("departmentBadgeLevel");
		// Returns the name of the first awarded level, or null when the department has none.
		return awards.size() == 0 ? null : awards.get(0).get("challengeBadgeLevel").get("name").asText();
	}

	@Test
	void taskChallengeSumsMemberCompletionsAndCompletionAwardsLevelsByRank() throws Exception {
		// Three fresh departments; the task is worth 7 points and belongs to leading only.
		String leading = department(), second = department(), idle = department(), task = BadgeIT.task(admin, 7, leading);
		String twoDepartments = ApiClient.unique("member"), oneDepartment = ApiClient.unique("member");
		// member is in leading and second, other only in leading.
		ApiClient member = member(twoDepartments, leading, second), other = member(oneDepartment, leading);

		JsonNode created = admin.postMultipart("challenges", json("challenge", challenge("TaskChallenge", -1, 1, "gold", "silver"),
				"departments", List.of(leading, second, idle), "tasks", List.of(task)), "image", PNG, "badgeImage", PNG, "badgeLevelImage", PNG).expect(200);
		String id = hash(created);
		assertEquals("TaskChallenge", created.get("type").asText());
		assertNotNull(created.get("url").textValue());
		assertNotNull(find(created.get("badge").get("challengeBadgeLevels"), "name", "gold").get("url").textValue());
		assertEquals(created.get("name"), admin.get("challenges/" + id).expect(200).get("name"));
		assertEquals(id, hash(admin.get("challenges?searchText=" + created.get("name").asText()).expect(200).get("challenges").get(0)));
		assertEquals(id, hash(other.get("challenges").expect(200).get("challenges").get(0)));
		assertEquals(task, hash(admin.get("challenges/" + id + "/tasks").expect(200).get("tasks").get(0)));
		assertEquals(3, admin.get("challenges/" + id + "/departments").expect(200).get("count").asInt());

		// The zero cooldown lets member complete the same task twice.
		member.postBytes("tasks/" + task + "/complete", "image/png", PNG).expect(200);
		member.postBytes("tasks/" + task + "/complete", "image/png", PNG).expect(200);
		other.postBytes("tasks/" + task + "/complete", "image/png", PNG).expect(200);
		// a task of the department that is not one of the challenge's tasks does not count
		member.postBytes("tasks/" + BadgeIT.task(admin, 3, leading) + "/complete", "image/png", PNG).expect(200);
		JsonNode result = other.get("challenges/" + id + "/result").expect(200);
		Map<String, Integer> points = new HashMap<>();
		result.get("challengePoints").forEach(p -> points.put(hash(p.get("department")), p.get("points").asInt()));
		// member's two completions, 14 points, count for both of member's departments and other's
		// 7 only for leading: leading 14 + 7 = 21, second 14; idle, with no completions, has no
		// entry.
		assertEquals(Map.of(leading, 21, second, 14), points);
		JsonNode ranks = result.get("topRanks");
		// Users are ranked by their own points: member with 14 first, other with 7 second.
		assertEquals(List.of(twoDepartments, "14", oneDepartment, "7"), List.of(ranks.get(0).get("user").get("userName").asText(),
				ranks.get(0).get("points").asText(), ranks.get(1).get("user").get("userName").asText(), ranks.get(1).get("points").asText()));

		assertNotNull(admin.post("challenges/" + id + "/complete", "").expect(200).get("completedAt").textValue());
		// Levels go in rank order, gold to leading and silver to second; idle gets none.
		assertEquals(Arrays.asList("gold", "silver", null), List.of(leading, second, idle).stream().map(this::awardedLevel).collect(Collectors.toList()));
		// The test expects a member no longer to get the completed challenge, and a second
		// completion to be refused with 405.
		other.get("challenges/" + id).expect(404);
		admin.post("challenges/" + id + "/complete", "").expect(405);
	}

	@Test
	void galsaNexChallengeScoresByItsRandomNumberTypeHasNoTasksAndRefusesUpdatesOnceCompleted() {
		String first = department(), second = department();
		ObjectNode challenge = challenge("GalsaNexChallenge", -1, 1, "winner");
		JsonNode created = admin.postMultipart("challenges", json("challenge", challenge, "departments", List.of(first), "tasks", List.of())).expect(200);
		String id = hash(created);

		// Copying the created id carries the current version, so the first update goes through.
		challenge.set("id", created.get("id"));
		challenge.put("randomNumberType", "BIG").put("instruction", "count");
		((ObjectNode) challenge.get("badge")).put("name", "renamed");
		JsonNode updated = admin.postMultipart("challenges/" + id, json("challenge", challenge, "departments", List.of(first, second)), "image", PNG).expect(200);
		assertEquals("count", updated.get("instruction").asText());
		assertEquals("renamed", updated.get("badge").get("name").asText());
		assertNotNull(updated.get("url").textValue());
		// The same version, now outdated by that update, is sent again, so 409.
		admin.postMultipart("challenges/" + id, json("challenge", challenge)).expect(409);
		// A GalsaNex challenge has no tasks; asking for them, or for its badge's tasks, gives 405.
		admin.get("challenges/" + id + "/tasks").expect(405);
		admin.get("badges/" + hash(created.get("badge")) + "/tasks").expect(405);

		JsonNode result = admin.get("challenges/" + id + "/result").expect(200);
		assertTrue(result.get("topRanks").isNull());
		assertEquals(2, result.get("challengePoints").size());
		for (JsonNode points : result.get("challengePoints")) {
			// With randomNumberType BIG, each department, first and second after the update, is
			// expected to score from 1000 to 10000.
			assertTrue(points.get("points").asInt() >= 1000 && points.get("points").asInt() <= 10000, points.toString());
		}

		admin.post("challenges/" + id + "/complete", "").expect(200);
		// Refetching gives the current version, so the 405 that follows comes from the completed
		// state, not from a version conflict.
		challenge.set("id", admin.get("challenges/" + id).expect(200).get("id"));
		admin.postMultipart("challenges/" + id, json("challenge", challenge)).expect(405);
	}

	@Test
	void unknownIdIsNotFoundAndACreateWithoutBadgeIsRefused() {
		admin.get("challenges/unknown1").expect(404);
		admin.get("challenges/unknown1/tasks").expect(404);
		ObjectNode challenge = challenge("TaskChallenge", -1, 1);
		challenge.remove("badge");
		JsonNode violations = admin.postMultipart("challenges", json("challenge", challenge, "departments", List.of(), "tasks", List.of())).expect(400);
		// The path names the missing badge under the request's challenge property.
		assertEquals("challenge.badge", violations.get("violations").get(0).get("path").asText());
	}

	/** The completer runs every five minutes, so this waits for the next run (at most a little over five minutes). */
	@Test
	void completerCompletesAnExpiredChallengeOnItsTimer() throws InterruptedException {
		JsonNode created = admin.postMultipart("challenges", json("challenge", challenge("GalsaNexChallenge", -3, -2, "late"),
				"departments", List.of(department()))).expect(200);
		String id = hash(created);
		// At most 64 polls five seconds apart, about 320 seconds, stopping as soon as completedAt
		// is set.
		for (int i = 0; i < 64 && admin.get("challenges/" + id).expect(200).get("completedAt").isNull(); i++) {
			Thread.sleep(5000);
		}
		assertNotNull(admin.get("challenges/" + id).expect(200).get("completedAt").textValue());
	}
}
