/*
 * Checks the session cycle: me/login answers the admin user with role ADMIN, and me answers the
 * same id while the session lasts. DELETE me ends the session, so me then answers 401. A wrong
 * password is refused with 401.
 */
package com.galsanex.server.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class MeIT {

	@Test
	void loginAnswersTheUserAndKeepsTheSessionUntilLogout() {
		ApiClient client = new ApiClient();
		JsonNode user = client.post("me/login", ApiClient.json("username", "admin", "password", "admin")).expect(200);
		assertEquals("admin", user.get("userName").asText());
		assertEquals("ADMIN", user.get("userRole").asText());

		assertEquals(user.get("id"), client.get("me").expect(200).get("id"));

		client.delete("me").expect(204);
		client.get("me").expect(401);
	}

	@Test
	void wrongPasswordIsRefused() {
		new ApiClient().post("me/login", ApiClient.json("username", "admin", "password", "wrong")).expect(401);
	}
}
