/*
 * Tests user administration: search, sort and paging, fetching and 404, the invitation mail with
 * its own password, updates with a stale version, duplicate checks, the last-admin guard, access
 * and validation, and replacing a user's departments. The static helpers are shared with other
 * test classes. invite opens the mail server and PUTs users/invite. password then waits for the
 * mail to the invited name's test email and extracts the password, so it must follow invite.
 */
package com.galsanex.server.io;

import static com.galsanex.server.io.ApiClient.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

class UserIT {

	private final ApiClient admin = ApiClient.admin();

	/** Invites a user whose username and email start with the given name; the password comes with the invitation mail. */
	static JsonNode invite(ApiClient admin, String name, Object... more) {
		MailBox.open();
		ObjectNode body = json("email", name + "@test.local", "username", name);
		// Extra name/value pairs, such as a department id, are added to the body or override email
		// and username.
		body.setAll(json(more));
		return admin.put("users/invite", body).expect(200);
	}

	/** The password of the invitation mail to the user invited under the given name. */
	static String password(String name) throws Exception {
		String text = MailBox.body(MailBox.waitFor(name + "@test.local"));
		// \S+ takes the password up to the first whitespace after "Password: ".
		Matcher password = Pattern.compile("Password: (\\S+)").matcher(text);
		assertTrue(password.find(), text);
		return password.group(1);
	}

	static String hash(JsonNode bean) {
		return bean.get("id").asText().split("-")[0];
	}

	@Test
	void listSearchesSortsAndPages() {
		String tag = ApiClient.unique("list");
		invite(admin, tag + "a");
		invite(admin, tag + "b");
		// Sorted by username descending with limit 1, tag+"b" comes before tag+"a", so the single
		// row is b while count still reports both.
		JsonNode page = admin.get("users?searchText=" + tag + "&column=USERNAME&direction=DESC&limit=1&offset=0").expect(200);
		assertEquals(2, page.get("count").asLong());
		assertEquals(1, page.get("users").size());
		assertEquals(tag + "b", page.get("users").get(0).get("userName").asText());
	}

	@Test
	void getAnswersTheUserAndAnUnknownIdIs404() {
		JsonNode user = invite(admin, ApiClient.unique("get"));
		assertEquals(user.get("email"), admin.get("users/" + hash(user)).expect(200).get("email"));
		admin.get("users/unknown1").expect(404);
		// Updating an unknown id answers 404 as well.
		admin.post("users/unknown1", json("id", "unknown1", "userName", "x", "email", "x@test.local")).expect(404);
	}

	@Test
	void inviteMailsTheLoginAndAPasswordThatWorks() throws Exception {
		String name = ApiClient.unique("invite");
		JsonNode user = invite(admin, name);
		assertEquals("USER", user.get("userRole").asText());
		// inviting the same email again answers the existing user
		assertEquals(user.get("id"), invite(admin, name).get("id"));

		MimeMessage mail = MailBox.waitFor(name + "@test.local");
		String text = MailBox.body(mail);
		assertTrue(text.contains("Hello " + name), text);
		assertTrue(text.contains("Login: " + name + "@test.local"), text);
		// The email works as the login name, and the mailed password logs in as the same user.
		assertEquals(user.get("id"), new ApiClient().login(name + "@test.local", password(name)).get("me").expect(200).get("id"));
		// each invitation has its own password, not a fixed one
		new ApiClient().post("me/login", json("username", name, "password", "123456")).expect(401);
	}

	@Test
	void updateChangesTheUserAndRefusesAStaleVersion() {
		JsonNode user = invite(admin, ApiClient.unique("update"));
		// The whole id, version part included, as it was before the update below.
		String stale = user.get("id").asText();
		JsonNode updated = admin.post("users/" + hash(user), json("id", stale, "userName", user.get("userName"),
				"email", user.get("email"), "firstName", "Ada", "phone", "42")).expect(200);
		assertEquals("Ada", admin.get("users/" + hash(user)).expect(200).get("firstName").asText());
		assertEquals("42", updated.get("phone").asText());

		// The same pre-update id is now stale, so the second update is refused with 409.
		admin.post("users/" + hash(user), json("id", stale, "userName", user.get("userName"), "email", user.get("email"))).expect(409);
	}

