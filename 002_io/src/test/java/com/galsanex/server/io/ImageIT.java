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
		String request = Base64.getEncoder().encodeToString("{\"fileName\":\"me.png\"}".getBytes(StandardCharsets.UTF_8));

		String url = admin.postBytes("users/" + UserIT.hash(user) + "/image", "application/octet-stream", png,
				"X-Content-Upload-Request", request).expect(200).get("url").asText();
		assertTrue(url.startsWith(ApiClient.BASE_URL + "image/"), url);
		ApiClient.Reply image = admin.get(url.substring(ApiClient.BASE_URL.length()));
		image.expect(200);
		assertArrayEquals(png, image.body);
	}
}
