/*
 * Typed criteria attributes and name constants for the columns shared by Challenge subtypes.
 * Subtype metamodels reach them by inheritance.
 */
package com.galsanex.server.api.db.challenge;

import com.galsanex.server.api.db.DatabaseBean_;
import com.galsanex.server.api.db.badge.ChallengeBadge;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.image.Image;

import java.time.Instant;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * Metamodel for the abstract Challenge, inherited by the TaskChallenge_ and GalsaNexChallenge_
 * metamodels.
 */
@StaticMetamodel(Challenge.class)
public abstract class Challenge_ extends DatabaseBean_ {
    /**
     * These typed attributes stay null until the persistence provider initializes the metamodel,
     * so read them only after the persistence unit has started.
     */
    public static volatile SingularAttribute<Challenge, Instant> createdAt;
    public static volatile SingularAttribute<Challenge, ChallengeBadge> badge;
    public static volatile SingularAttribute<Challenge, Image> image;
    public static volatile SingularAttribute<Challenge, Instant> completedAt;
    public static volatile SingularAttribute<Challenge, Instant> lastUpdatedAt;
    public static volatile SingularAttribute<Challenge, String> name;
    public static volatile SingularAttribute<Challenge, String> description;
    public static volatile SingularAttribute<Challenge, Instant> validUntil;
    public static volatile SingularAttribute<Challenge, Instant> validFrom;
    /**
     * This is the only collection attribute here; join on it, e.g.
     * root.join(Challenge_.departments), to filter challenges by department.
     */
    public static volatile ListAttribute<Challenge, Department> departments;

    /**
     * String names matching the attributes above, for criteria paths built from text and for
     * places that need a compile-time constant.
     */
    public static final String CREATED_AT = "createdAt";
    public static final String BADGE = "badge";
    public static final String IMAGE = "image";
    public static final String COMPLETED_AT = "completedAt";
    public static final String LAST_UPDATED_AT = "lastUpdatedAt";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String VALID_UNTIL = "validUntil";
    public static final String VALID_FROM = "validFrom";
    public static final String DEPARTMENTS = "departments";
}
