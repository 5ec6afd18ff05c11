package com.galsanex.server.manager.observer.provider;

import javax.annotation.Resource;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Named;

/**
 * Provides the JNDI string resource as an injectable named String for the mail observers.
 */
@ApplicationScoped
public class EmailRecipientProvider {

    @Resource(lookup = "resource/emailRecipient")
    private String emailRecipient;


    @Produces
    @Named("resource/emailRecipient")
    public String getEmailRecipient() {
        return emailRecipient;
    }
}
