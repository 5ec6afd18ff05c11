package com.galsanex.server.manager.url.provider;

import javax.annotation.Resource;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Named;

@ApplicationScoped
public class ContentUrlPrefixProvider {

    @Resource(lookup = "resource/contentUrlPrefix")
    private String contentUrlPrefix;

    @Produces
    @Named("resource/contentUrlPrefix")
    public String getContentUrlPrefix() {

        return contentUrlPrefix;
    }
}
