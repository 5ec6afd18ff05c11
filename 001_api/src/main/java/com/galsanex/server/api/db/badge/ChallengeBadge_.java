/*
 * Static metamodel for ChallengeBadge. It adds the level list and challenge handles to those
 * inherited from Badge_.
 */
package com.galsanex.server.api.db.badge;

import com.galsanex.server.api.db.badge.level.ChallengeBadgeLevel;
import com.galsanex.server.api.db.challenge.Challenge;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ChallengeBadge.class)
public abstract class ChallengeBadge_ extends Badge_ {

    /**
     * A ListAttribute matches the entity's List field, so criteria joins keep the element type.
     */
    public static volatile ListAttribute<ChallengeBadge, ChallengeBadgeLevel> challengeBadgeLevels;
    public static volatile SingularAttribute<ChallengeBadge, Challenge> challenge;

    public static final String CHALLENGE_BADGE_LEVELS = "challengeBadgeLevels";
    public static final String CHALLENGE = "challenge";

}
