/*
 * Static metamodel for the composite key: typed criteria attributes, plus string constants naming
 * the same two key fields.
 */
package com.galsanex.server.api.db.badge.progress;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TaskBadgeProgressKey.class)
public abstract class TaskBadgeProgressKey_ {
    public static volatile SingularAttribute<TaskBadgeProgressKey, Integer> taskBadgeId;
    public static volatile SingularAttribute<TaskBadgeProgressKey, Integer> userId;

    public static final String TASK_BADGE_ID = "taskBadgeId";
    public static final String USER_ID = "userId";
}
