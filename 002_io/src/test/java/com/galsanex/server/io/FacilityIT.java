/*
 * Tests facilities: admin create, search, update with a version conflict, a user booking and then
 * completing a facility for badge progress, the one-open-booking rule, and access checks. A
 * booking runs book, then users/facility shows it open, then complete, which closes it and adds
 * the facility's points to eligible badges of the user's department. The static helpers newUser,
 * badge, progress and idHash also set up and read badge progress in TicketIT.
 */
package com.galsanex.server.io;

import static com.galsanex.server.io.ApiClient.json;
import static com.galsanex.server.io.ApiClient.unique;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.junit.jupiter.api.Test;

class FacilityIT {

	/** A freshly invited user of the department (none when null), logged in with the password of the invitation mail. */
	static ApiClient newUser(String department) throws Exception {
		String name = unique("user");
		// invite triggers the invitation mail that password then waits for, so the two calls must
		// run in this order.
		UserIT.invite(ApiClient.admin(), name, "department", department);
		return new ApiClient().login(name, UserIT.password(name));
	}

	/** A task badge with one level at 5 points, the given eligibility flag set and a task of the department; answers its id hash. */
	static String badge(String eligibleFlag, String department) {
		JsonNode level = json("level", 1, "name", "L1", "requiredPoints", 5);
		JsonNode badge = json("name", unique("badge"), eligibleFlag, true, "taskBadgeLevels", List.of(level));
		ApiClient admin = ApiClient.admin();
		// BadgeIT.task creates the task the badge is tied to. That task belongs to the given
		// department, which decides whose bookings count toward the badge.
		String task = BadgeIT.task(admin, 1, department);
		return idHash(admin.postMultipart("badges", json("taskBadge", badge, "tasks", List.of(task))).expect(200));
	}

	/** Points of the progress on the given badge in a response's taskBadgeProgresses. */
	static int progress(JsonNode response, String badgeId) {
		// Answers the points of the first entry whose badge id hash matches. When none matches it
		// throws AssertionError, which tests catch with assertThrows to prove a badge gained no
		// progress.
		for (JsonNode p : response.get("taskBadgeProgresses")) {
			if (idHash(p.get("taskBadge")).equals(badgeId)) {
				return p.get("points").asInt();
			}
		}
		throw new AssertionError("no progress on badge " + badgeId + ": " + response);
	}

	static String idHash(JsonNode bean) {
		// Keeps the text before the first dash, so an id text "X-Y" gives "X".
		return bean.get("id").asText().split("-")[0];
	}

	private static String facility(int points) {
		return idHash(ApiClient.admin().post("facilities", json("name", unique("room"), "points", points)).expect(200));
	}

	@Test
	void adminCreatesListsGetsAndUpdatesFacilities() {
		ApiClient admin = ApiClient.admin();
		String name = unique("gym");
		// Here the whole id text, version part included, is kept and also used in the paths below.
		String id = admin.post("facilities", json("name", name, "points", 5)).expect(200).get("id").asText();

		JsonNode list = admin.get("facilities?searchText=" + name).expect(200);
		assertEquals(1, list.get("count").asInt());
		assertEquals(id, list.get("facilities").get(0).get("id").asText());
		assertEquals(name, admin.get("facilities/" + id).expect(200).get("name").asText());

		JsonNode updated = admin.post("facilities/" + id, json("id", id, "name", name + "b", "points", 7)).expect(200);
		assertEquals(name + "b", updated.get("name").asText());
		assertEquals(7, admin.get("facilities/" + id).expect(200).get("points").asInt());
		// The id sent still carries the version read before the update.
		admin.post("facilities/" + id, json("id", id, "name", name, "points", 1)).expect(409);
		admin.get("facilities/unknown").expect(404);
	}

	@Test
	void userBooksAndCompletesAFacilityForBadgeProgress() throws Exception {
		// The facility is worth 6 points, so one completion shows 6 points of progress and two
		// show 12.
		String facility = facility(6);
		TaskIT tasks = new TaskIT();
		String department = tasks.department();
		String badge = badge("facilityBookingEligible", department);
		// an eligible badge whose only task is of another department gives no progress
		String foreign = badge("facilityBookingEligible", tasks.department());
		ApiClient user = newUser(department);
		// 204 with no body means the user has no open booking yet.
		user.get("users/facility").expect(204);

		assertEquals(facility, idHash(user.post("facilities/" + facility + "/book", "").expect(200)));
		JsonNode open = user.get("users/facility").expect(200);
		assertEquals(facility, idHash(open.get("facility")));
		assertFalse(open.get("start").isNull());

		JsonNode done = user.post("facilities/" + facility + "/complete", "").expect(200);
		assertFalse(done.get("facilityBooking").get("end").isNull());
		assertEquals(6, progress(done, badge));
		// The foreign badge has no progress entry at all, so progress throws.
		assertThrows(AssertionError.class, () -> progress(done, foreign));
		// The first completion already reaches the badge's only level, which needs 5 points.
		assertEquals(badge, idHash(done.get("userBadgeLevels").get(0).get("badge")));
		user.get("users/facility").expect(204);

		// Booking the same facility again reuses the user's booking row; the progress adds up.
		user.post("facilities/" + facility + "/book", "").expect(200);
		// Two completions at 6 points each give 6 + 6 = 12.
		assertEquals(12, progress(user.post("facilities/" + facility + "/complete", "").expect(200), badge));
	}

	@Test
	void onlyOneOpenBookingAndOnlyTheBookedFacilityCanBeCompleted() throws Exception {
		String first = facility(1);
		String second = facility(1);
		ApiClient user = newUser(null);
		// Completing without any booking is refused with 405.
		user.post("facilities/" + first + "/complete", "").expect(405);

		user.post("facilities/" + first + "/book", "").expect(200);
		// A second booking while the first is still open is refused with 405. Completing a
		// facility that is not the booked one is refused the same way.
		user.post("facilities/" + second + "/book", "").expect(405);
		user.post("facilities/" + second + "/complete", "").expect(405);

		user.post("facilities/" + first + "/complete", "").expect(200);
		// Once the first booking is completed, booking another facility is allowed again.
		user.post("facilities/" + second + "/book", "").expect(200);
	}

	@Test
	void listingAndCreatingNeedAnAdminAndBookingASession() throws Exception {
		String facility = facility(1);
		ApiClient user = newUser(null);
		// A logged-in non-admin gets 403 for listing and creating.
		user.get("facilities").expect(403);
		user.post("facilities", json("name", unique("room"), "points", 1)).expect(403);
		// A client that never logged in gets 401 instead of 403.
		new ApiClient().post("facilities/" + facility + "/book", "").expect(401);
	}
}
