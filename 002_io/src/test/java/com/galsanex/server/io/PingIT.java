/*
 * Checks that ping answers the plain text "ping" without any login, and that the multipart ping
 * endpoint accepts an empty JSON part plus a small file.
 */
package com.galsanex.server.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class PingIT {

	@Test
	void pingAnswersWithoutASessionAndTakesAFile() {
		ApiClient client = new ApiClient();
		ApiClient.Reply ping = client.get("ping");
		ping.expect(200);
		assertEquals("ping", ping.text());

		ApiClient.Reply upload = client.postMultipart("ping/multipart", "{}", "file", new byte[] { 1, 2, 3 });
		upload.expect(200);
		assertEquals("Data uploaded successfully !!", upload.text());
	}
}
