/*
 * Static metamodel for ChallengeBadgeLevel, adding the back-reference to its challenge badge on
 * top of the BadgeLevel_ handles.
 */
package com.galsanex.server.api.db.badge.level;

import com.galsanex.server.api.db.badge.ChallengeBadge;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ChallengeBadgeLevel.class)
public abstract class ChallengeBadgeLevel_ extends BadgeLevel_ {

    public static volatile SingularAttribute<ChallengeBadgeLevel, ChallengeBadge> challengeBadge;

    public static final String CHALLENGE_BADGE = "challengeBadge";

}
