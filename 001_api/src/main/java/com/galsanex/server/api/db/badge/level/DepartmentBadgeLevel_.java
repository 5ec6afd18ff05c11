/*
 * Static metamodel for the DepartmentBadgeLevel join entity, with handles for the embedded key,
 * both associations and the achievement time. It extends no other metamodel class, since the
 * entity has no mapped superclass.
 */
package com.galsanex.server.api.db.badge.level;

import com.galsanex.server.api.db.department.Department;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DepartmentBadgeLevel.class)
public abstract class DepartmentBadgeLevel_ {

    public static volatile SingularAttribute<DepartmentBadgeLevel, ChallengeBadgeLevel> challengeBadgeLevel;
    /**
     * Handle for the embedded key; its parts are reached through the DepartmentBadgeLevelKey_
     * handles.
     */
    public static volatile SingularAttribute<DepartmentBadgeLevel, DepartmentBadgeLevelKey> id;
    public static volatile SingularAttribute<DepartmentBadgeLevel, Department> department;
    public static volatile SingularAttribute<DepartmentBadgeLevel, Instant> achievedAt;

    public static final String CHALLENGE_BADGE_LEVEL = "challengeBadgeLevel";
    public static final String ID = "id";
    public static final String DEPARTMENT = "department";
    public static final String ACHIEVED_AT = "achievedAt";

}
