/*
 * Sends a notification email with the completed task's proof image attached when a
 * TaskCompletedEvent fires and its transaction commits. onTaskCompleted unpacks the event.
 * sendTaskCompletedEmail then resolves the configured recipient list through getRecipient, fills
 * an EL processor with the task and user names for the local template, and hands the built message
 * to MailManager. Every failure is logged and swallowed, so a mail problem cannot undo or
 * interrupt the task completion.
 */
package com.galsanex.server.manager.observer;

import com.galsanex.server.api.Resources;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.event.TaskCompletedEvent;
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
public class TaskCompletedEventObserver {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Name of the local template given to MailManager; the EL beans taskname and username are
     * defined for it below.
     */
    private static final String EMAIL_TEMPLATE = "taskCompletedTemplate";

    @Inject
    private MailManager mailManager;

    /**
     * Recipient string published by EmailRecipientProvider; getRecipient lets it hold several
     * comma-separated addresses.
     */
    @Inject @Named(Resources.EMAIL_RCPT)
    private String emailRcpt;

    @Asynchronous
    @TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
    public void onTaskCompleted(@Observes(during = TransactionPhase.AFTER_SUCCESS) TaskCompletedEvent event) {
        sendTaskCompletedEmail(event.getImage(), event.getTaskName(), event.getUserName());
    }

    private void sendTaskCompletedEmail(Image image, String taskName, String userName) {
        try {
            InternetAddress[] rcptTo = getRecipient(emailRcpt);
            if (rcptTo == null) {
                log.warn("Could not find a recipient for task completed email. Sending will be aborted.");
                return;
            }

            ELProcessor elProcessor = ELProcessorBuilder.createElProcessor();
            elProcessor.defineBean("taskname", taskName);
            elProcessor.defineBean("username", userName);

            // The stored image type is turned into the attachment's MIME type, and the image bytes
            // from the event become its content.
            String mimeType = ImageTypeUtil.convertToString(image.getImageType());
            MailManager.BytesAttachment attachment = new MailManager.BytesAttachment(null, image.getImageBlob(), mimeType);

            Message mail = mailManager.createMailFromLocalTemplateWithAttachment(null,
                    EMAIL_TEMPLATE,
                    elProcessor,
                    null,
                    rcptTo,
                    attachment);
            mailManager.sendMail(mail, false);

            log.info("Send task completed email");

        } catch (Exception e) {
            log.error("Failed to send task completed email", e);
        }
    }

    /**
     * Returns null instead of throwing when the address string is malformed; the caller treats
     * that as no recipient and aborts the send.
     */
    private InternetAddress[] getRecipient(String email) {
        try {
            return InternetAddress.parse(email);
        } catch (AddressException e) {
            log.error("Invalid rcpt to address(es) for task completed email: {}", email, e);
        }
        return null;
    }
}
