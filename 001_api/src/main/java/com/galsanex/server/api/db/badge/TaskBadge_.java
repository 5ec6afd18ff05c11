/*
 * Static metamodel for TaskBadge. It extends Badge_ with handles and name constants for levels,
 * the eligibility flags and tasks.
 */
package com.galsanex.server.api.db.badge;

import com.galsanex.server.api.db.badge.level.TaskBadgeLevel;
import com.galsanex.server.api.db.task.Task;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TaskBadge.class)
public abstract class TaskBadge_ extends Badge_ {

    /**
     * List-valued associations use ListAttribute so that criteria joins are typed by their
     * element.
     */
    public static volatile ListAttribute<TaskBadge, TaskBadgeLevel> taskBadgeLevels;
    /**
     * These handles use boxed Boolean because metamodel attribute types cannot be primitives.
     */
    public static volatile SingularAttribute<TaskBadge, Boolean> facilityBookingEligible;
    public static volatile SingularAttribute<TaskBadge, Boolean> ticketCreationEligible;
    public static volatile ListAttribute<TaskBadge, Task> tasks;

    public static final String TASK_BADGE_LEVELS = "taskBadgeLevels";
    public static final String FACILITY_BOOKING_ELIGIBLE = "facilityBookingEligible";
    public static final String TICKET_CREATION_ELIGIBLE = "ticketCreationEligible";
    public static final String TASKS = "tasks";

}
