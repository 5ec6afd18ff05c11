/*
 * Tests tasks: multipart creation with symbol and image, search, update with a version check,
 * replacing the task's departments, conflicts, not-found answers, points and badge levels on
 * completion, visibility of only currently valid tasks of the user's departments, and the mail
 * sent for proof-image tasks. The instance helpers department, user and task, the static hash, and
 * the constants PNG and RECIPIENT are reused by DepartmentIT, FacilityIT and TicketIT. Tests that
 * read mail call MailBox.open before the request that sends it.
 */
package com.galsanex.server.io;

import static com.galsanex.server.io.ApiClient.json;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Base64;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;

class TaskIT {

	/**
	 * Decoded once. It is used as the upload bytes for symbols, images and completions, and
	 * compared byte for byte with the mail attachment.
	 */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
	/**
	 * The address that task and ticket mails are read from in these tests.
	 */
	static final String RECIPIENT = "facility@galsanex.local";

	final ApiClient admin = ApiClient.admin();

	static String hash(JsonNode entity) {
		return entity.get("id").asText().split("-")[0];
	}

	/**
	 * Creates a department with a unique name and answers its path key.
	 */
	String department() {
		return hash(admin.post("departments", json("name", ApiClient.unique("dep"))).expect(200));
	}

	/** A user invited into the department (no department when null), logged in with the invitation password. */
	ApiClient user(String department) throws Exception {
		String name = ApiClient.unique("user");
		UserIT.invite(admin, name, "department", department);
		// The password is read from the invitation mail, so the invite must already have been
		// sent.
		return new ApiClient().login(name, UserIT.password(name));
	}

	/** Creates a task of the department with symbol and image; extra name/value pairs go into the task. */
	JsonNode task(String title, String department, Object... fields) {
		// Defaults are a cooldown of PT1H and 5 reward points. setAll lets the name/value pairs in
		// fields override or add to them, so passing "rewardPoints", 7 replaces the 5. The task is
		// assigned to the single given department.
		return admin.postMultipart("tasks", json("task", json("title", title, "cooldown", "PT1H", "rewardPoints", 5).setAll(json(fields)),
				"departments", List.of(department)), "symbol", PNG, "image", PNG).expect(200);
	}

	@Test
	void createGetListUpdateAndDepartmentsOfTask() {
		String department = department();
		String title = ApiClient.unique("task");
		// description and rewardPoints travel in the extra fields and override the defaults.
		JsonNode task = task(title, department, "description", "sweep", "rewardPoints", 7);
		assertEquals(7, task.get("rewardPoints").asInt());
		assertTrue(task.get("imageUrl").asText().startsWith("http://localhost:8080/galsanex/image/"));
		String id = hash(task);

		assertEquals("sweep", admin.get("tasks/" + id).expect(200).get("description").asText());
		JsonNode list = admin.get("tasks?searchText=" + title).expect(200);
		assertEquals(1, list.get("count").asInt());
		assertEquals(id, hash(list.get("tasks").get(0)));

		String other = department();
		JsonNode updated = admin.postMultipart("tasks/" + id, json("task", json("id", task.get("id"), "title", title + "b",
				"cooldown", "PT2H", "rewardPoints", 9), "departments", List.of(other)), "image", PNG).expect(200);
		assertEquals(title + "b", updated.get("title").asText());
		assertEquals(9, updated.get("rewardPoints").asInt());
		// The update sends a new image but no symbol. The image URL changes while the symbol URL
		// stays as it was.
		assertNotEquals(task.get("imageUrl"), updated.get("imageUrl"));
		assertEquals(task.get("symbolUrl"), updated.get("symbolUrl"));

		JsonNode departments = admin.get("tasks/" + id + "/departments").expect(200);
		assertEquals(1, departments.get("count").asInt());
		// The department list is replaced, not extended, so only the other department remains.
		assertEquals(other, hash(departments.get("departments").get(0)));

		// the version read before the update is stale now
		admin.postMultipart("tasks/" + id, json("task", json("id", task.get("id"), "title", title + "c", "cooldown", "PT1H"),
				"departments", List.of())).expect(409);
	}

	@Test
	void duplicateTitleIsConflict() {
		String title = ApiClient.unique("task");
		task(title, department());
		// Only the title repeats, and that alone is enough for 409.
		admin.postMultipart("tasks", json("task", json("title", title, "cooldown", "PT1H"), "departments", List.of()), "symbol", PNG,
				"image", PNG).expect(409);
	}

	@Test
	void unknownTaskIsNotFound() {
		admin.get("tasks/NOTASK01").expect(404);
		// Completing and updating an unknown id answer 404 as well, the same as fetching it.
		admin.postBytes("tasks/NOTASK01/complete", "image/png", PNG).expect(404);
		admin.postMultipart("tasks/NOTASK01", json("task", json("id", "NOTASK01", "title", "x", "cooldown", "PT1H"),
				"departments", List.of())).expect(404);
	}

