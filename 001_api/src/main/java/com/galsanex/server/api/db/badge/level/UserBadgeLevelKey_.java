/*
 * Static metamodel for the embeddable UserBadgeLevelKey, giving handles and name constants for its
 * two id columns.
 */
package com.galsanex.server.api.db.badge.level;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(UserBadgeLevelKey.class)
public abstract class UserBadgeLevelKey_ {

    public static volatile SingularAttribute<UserBadgeLevelKey, Integer> taskBadgeLevelId;
    public static volatile SingularAttribute<UserBadgeLevelKey, Integer> userId;

    public static final String TASK_BADGE_LEVEL_ID = "taskBadgeLevelId";
    public static final String USER_ID = "userId";

}
