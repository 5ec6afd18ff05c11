/*
 * Builds content URLs from the prefix injected under the content URL prefix name; image URLs are
 * that prefix followed by "image/" and the image's hash id, or null when there is no image.
 */
package com.galsanex.server.manager.url;

import com.galsanex.server.api.Resources;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.manager.UrlService;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.inject.Named;

@ApplicationScoped
public class UrlServiceImpl implements UrlService {

    @Inject
    @Named(Resources.CONTENT_URL_PREFIX)
    private String contentUrlPrefix;

    @Override
    public String getBaseUrl() {

        return contentUrlPrefix;
    }

    @Override
    public String getImageUrl(Image image) {

        if (image == null) {

            return null;
        }

        // The prefix is used as is, with no separator added, so it must end with a slash: prefix
        // "/content/" and idHash "ab12" give "/content/image/ab12".
        StringBuilder builder = new StringBuilder(getBaseUrl());

        builder.append("image/").append(image.getIdHash());

        return builder.toString();
    }
}