	@Test
	void duplicateUserNameOrEmailIs409() {
		JsonNode first = invite(admin, ApiClient.unique("dup"));
		JsonNode second = invite(admin, ApiClient.unique("dup"));
		// Giving the second user the first user's email answers 409.
		admin.post("users/" + hash(second), json("id", hash(second), "userName", second.get("userName"), "email", first.get("email"))).expect(409);
		// Inviting a new email under an existing username answers 409 too.
		admin.put("users/invite", json("email", ApiClient.unique("dup") + "@test.local", "username", first.get("userName"))).expect(409);
	}

	@Test
	void theLastAdminCannotBeDemoted() {
		// admins sort first by role; the test only holds while admin is the single admin
		JsonNode byRole = admin.get("users?column=USERROLE&direction=ASC&limit=2").expect(200).get("users");
		// When another admin exists, assumeTrue skips the test rather than failing it.
		assumeTrue(byRole.size() < 2 || "USER".equals(byRole.get(1).get("userRole").asText()));
		// Demoting the sole admin to USER is refused with 405, and the role stays ADMIN.
		admin.post("users/ADMIN001", json("id", "ADMIN001", "userName", "admin", "email", "admin@galsanex.local", "userRole", "USER")).expect(405);
		assertEquals("ADMIN", admin.get("users/ADMIN001").expect(200).get("userRole").asText());
	}

	@Test
	void accessIsCheckedAndInvalidRequestsListTheirViolations() throws Exception {
		// A request without a session answers 401.
		new ApiClient().get("users").expect(401);

		String name = ApiClient.unique("plain");
		JsonNode user = invite(admin, name);
		ApiClient plain = new ApiClient().login(name, password(name));
		// A plain user may not invite and gets 403.
		plain.put("users/invite", json("email", "x@test.local", "username", "x")).expect(403);
		// A plain user posting to another user's record gets 401.
		plain.post("users/ADMIN001", json("id", "ADMIN001", "userName", "admin", "email", "admin@galsanex.local")).expect(401);
		// A plain user editing their own record but raising the role gets 400, and the violation
		// names the userRole path.
		JsonNode ownRole = plain.post("users/" + hash(user), json("id", hash(user), "userName", name, "email", name + "@test.local", "userRole", "ADMIN")).expect(400);
		assertEquals("userRole", ownRole.get("violations").get(0).get("path").asText());

		JsonNode invalid = admin.put("users/invite", json("email", "no-mail", "username", "")).expect(400);
		// The malformed email and the empty username each yield one violation, for two in total.
		assertEquals(2, invalid.get("violations").size());
	}

	@Test
	void departmentsOfAUserAreReplaced() {
		String a = hash(admin.post("departments", json("name", ApiClient.unique("depA"))).expect(200));
		String b = hash(admin.post("departments", json("name", ApiClient.unique("depB"))).expect(200));
		JsonNode user = invite(admin, ApiClient.unique("member"), "department", a);
		String path = "users/" + hash(user) + "/departments";
		assertEquals(List.of(a), departmentIds(admin.get(path).expect(200)));

		// Posting a list replaces the user's departments, so the user leaves a and joins b.
		admin.post(path, json("departments", List.of(b))).expect(200);
		assertEquals(List.of(b), departmentIds(admin.get(path).expect(200)));
		assertEquals(0, admin.get("departments/" + a + "/members").expect(200).get("count").asInt());
		assertEquals(user.get("email"), admin.get("departments/" + b + "/members").expect(200).get("users").get(0).get("email"));
	}

	private static List<String> departmentIds(JsonNode page) {
		List<String> ids = new ArrayList<>();
		// Collects each department's path key in the order the page lists them.
		page.get("departments").forEach(d -> ids.add(hash(d)));
		return ids;
	}
}
