/*
 * Drives the deployed application over HTTP for the integration tests. Each instance owns a
 * java.net.http client with its own CookieManager, so the session cookie from login rides along on
 * every later call of that instance, and two instances act as two separate users. The verb methods
 * build a request, send adds the Accept header and turns checked errors into unchecked ones, and
 * Reply hands back status and raw bytes for the test to check with expect.
 */
package com.galsanex.server.io;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Test helper: one HTTP client with its own cookie store (one session) against the running war.
 */
public class ApiClient {

	/**
	 * Overridable with the system property galsanex.url; paths are appended straight to it, so it
	 * must end with a slash.
	 */
	public static final String BASE_URL = System.getProperty("galsanex.url", "http://localhost:8080/galsanex/");
	public static final ObjectMapper MAPPER = new ObjectMapper();

	private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	/** A client logged in as the admin that load.sql ships. */
	public static ApiClient admin() {
		return new ApiClient().login("admin", "admin");
	}

	/** Unique text, so tests do not collide on unique names in the shared database. */
	public static String unique(String prefix) {
		// The first eight characters of a UUID string are hex digits before its first hyphen, so
		// unique("task") gives something like "task-1a2b3c4d".
		return prefix + "-" + UUID.randomUUID().toString().substring(0, 8);
	}

	public ApiClient login(String username, String password) {
		// Fails the calling test unless the server answers 200; returns this so a client can be
		// built and logged in in one expression.
		Reply reply = post("me/login", json("username", username, "password", password));
		reply.expect(200);
		return this;
	}

	public Reply get(String path) {
		return send(HttpRequest.newBuilder(uri(path)).GET());
	}

	public Reply delete(String path) {
		return send(HttpRequest.newBuilder(uri(path)).DELETE());
	}

	public Reply post(String path, Object body) {
		return send(jsonRequest(path).POST(publish(body)));
	}

	public Reply put(String path, Object body) {
		return send(jsonRequest(path).PUT(publish(body)));
	}

	public Reply postBytes(String path, String contentType, byte[] body) {
		return send(HttpRequest.newBuilder(uri(path)).header("Content-Type", contentType).POST(BodyPublishers.ofByteArray(body)));
	}

	/** Like postBytes, with extra headers given as name/value pairs. */
	public Reply postBytes(String path, String contentType, byte[] body, String... headers) {
		// The pairs go to HttpRequest.Builder.headers, which refuses an odd count with an
		// IllegalArgumentException.
		return send(HttpRequest.newBuilder(uri(path)).headers(headers).header("Content-Type", contentType).POST(BodyPublishers.ofByteArray(body)));
	}

	/** Multipart form: the JSON request part named "request", then (name, file bytes) pairs. */
	public Reply postMultipart(String path, Object request, Object... files) {
		String boundary = "----galsanex" + UUID.randomUUID();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writePart(out, boundary, "request", null, "application/json", toJson(request).getBytes(StandardCharsets.UTF_8));
		// Files come as alternating name and byte array; each file name carries the pair index, so
		// the first is image0.png and the second image2.png.
		for (int i = 0; i < files.length; i += 2) {
			writePart(out, boundary, (String) files[i], "image" + i + ".png", "image/png", (byte[]) files[i + 1]);
		}
		out.writeBytes(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return postBytes(path, "multipart/form-data; boundary=" + boundary, out.toByteArray());
	}

	private static void writePart(ByteArrayOutputStream out, String boundary, String name, String fileName, String type, byte[] data) {
		// Only file parts get a filename; the JSON part named "request" has none.
		String header = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
				+ (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\nContent-Type: " + type + "\r\n\r\n";
		out.writeBytes(header.getBytes(StandardCharsets.UTF_8));
		out.writeBytes(data);
		out.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
	}

	/** Builds a JSON object from name/value pairs. */
	public static ObjectNode json(Object... pairs) {
		ObjectNode node = MAPPER.createObjectNode();
		// A trailing name without a value throws ArrayIndexOutOfBoundsException; valueToTree turns
		// nested ObjectNodes and Lists into JSON as they are.
		for (int i = 0; i < pairs.length; i += 2) {
			node.set((String) pairs[i], MAPPER.valueToTree(pairs[i + 1]));
		}
		return node;
	}

	private HttpRequest.Builder jsonRequest(String path) {
		return HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/json");
	}

	private static BodyPublisher publish(Object body) {
		return BodyPublishers.ofString(toJson(body));
	}

	private static String toJson(Object body) {
		try {
			// A String is sent as given rather than quoted, so post(path, "") sends an empty body.
			return body instanceof String ? (String) body : MAPPER.writeValueAsString(body);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static URI uri(String path) {
		return URI.create(BASE_URL + path);
	}

	private Reply send(HttpRequest.Builder request) {
		try {
			HttpResponse<byte[]> response = client.send(request.header("Accept", "application/json, */*").build(), BodyHandlers.ofByteArray());
			return new Reply(response.statusCode(), response.body());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag before rethrowing unchecked.
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
	}

	/** Status and body of one response. */
	public static class Reply {
		public final int status;
		public final byte[] body;

		Reply(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		public JsonNode json() {
			try {
				return MAPPER.readTree(body);
			} catch (IOException e) {
				// The body text becomes the message, so a failure shows what the server sent.
				throw new UncheckedIOException(text(), e);
			}
		}

		/** Fails with the body in the message unless the status is the expected one; returns a JSON body, else null. */
		public JsonNode expect(int expected) {
			if (status != expected) {
				throw new AssertionError("expected HTTP " + expected + " but was " + status + ": " + text());
			}
			// Only a body starting with { or [ is parsed; an empty or plain-text body gives null,
			// so callers read fields only from JSON replies.
			return body.length > 0 && (body[0] == '{' || body[0] == '[') ? json() : null;
		}
	}
}
