/*
 * Static metamodel of TaskBadgeProgress, exposing its embedded id, its user and task badge
 * associations, its point counts and its timestamps as typed criteria attributes, which the
 * persistence provider fills in. The string constants name the same attributes for paths built
 * from text.
 */
package com.galsanex.server.api.db.badge.progress;

import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.user.User;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TaskBadgeProgress.class)
public abstract class TaskBadgeProgress_ {
    public static volatile SingularAttribute<TaskBadgeProgress, Instant> createdAt;
    public static volatile SingularAttribute<TaskBadgeProgress, Integer> pointsBeforeLastViewedAt;
    public static volatile SingularAttribute<TaskBadgeProgress, TaskBadge> taskBadge;
    /**
     * Embedded composite key; reach its parts through TaskBadgeProgressKey_, e.g.
     * root.get(TaskBadgeProgress_.id).get(TaskBadgeProgressKey_.userId).
     */
    public static volatile SingularAttribute<TaskBadgeProgress, TaskBadgeProgressKey> id;
    public static volatile SingularAttribute<TaskBadgeProgress, User> user;
    public static volatile SingularAttribute<TaskBadgeProgress, Integer> points;
    public static volatile SingularAttribute<TaskBadgeProgress, Instant> lastViewedAt;
    
    public static final String CREATED_AT = "createdAt";
    public static final String POINTS_BEFORE_LAST_VIEWED_AT = "pointsBeforeLastViewedAt";
    public static final String TASK_BADGE = "taskBadge";
    public static final String ID = "id";
    public static final String USER = "user";
    public static final String POINTS = "points";
    public static final String LAST_VIEWED_AT = "lastViewedAt";
}
