/*
 * Exposes the container's JNDI mail session, looked up under Resources.EMAIL_SESSION, as an
 * injectable CDI bean named with that same key.
 */
package com.galsanex.server.manager.mail.provider;

import com.galsanex.server.api.Resources;

import javax.annotation.Resource;
import javax.enterprise.inject.Produces;
import javax.inject.Named;
import javax.mail.Session;

public class MailSessionProducer {

    @Resource(lookup = Resources.EMAIL_SESSION)
    private Session mailSession;

    @Produces
    @Named(Resources.EMAIL_SESSION)
    public Session createMailSession(){
        return mailSession;
    }
}
