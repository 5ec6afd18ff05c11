/*
 * Uploads raw bytes as a user's image, with a header that carries the file name as Base64 JSON. A
 * ".gif" file name is refused with 406, a ".png" one is accepted, and the answered URL serves back
 * the identical bytes.
 */
package com.galsanex.server.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class ImageIT {

	@Test
	void anUploadedUserImageIsServedUnderTheUserUrl() {
		ApiClient admin = ApiClient.admin();
		JsonNode user = UserIT.invite(admin, ApiClient.unique("image"));
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3 };
		String path = "users/" + UserIT.hash(user) + "/image";
		admin.postBytes(path, "application/octet-stream", png, "X-Content-Upload-Request", upload("me.gif")).expect(406);

		String url = admin.postBytes(path, "application/octet-stream", png, "X-Content-Upload-Request", upload("me.png")).expect(200).get("url").asText();
		// The URL is absolute. Stripping BASE_URL turns it into the relative path that
		// ApiClient.get expects.
		assertTrue(url.startsWith(ApiClient.BASE_URL + "image/"), url);
		ApiClient.Reply image = admin.get(url.substring(ApiClient.BASE_URL.length()));
		image.expect(200);
		assertArrayEquals(png, image.body);
	}

	private static String upload(String fileName) {
		// For example, upload("me.png") Base64-encodes the UTF-8 bytes of {"fileName":"me.png"}.
		return Base64.getEncoder().encodeToString(("{\"fileName\":\"" + fileName + "\"}").getBytes(StandardCharsets.UTF_8));
	}
}
