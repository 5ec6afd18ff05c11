package com.galsanex.server.manager.mail.provider;

import javax.annotation.Resource;
import javax.enterprise.inject.Produces;
import javax.inject.Named;
import javax.mail.Session;

public class MailSessionProducer {

    @Resource(lookup = "mail/galsanex")
    private Session mailSession;

    @Produces
    @Named("mail/galsanex")
    public Session createMailSession(){
        return mailSession;
    }
}
