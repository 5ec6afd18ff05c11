/*
 * Holds string keys naming a mail session and three resources; the class has no state or
 * behaviour.
 */
package com.galsanex.server.api;

public final class Resources {
    public static final String EMAIL_SESSION = "mail/galsanex";
    public static final String CONTENT_URL_PREFIX = "resource/contentUrlPrefix";
    public static final String EMAIL_RCPT = "resource/emailRecipient";
    public static final String TICKET_POINTS = "resource/ticketPoints";
}
