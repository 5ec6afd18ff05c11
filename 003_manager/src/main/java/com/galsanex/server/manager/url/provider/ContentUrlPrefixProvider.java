/*
 * Looks up the content URL prefix string from the container resource named by
 * Resources.CONTENT_URL_PREFIX and produces it as a named CDI bean, which UrlServiceImpl injects
 * to build image URLs.
 */
package com.galsanex.server.manager.url.provider;

import com.galsanex.server.api.Resources;

import javax.annotation.Resource;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Named;

@ApplicationScoped
public class ContentUrlPrefixProvider {

    @Resource(lookup = Resources.CONTENT_URL_PREFIX)
    private String contentUrlPrefix;

    @Produces
    @Named(Resources.CONTENT_URL_PREFIX)
    public String getContentUrlPrefix() {

        return contentUrlPrefix;
    }
}
