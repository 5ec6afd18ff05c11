/*
 * JPA static metamodel for Image. The persistence provider fills the volatile attribute fields at
 * startup, so Criteria queries can name Image's columns with checked types. The String constants
 * give the same names for APIs that take strings, and inherited attributes come from
 * DatabaseBean_.
 */
package com.galsanex.server.api.db.image;

import com.galsanex.server.api.db.DatabaseBean_;
import com.galsanex.server.api.db.image.blob.ImageBlob;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Image.class)
public abstract class Image_ extends DatabaseBean_ {
    public static volatile SingularAttribute<Image, Instant> createdAt;
    public static volatile SingularAttribute<Image, ImageType> imageType;
    public static volatile SingularAttribute<Image, String> extension;
    /**
     * Refers to the association, not the bytes; reaching the data needs a join followed by
     * ImageBlob_.data.
     */
    public static volatile SingularAttribute<Image, ImageBlob> imageBlob;

    public static final String CREATED_AT = "createdAt";
    public static final String IMAGE_TYPE = "imageType";
    public static final String EXTENSION = "extension";
    public static final String IMAGE_BLOB = "imageBlob";
}
