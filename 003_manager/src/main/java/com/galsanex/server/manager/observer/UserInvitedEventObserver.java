/*
 * Emails login details to a newly invited user once the inviting transaction commits.
 * onUserInvited passes the user and the password from the event to sendInvitationEmail. That
 * method parses the user's own address as the recipient, defines email, username and password as
 * EL beans for the local template, and sends the result through MailManager. Failures are logged
 * with the user's id hash rather than rethrown.
 */
package com.galsanex.server.manager.observer;

import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.event.UserInvitedEvent;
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
import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Stateless
public class UserInvitedEventObserver {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Template name given to MailManager; unlike the task and ticket observers in this package, no
     * attachment is sent.
     */
    private static final String RESOURCE_TEMPLATE = "template";

    @Inject
    private MailManager mailManager;

    /**
     * Called only after the inviting transaction commits, outside any transaction and
     * asynchronously.
     */
    @Asynchronous
    @TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
    public void onUserInvited(@Observes(during = TransactionPhase.AFTER_SUCCESS) UserInvitedEvent event) {
        sendInvitationEmail(event.getUser(), event.getPassword());
    }

    private void sendInvitationEmail(User user, String password) {
        try {
            // The recipient comes from the invited user's own email, not from the configured
            // EMAIL_RCPT value.
            InternetAddress[] rcptTo = getRecipient(user.getEmail());
            if (rcptTo == null) {
                log.warn("Could not find a recipient for invitation email. Sending will be aborted.");
                return;
            }
            ELProcessor elProcessor = ELProcessorBuilder.createElProcessor();
            elProcessor.defineBean("email", user.getEmail());
            elProcessor.defineBean("username", user.getUserName());
            elProcessor.defineBean("password", password);

            Message mail = mailManager.createMailFromLocalTemplate(null,
                    RESOURCE_TEMPLATE,
                    elProcessor,
                    null,
                    rcptTo);
            mailManager.sendMail(mail, false);

            // Logs the user's id hash rather than the address or name.
            log.info("Send invitation mail to user={}", user.getIdHash());

        } catch (Exception e) {
            log.error("Failed to send invitation email to user={}", user.getIdHash(), e);
        }
    }

    /**
     * A malformed address yields null, which makes the caller abort with a warning.
     */
    private InternetAddress[] getRecipient(String email) {
        try {
            return InternetAddress.parse(email);
        } catch (AddressException e) {
            log.error("Invalid rcpt to address(es) for invitation email: {}", email, e);
        }

        return null;
    }
}
