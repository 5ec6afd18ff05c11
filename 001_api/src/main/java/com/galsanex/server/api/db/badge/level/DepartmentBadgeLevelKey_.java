/*
 * Static metamodel for the embeddable DepartmentBadgeLevelKey. It gives handles and name constants
 * for its two id columns and extends no other metamodel class.
 */
package com.galsanex.server.api.db.badge.level;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DepartmentBadgeLevelKey.class)
public abstract class DepartmentBadgeLevelKey_ {

    public static volatile SingularAttribute<DepartmentBadgeLevelKey, Integer> departmentId;
    public static volatile SingularAttribute<DepartmentBadgeLevelKey, Integer> challengeBadgeLevelId;

    public static final String DEPARTMENT_ID = "departmentId";
    public static final String CHALLENGE_BADGE_LEVEL_ID = "challengeBadgeLevelId";

}
