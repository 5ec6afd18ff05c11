/*
 * Creates tickets with an image, reads each ticket's mail to TaskIT.RECIPIENT, and follows its
 * Accept or Discard link without a session. It then checks the ticket result: only the accepted
 * ticket adds points, to the total and to the eligible badge of the user's department. The first
 * read of the result answers the points, and the next read answers 0.
 */
package com.galsanex.server.io;

import static com.galsanex.server.io.ApiClient.json;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class TicketIT {

	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3, 4 };

	/** Creates a ticket with an image and answers the body of its mail. */
	private static String ticketMail(ApiClient user, String description) throws Exception {
		MailBox.open();
		JsonNode ticket = user.postMultipart("ticket", json("ticket", json("description", description, "building", "B", "floor", "2", "room", "2.14")), "image", PNG).expect(200);
		String url = ticket.get("imageUrl").asText();
		// The image URL from the answer serves back exactly the uploaded bytes.
		assertArrayEquals(PNG, user.get(url.substring(ApiClient.BASE_URL.length())).body);
		String id = FacilityIT.idHash(ticket);
		// Mails to the recipient are shared with other tests. The loop re-reads the latest mail,
		// 50 times at 200 ms, until its body holds a link path with this ticket's id.
		for (int i = 0; i < 50; i++) {
			String body = MailBox.body(MailBox.waitFor(TaskIT.RECIPIENT));
			if (body.contains("ticket/" + id + "/")) {
				return body;
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no mail for ticket " + id);
	}

	/** Follows a link of the mail as a browser would: GET, no session. */
	private static ApiClient.Reply follow(String mail, String label) {
		// Matches the label, ": ", the quoted base URL, then everything up to the next whitespace.
		// Group 1 is therefore a path relative to BASE_URL.
		Matcher link = Pattern.compile(label + ": " + Pattern.quote(ApiClient.BASE_URL) + "(\\S+)").matcher(mail);
		assertTrue(link.find(), mail);
		// A new client has no session, just like a mail reader clicking the link.
		return new ApiClient().get(link.group(1));
	}

	@Test
	void ticketMailLinksAcceptOrDiscardAndOnlyAcceptedTicketsCountOnce() throws Exception {
		TaskIT tasks = new TaskIT();
		String department = tasks.department();
		String badge = FacilityIT.badge("ticketCreationEligible", department);
		// an eligible badge whose only task is of another department gives no progress
		String foreign = FacilityIT.badge("ticketCreationEligible", tasks.department());
		ApiClient user = FacilityIT.newUser(department);
		String mail = ticketMail(user, "Leaking tap");
		assertTrue(mail.contains("Description: Leaking tap") && mail.contains("Room: 2.14"), mail);
		ApiClient.Reply accepted = follow(mail, "Accept");
		accepted.expect(200);
		// The confirmation page is German text, checked by its ending only.
		assertTrue(accepted.text().endsWith("wurde akzeptiert."), accepted::text);

		ApiClient.Reply discarded = follow(ticketMail(user, "Broken lamp"), "Discard");
		discarded.expect(200);
		assertTrue(discarded.text().endsWith("wurde abgelehnt."), discarded::text);

		JsonNode result = user.get("users/tickets/result").expect(200);
		// One accepted ticket gives 10 points, and the discarded ticket adds nothing.
		assertEquals(10, result.get("pointsTotal").asInt());
		assertEquals(10, FacilityIT.progress(result, badge));
		assertThrows(AssertionError.class, () -> FacilityIT.progress(result, foreign));
		// A second read of the result answers 0.
		assertEquals(0, user.get("users/tickets/result").expect(200).get("pointsTotal").asInt());
	}

	@Test
	void unknownTicketIsNotFound() {
		new ApiClient().get("ticket/unknown/accept").expect(404);
		new ApiClient().get("ticket/unknown/discard").expect(404);
	}
}
