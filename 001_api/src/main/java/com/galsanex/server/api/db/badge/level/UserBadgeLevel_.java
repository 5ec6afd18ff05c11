/*
 * Static metamodel for the UserBadgeLevel join entity, with handles for the embedded key, the
 * user, the task badge level and the achievement time.
 */
package com.galsanex.server.api.db.badge.level;

import com.galsanex.server.api.db.user.User;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(UserBadgeLevel.class)
public abstract class UserBadgeLevel_ {

    public static volatile SingularAttribute<UserBadgeLevel, TaskBadgeLevel> taskBadgeLevel;
    /**
     * Key parts are reached by navigating from this handle with the UserBadgeLevelKey_ handles.
     */
    public static volatile SingularAttribute<UserBadgeLevel, UserBadgeLevelKey> id;
    public static volatile SingularAttribute<UserBadgeLevel, User> user;
    public static volatile SingularAttribute<UserBadgeLevel, Instant> achievedAt;

    public static final String TASK_BADGE_LEVEL = "taskBadgeLevel";
    public static final String ID = "id";
    public static final String USER = "user";
    public static final String ACHIEVED_AT = "achievedAt";

}
