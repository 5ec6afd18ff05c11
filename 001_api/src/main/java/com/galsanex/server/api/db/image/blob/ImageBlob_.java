/*
 * JPA static metamodel for ImageBlob, exposing its data and id attributes as typed fields and as
 * matching name constants.
 */
package com.galsanex.server.api.db.image.blob;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ImageBlob.class)
public abstract class ImageBlob_ {
    public static volatile SingularAttribute<ImageBlob, byte[]> data;
    public static volatile SingularAttribute<ImageBlob, Integer> id;

    public static final String DATA = "data";
    public static final String ID = "id";
}
