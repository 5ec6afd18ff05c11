/*
 * JPA static metamodel for Badge. It gives type-safe attribute handles and matching string names
 * for criteria queries on the fields that both badge subclasses share.
 */
package com.galsanex.server.api.db.badge;

import com.galsanex.server.api.db.DatabaseBean_;
import com.galsanex.server.api.db.image.Image;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Badge.class)
public abstract class Badge_ extends DatabaseBean_ {

    /**
     * The JPA provider fills these volatile handles when the persistence unit starts, so they are
     * null until then.
     */
    public static volatile SingularAttribute<Badge, Instant> createdAt;
    public static volatile SingularAttribute<Badge, Image> image;
    public static volatile SingularAttribute<Badge, Instant> lastUpdatedAt;
    public static volatile SingularAttribute<Badge, String> name;
    public static volatile SingularAttribute<Badge, String> description;

    /**
     * Each constant must spell its attribute name exactly, because string-based paths are resolved
     * by name.
     */
    public static final String CREATED_AT = "createdAt";
    public static final String IMAGE = "image";
    public static final String LAST_UPDATED_AT = "lastUpdatedAt";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";

}
