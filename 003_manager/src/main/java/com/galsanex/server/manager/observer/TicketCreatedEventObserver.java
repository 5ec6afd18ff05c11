/*
 * Emails the configured recipient when a ticket is created, attaching the ticket's image and
 * embedding its description and location. After the creating transaction commits, onTicketCreated
 * passes the event fields to sendTicketCreatedEmail. That method parses the recipient and builds
 * accept and discard links for the ticket id from the UrlService base URL. It then defines those
 * links and the location data as EL beans for the local template and sends the message through
 * MailManager. Errors are logged and not rethrown, so ticket creation is unaffected by mail
 * failures.
 */
package com.galsanex.server.manager.observer;

import com.galsanex.server.api.Resources;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.event.TicketCreatedEvent;
import com.galsanex.server.api.manager.UrlService;
import com.galsanex.server.api.util.ImageTypeUtil;
import com.galsanex.server.manager.mail.MailManager;

import de.yathos.common.el.util.ELProcessorBuilder;

import javax.ejb.Asynchronous;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.el.ELProcessor;
import javax.enterprise.event.Observes;
import javax.enterprise.event.TransactionPhase;
import javax.inject.Inject;
import javax.inject.Named;
import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
public class TicketCreatedEventObserver {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Name of the local template given to MailManager; the six EL beans defined in
     * sendTicketCreatedEmail are made available to it.
     */
    private static final String EMAIL_TEMPLATE = "ticketCreatedTemplate";

    @Inject
    private MailManager mailManager;

    @Inject
    private UrlService urlService;

    @Inject @Named(Resources.EMAIL_RCPT)
    private String emailRcpt;

    /**
     * Runs only after the firing transaction succeeds, without a transaction of its own, and
     * asynchronously, so the code that created the ticket does not wait for mail delivery.
     */
    @Asynchronous
    @TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
    public void onTicketCreated(@Observes(during = TransactionPhase.AFTER_SUCCESS) TicketCreatedEvent event) {
        sendTicketCreatedEmail(event.getImage(), event.getDescription(), event.getBuilding(), event.getFloor(), event.getRoom(), event.getTicketId());
    }

    private void sendTicketCreatedEmail(Image image, String description, String building, String floor, String room, String ticketId) {
        try {
            // The recipient is checked first, so no links or attachment are built when there is
            // nowhere to send them.
            InternetAddress[] rcptTo = getRecipient(emailRcpt);
            if (rcptTo == null) {
                log.warn("Could not find a recipient for ticket created email. Sending will be aborted.");
                return;
            }

            // Both links carry the ticket id, so the recipient can act on this particular ticket
            // straight from the email.
            String acceptUrl = createAcceptUrl(ticketId);
            String discardUrl = createDiscardUrl(ticketId);

            ELProcessor elProcessor = ELProcessorBuilder.createElProcessor();
            elProcessor.defineBean("description", description);
            elProcessor.defineBean("building", building);
            elProcessor.defineBean("floor", floor);
            elProcessor.defineBean("room", room);
            elProcessor.defineBean("acceptUrl", acceptUrl);
            elProcessor.defineBean("discardUrl", discardUrl);

            // The ticket image becomes the attachment, with its MIME type derived from the stored
            // image type.
            String mimeType = ImageTypeUtil.convertToString(image.getImageType());
            MailManager.BytesAttachment attachment = new MailManager.BytesAttachment(null, image.getImageBlob(), mimeType);

            Message mail = mailManager.createMailFromLocalTemplateWithAttachment(null,
                    EMAIL_TEMPLATE,
                    elProcessor,
                    null,
                    rcptTo,
                    attachment);
            mailManager.sendMail(mail, false);

            log.info("Send ticket created email");

        } catch (Exception e) {
            log.error("Failed to send ticket created email", e);
        }
    }

    /**
     * Returns null on a malformed recipient string, so the caller logs a warning and skips sending
     * instead of failing.
     */
    private InternetAddress[] getRecipient(String email) {
        try {
            return InternetAddress.parse(email);
        } catch (AddressException e) {
            log.error("Invalid rcpt to address(es) for ticket created email: {}", email, e);
        }
        return null;
    }

    private String createAcceptUrl(String ticketId) {
        return createTicketsUrl(ticketId, "accept");
    }

    private String createDiscardUrl(String ticketId) {
        return createTicketsUrl(ticketId, "discard");
    }

    /**
     * Builds the url {@code <baseUrl>ticket/<ticketId>/<methodString>}.
     *
     * @param ticketId The id of the ticket.
     * @param methodString The name of the method which should be executed on the ticket.
     * @return The complete url for the given method on the given ticket.
     */
    private String createTicketsUrl(String ticketId, String methodString) {
        // No separator is inserted after the base URL. For example, base "B/", id "7" and method
        // "discard" give "B/ticket/7/discard".
        return new StringBuilder(urlService.getBaseUrl()).append("ticket/").append(ticketId).append("/").append(methodString).toString();
    }
}
