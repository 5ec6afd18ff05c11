/*
 * Static metamodel for BadgeLevel. It exposes the level attributes that task and challenge levels
 * share, for use in criteria queries.
 */
package com.galsanex.server.api.db.badge.level;

import com.galsanex.server.api.db.DatabaseBean_;
import com.galsanex.server.api.db.image.Image;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(BadgeLevel.class)
public abstract class BadgeLevel_ extends DatabaseBean_ {

    public static volatile SingularAttribute<BadgeLevel, Instant> createdAt;
    public static volatile SingularAttribute<BadgeLevel, Image> image;
    /**
     * Handle for the level number, which ChallengeBadge uses to order its levels.
     */
    public static volatile SingularAttribute<BadgeLevel, Integer> level;
    public static volatile SingularAttribute<BadgeLevel, String> name;

    public static final String CREATED_AT = "createdAt";
    public static final String IMAGE = "image";
    public static final String LEVEL = "level";
    public static final String NAME = "name";

}
