/*
 * Integration tests for badges, run as the seeded admin against the deployed application. The
 * static helpers are shared with ChallengeIT: task creates a task through the multipart endpoint,
 * hash cuts an id down to its hash part, and find picks an array element by a field's text. The
 * tests create a badge with levels, images and tasks, read it back directly, through search and
 * through its task list, then update it and check that a stale version is refused with 409.
 */
package com.galsanex.server.io;

import static com.galsanex.server.io.ApiClient.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;

class BadgeIT {

	/**
	 * The same image bytes serve as every uploaded image in these tests.
	 */
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	private final ApiClient admin = ApiClient.admin();

	/** Creates a task (multipart, symbol and image) for the given department hashes; returns its id hash. */
	static String task(ApiClient admin, int rewardPoints, String... departments) {
		// A cooldown of PT0S, an ISO-8601 zero duration, lets the same task be completed again
		// straight away, which ChallengeIT relies on.
		JsonNode task = admin.postMultipart("tasks", json("task", json("title", ApiClient.unique("task"), "cooldown", "PT0S", "rewardPoints", rewardPoints),
				"departments", List.of(departments)), "symbol", PNG, "image", PNG).expect(200);
		return hash(task);
	}

	static String hash(JsonNode entity) {
		// Ids come as a hash and a version joined by a hyphen; URLs take the first part, so
		// "abc-3" gives "abc".
		return entity.get("id").asText().split("-")[0];
	}

	/** The element of a JSON array whose field has the given text (list order is not fixed). */
	static JsonNode find(JsonNode array, String field, String value) {
		for (JsonNode node : array) {
			if (value.equals(node.get(field).asText())) {
				return node;
			}
		}
		throw new AssertionError(value + " not in " + array);
	}

	private static Object level(String name, int requiredPoints) {
		return json("name", name, "requiredPoints", requiredPoints);
	}

	@Test
	void createdBadgeIsListedFetchedAndListsItsTasks() {
		String name = ApiClient.unique("badge");
		String task = task(admin, 5);
		// Two levelImage parts for two levels; the test expects each level to come back with a
		// URL.
		JsonNode badge = admin.postMultipart("badges", json("taskBadge", json("name", name, "facilityBookingEligible", true,
				"taskBadgeLevels", List.of(level("bronze", 10), level("silver", 20))), "tasks", List.of(task)),
				"image", PNG, "levelImage", PNG, "levelImage", PNG).expect(200);
		assertNotNull(badge.get("url").textValue());
		JsonNode levels = badge.get("taskBadgeLevels");
		// Levels bronze (10 points) and silver (20) are expected as level 1 and level 2.
		assertEquals(1, find(levels, "name", "bronze").get("level").asInt());
		assertEquals(2, find(levels, "name", "silver").get("level").asInt());
		assertNotNull(find(levels, "name", "silver").get("url").textValue());

		String id = hash(badge);
		assertEquals(name, admin.get("badges/" + id).expect(200).get("name").asText());
		JsonNode list = admin.get("badges?searchText=" + name).expect(200);
		assertEquals(1, list.get("count").asInt());
		assertEquals(id, hash(list.get("badges").get(0)));
		JsonNode tasks = admin.get("badges/" + id + "/tasks").expect(200);
		assertEquals(task, hash(tasks.get("tasks").get(0)));
		// An unknown hash gives 404 rather than an empty list.
		admin.get("badges/unknown1/tasks").expect(404);
	}

	@Test
	void updateReplacesNameLevelsAndTasksAndRefusesAStaleVersion() {
		JsonNode created = admin.postMultipart("badges", json("taskBadge", json("name", ApiClient.unique("badge"),
				"taskBadgeLevels", List.of(level("one", 10))), "tasks", List.of(task(admin, 5)))).expect(200);
		String id = hash(created);
		String name = ApiClient.unique("renamed");
		// The update sends the id with the version just read, so it is accepted; its two levels
		// replace the old one, and the empty task list removes the task.
		JsonNode updated = admin.postMultipart("badges/" + id, json("taskBadge", json("id", created.get("id"), "name", name, "ticketCreationEligible", true,
				"taskBadgeLevels", List.of(level("one*", 5), level("two", 50))), "tasks", List.of()), "levelImage", PNG).expect(200);
		assertEquals(name, updated.get("name").asText());
		assertEquals(true, updated.get("ticketCreationEligible").asBoolean());
		JsonNode levels = admin.get("badges/" + id).expect(200).get("taskBadgeLevels");
		assertEquals(2, levels.size());
		assertEquals(5, find(levels, "name", "one*").get("requiredPoints").asInt());
		assertNotNull(find(levels, "name", "one*").get("url").textValue());
		assertEquals(2, find(levels, "name", "two").get("level").asInt());
		assertEquals(0, admin.get("badges/" + id + "/tasks").expect(200).get("count").asInt());

		// Reuses the id with the version from before the update above, so the server answers 409
		// and the name stays as renamed.
		admin.postMultipart("badges/" + id, json("taskBadge", json("id", created.get("id"), "name", "stale",
				"taskBadgeLevels", List.of(level("one", 10))))).expect(409);
		assertEquals(name, admin.get("badges/" + id).expect(200).get("name").asText());
	}
}
