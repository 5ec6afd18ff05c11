package com.galsanex.server.io;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.Arrays;
import java.util.Optional;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Test helper: the SMTP server (GreenMail, port 3025 unless galsanex.smtp.port says otherwise) that the war's mail resource sends to,
 * started once for the whole test run.
 */
public final class MailBox {

	/**
	 * Initialized on class load, so the server starts once per JVM and stays up for the whole run.
	 */
	private static final GreenMail SMTP = start();

	private MailBox() {
	}

	private static GreenMail start() {
		// Listens on loopback only. The port comes from the system property galsanex.smtp.port and
		// defaults to 3025.
		GreenMail greenMail = new GreenMail(new ServerSetup(Integer.getInteger("galsanex.smtp.port", 3025), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		return greenMail;
	}

	/** Makes sure the server runs before a request that sends mail. */
	public static void open() {
		// Touching SMTP forces the class to load, which starts the server through the static
		// field.
		SMTP.getSmtp();
	}

	/** Waits up to 20 s for a mail to the recipient (the observers send asynchronously). */
	public static MimeMessage waitFor(String recipient) throws MessagingException, InterruptedException {
		// 100 tries × 200 ms = 20 s.
		for (int i = 0; i < 100; i++) {
			// Keeps the last matching message received, so older mails to the same address are
			// passed over.
			Optional<MimeMessage> found = Arrays.stream(SMTP.getReceivedMessages()).filter(m -> isFor(m, recipient)).reduce((a, b) -> b);
			if (found.isPresent()) {
				return found.get();
			}
			Thread.sleep(200);
		}
		throw new AssertionError("no mail to " + recipient);
	}

	/** The whole text of a mail, every part included. */
	public static String body(MimeMessage message) {
		return GreenMailUtil.getBody(message);
	}

	private static boolean isFor(MimeMessage message, String recipient) {
		try {
			// Matches by substring, so an address written with a display name still counts.
			return Arrays.stream(message.getRecipients(Message.RecipientType.TO)).anyMatch(a -> a.toString().contains(recipient));
		} catch (MessagingException e) {
			throw new IllegalStateException(e);
		}
	}
}
