/*
 * Static metamodel of Department, holding its timestamps, its name and its links to challenges,
 * members, tasks and badge levels as typed attributes. Matching name constants serve paths built
 * from text.
 */
package com.galsanex.server.api.db.department;

import com.galsanex.server.api.db.DatabaseBean_;
import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel;
import com.galsanex.server.api.db.challenge.Challenge;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.db.user.User;

import java.time.Instant;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Department.class)
public abstract class Department_ extends DatabaseBean_ {
    public static volatile SingularAttribute<Department, Instant> createdAt;
    public static volatile SingularAttribute<Department, Instant> lastUpdatedAt;
    /**
     * challenges, members and tasks are ListAttributes, so joining any of them yields a ListJoin.
     */
    public static volatile ListAttribute<Department, Challenge> challenges;
    public static volatile ListAttribute<Department, User> members;
    public static volatile SingularAttribute<Department, String> name;
    /**
     * Unlike the three lists, this is a SetAttribute, so a join through it yields a SetJoin and
     * its elements have no index.
     */
    public static volatile SetAttribute<Department, DepartmentBadgeLevel> departmentBadgeLevels;
    public static volatile ListAttribute<Department, Task> tasks;

    public static final String CREATED_AT = "createdAt";
    public static final String LAST_UPDATED_AT = "lastUpdatedAt";
    public static final String CHALLENGES = "challenges";
    public static final String MEMBERS = "members";
    public static final String NAME = "name";
    public static final String DEPARTMENT_BADGE_LEVELS = "departmentBadgeLevels";
    public static final String TASKS = "tasks";
}
