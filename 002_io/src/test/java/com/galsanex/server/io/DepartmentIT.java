/*
 * Drives the department endpoints over HTTP as the admin client: create, search, fetch, update,
 * name conflicts, and the members and badge levels a department gains. Each test makes its own
 * names through ApiClient.unique, so searching on such a name should match exactly one row even
 * when other tests share the database. Request paths use only the first dash-separated part of a
 * returned id. Update bodies send the whole id, whose later part acts as the version the server
 * checks.
 */
package com.galsanex.server.io;

import static com.galsanex.server.io.ApiClient.json;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

class DepartmentIT {

	final ApiClient admin = ApiClient.admin();

	@Test
	void createListGetUpdateAndStaleVersion() {
		String name = ApiClient.unique("dep");
		JsonNode created = admin.post("departments", json("name", name)).expect(200);
		// TaskIT.hash keeps the text before the first dash, so an id text "X-Y" gives the path key
		// "X".
		String id = TaskIT.hash(created);

		// The name is unique to this run, so a count of exactly 1 shows the search filters by
		// name.
		JsonNode list = admin.get("departments?searchText=" + name).expect(200);
		assertEquals(1, list.get("count").asInt());
		assertEquals(name, list.get("departments").get(0).get("name").asText());
		assertEquals(name, admin.get("departments/" + id).expect(200).get("name").asText());

		// The body carries the id exactly as create answered it. That version is still current, so
		// the update is accepted.
		JsonNode updated = admin.post("departments/" + id, json("id", created.get("id"), "name", name + "b")).expect(200);
		assertEquals(name + "b", updated.get("name").asText());
		assertEquals(name + "b", admin.get("departments/" + id).expect(200).get("name").asText());
		// The id from create is stale once the update above has gone through, so the server
		// refuses it with 409 Conflict instead of overwriting the newer name.
		admin.post("departments/" + id, json("id", created.get("id"), "name", name + "c")).expect(409);
	}

	@Test
	void duplicateNameIsConflictOnCreateAndUpdate() {
		String name = ApiClient.unique("dep");
		admin.post("departments", json("name", name)).expect(200);
		admin.post("departments", json("name", name)).expect(409);
		JsonNode other = admin.post("departments", json("name", ApiClient.unique("dep"))).expect(200);
		// Renaming a second department to an existing name conflicts as well, so name uniqueness
		// is enforced on update, not only on create.
		admin.post("departments/" + TaskIT.hash(other), json("id", other.get("id"), "name", name)).expect(409);
	}

	@Test
	void membersAndBadgesWonInAChallenge() throws Exception {
		// TaskIT supplies the helpers for the department, task and member, and a new instance
		// brings its own admin client.
		TaskIT tasks = new TaskIT();
		String department = tasks.department();
		String task = TaskIT.hash(tasks.task(ApiClient.unique("task"), department));
		ApiClient member = tasks.user(department);
		JsonNode members = admin.get("departments/" + department + "/members").expect(200);
		// The freshly invited member is the department's only member, so the count is 1 and the
		// one row has the member's own id.
		assertEquals(1, members.get("count").asInt());
		assertEquals(member.get("me").expect(200).get("id"), members.get("users").get(0).get("id"));
		// The department has no badge before the challenge below is completed.
		assertEquals(0, admin.get("departments/" + department + "/badges").expect(200).get("count").asInt());

		String badge = ApiClient.unique("badge");
		JsonNode challenge = admin.postMultipart("challenges", json("challenge", json("type", "TaskChallenge", "name", ApiClient.unique("ch"),
				"validFrom", "2020-01-01T00:00:00Z", "validUntil", "2099-01-01T00:00:00Z",
				"badge", json("name", badge, "challengeBadgeLevels", List.of(json("name", "gold")))),
				"departments", List.of(department), "tasks", List.of(task)), "badgeImage", TaskIT.PNG).expect(200);
		// The member completes the challenge's task before the admin completes the challenge.
		// After that, the department shows one badge level.
		member.postBytes("tasks/" + task + "/complete", "image/png", TaskIT.PNG).expect(200);
		// The empty string is sent as the request body.
		admin.post("challenges/" + TaskIT.hash(challenge) + "/complete", "").expect(200);

		JsonNode badges = admin.get("departments/" + department + "/badges").expect(200);
		assertEquals(1, badges.get("count").asInt());
		JsonNode level = badges.get("departmentBadgeLevel").get(0);
		assertEquals("gold", level.get("challengeBadgeLevel").get("name").asText());
		assertEquals(badge, level.get("badge").get("name").asText());
	}
}
