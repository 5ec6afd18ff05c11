/*
 * Looks up the notification recipient string under Resources.EMAIL_RCPT in application scope and
 * publishes it as a named CDI String bean.
 */
package com.galsanex.server.manager.observer.provider;

import com.galsanex.server.api.Resources;

import javax.annotation.Resource;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Named;

@ApplicationScoped
public class EmailRecipientProvider {

    @Resource(lookup = Resources.EMAIL_RCPT)
    private String emailRecipient;


    @Produces
    @Named(Resources.EMAIL_RCPT)
    public String getEmailRecipient() {
        return emailRecipient;
    }
}
