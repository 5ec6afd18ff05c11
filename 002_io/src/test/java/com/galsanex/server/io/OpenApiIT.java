/*
 * Fetches the OpenAPI document without a session, as JSON and as YAML, and checks that known
 * resource paths under the /galsanex prefix appear in each form.
 */
package com.galsanex.server.io;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

class OpenApiIT {

	@Test
	void documentListsTheResourcePathsAsJsonAndYaml() {
		JsonNode paths = new ApiClient().get("openapi.json").expect(200).get("paths");
		assertTrue(paths.has("/galsanex/facilities/{facilityid}/book"), paths::toString);
		assertTrue(paths.get("/galsanex/ticket").has("post"), paths::toString);

		ApiClient.Reply yaml = new ApiClient().get("openapi.yaml");
		yaml.expect(200);
		assertTrue(yaml.text().contains("/galsanex/users/tickets/result:"), yaml::text);
	}
}
