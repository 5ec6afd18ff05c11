/*
 * Static metamodel for TaskBadgeLevel, adding required points and the back-reference to its task
 * badge on top of the BadgeLevel_ handles.
 */
package com.galsanex.server.api.db.badge.level;

import com.galsanex.server.api.db.badge.TaskBadge;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TaskBadgeLevel.class)
public abstract class TaskBadgeLevel_ extends BadgeLevel_ {

    /**
     * Uses boxed Integer because metamodel attribute types cannot be primitives.
     */
    public static volatile SingularAttribute<TaskBadgeLevel, Integer> requiredPoints;
    public static volatile SingularAttribute<TaskBadgeLevel, TaskBadge> taskBadge;

    public static final String REQUIRED_POINTS = "requiredPoints";
    public static final String TASK_BADGE = "taskBadge";

}