	@Test
	void completionGivesPointsAndProgressOnTheTasksBadge() throws Exception {
		String department = department();
		String id = hash(task(ApiClient.unique("task"), department));
		admin.postMultipart("badges", json("taskBadge", json("name", ApiClient.unique("badge"),
				"taskBadgeLevels", List.of(json("requiredPoints", 3), json("requiredPoints", 8))), "tasks", List.of(id))).expect(200);
		ApiClient member = user(department);

		JsonNode first = member.postBytes("tasks/" + id + "/complete", "image/png", PNG).expect(200);
		assertEquals(5, first.get("taskCompletion").get("rewardedPoints").asInt());
		assertEquals(5, first.get("taskBadgeProgresses").get(0).get("points").asInt());
		// 5 points reaches the 3-point level but not the 8-point level, so level 1 is the highest.
		assertEquals(1, first.get("userBadgeLevels").get(0).get("taskBadgeLevel").get("level").asInt());

		JsonNode second = member.postBytes("tasks/" + id + "/complete", "image/png", PNG).expect(200);
		JsonNode progress = second.get("taskBadgeProgresses").get(0);
		// Two completions give 5 + 5 = 10, which passes 8. pointsBeforeLastViewedAt still shows
		// the 5 from before.
		assertEquals(10, progress.get("points").asInt());
		assertEquals(5, progress.get("pointsBeforeLastViewedAt").asInt());
		assertEquals(2, second.get("userBadgeLevels").get(0).get("taskBadgeLevel").get("level").asInt());

		JsonNode badges = admin.get("users/" + hash(member.get("me").expect(200)) + "/badges").expect(200);
		// The member holds both levels, so the count is 2.
		assertEquals(2, badges.get("count").asInt());
	}

	@Test
	void usersSeeAndCompleteOnlyValidTasksOfTheirDepartments() throws Exception {
		String department = department();
		String prefix = ApiClient.unique("t");
		// With only a start and no end, the task stays valid.
		String valid = hash(task(prefix + "valid", department, "validFrom", "2020-01-01T00:00:00Z"));
		// This task's validity window has already ended.
		task(prefix + "expired", department, "validFrom", "2020-01-01T00:00:00Z", "validUntil", "2021-01-01T00:00:00Z");
		String foreign = hash(task(prefix + "foreign", department(), "validFrom", "2020-01-01T00:00:00Z"));

		ApiClient member = user(department);
		JsonNode list = member.get("tasks?searchText=" + prefix).expect(200);
		// The prefix matches all three tasks, but the member sees only the valid task of their own
		// department.
		assertEquals(1, list.get("count").asInt());
		assertEquals(valid, hash(list.get("tasks").get(0)));
		member.get("tasks/" + foreign).expect(404);
		member.postBytes("tasks/" + foreign + "/complete", "image/png", PNG).expect(404);
		// A user without a department cannot complete even a valid task and gets 404.
		user(null).postBytes("tasks/" + valid + "/complete", "image/png", PNG).expect(404);
	}

	@Test
	void proofTaskCompletionMailsTheRecipientWithTheImageAndOtherTasksMailNothing() throws Exception {
		MailBox.open();
		String department = department();
		String proofTitle = ApiClient.unique("proof");
		String proof = hash(task(proofTitle, department, "requiresProofImage", true));
		String plain = hash(task(ApiClient.unique("plain"), department));

		admin.postBytes("tasks/" + proof + "/complete", "image/png", PNG).expect(200);
		MimeMessage mail = MailBox.waitFor(RECIPIENT);
		// waitFor answers the latest mail to the shared recipient, which may belong to another
		// completion. The loop keeps re-reading, up to 100 times at 200 ms, until the subject
		// names this task.
		for (int i = 0; i < 100 && !mail.getSubject().contains(proofTitle); i++) {
			Thread.sleep(200);
			mail = MailBox.waitFor(RECIPIENT);
		}
		assertEquals("Task completed: " + proofTitle, mail.getSubject());
		assertTrue(MailBox.body(mail).contains("admin has completed the task \"" + proofTitle + "\"."));
		// Part 1 of the multipart content is the attached proof image.
		BodyPart attachment = ((MimeMultipart) mail.getContent()).getBodyPart(1);
		assertTrue(attachment.getContentType().startsWith("image/png"));
		assertArrayEquals(PNG, attachment.getInputStream().readAllBytes());

		admin.postBytes("tasks/" + plain + "/complete", "image/png", PNG).expect(200);
		// After the plain task's completion and a 2-second pause, the latest mail is still the
		// proof mail, so the plain task sent none.
		Thread.sleep(2000);
		assertEquals("Task completed: " + proofTitle, MailBox.waitFor(RECIPIENT).getSubject());
	}
}
