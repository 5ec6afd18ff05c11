/*
 * JPA static metamodel for Task, which the persistence provider fills in at startup so Criteria
 * queries can name Task's persistent attributes with checked types instead of strings. Each
 * attribute field has a String constant with the same name for APIs that take names. The transient
 * symbolUrl and imageUrl have no entry, and DatabaseBean's attributes come from DatabaseBean_.
 * Collection mappings appear as ListAttribute, single values as SingularAttribute.
 */
package com.galsanex.server.api.db.task;

import com.galsanex.server.api.db.DatabaseBean_;
import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.challenge.TaskChallenge;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.image.Image;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Task.class)
public abstract class Task_ extends DatabaseBean_ {
    /**
     * Both point to Image, so filtering on an image column needs a join from Task followed by
     * Image_ attributes.
     */
    public static volatile SingularAttribute<Task, Image> symbol;
    public static volatile SingularAttribute<Task, Image> image;
    public static volatile SingularAttribute<Task, Instant> lastUpdatedAt;
    /**
     * A ListAttribute because Task maps challenges as a List; joining it lets a query select tasks
     * by challenge, as with badges and departments.
     */
    public static volatile ListAttribute<Task, TaskChallenge> challenges;
    public static volatile SingularAttribute<Task, String> description;
    public static volatile SingularAttribute<Task, Instant> validFrom;
    public static volatile SingularAttribute<Task, String> title;
    /**
     * The primitive boolean and int fields appear as Boolean and Integer because generic type
     * arguments need wrapper types.
     */
    public static volatile SingularAttribute<Task, Boolean> startWithoutScan;
    public static volatile SingularAttribute<Task, LocalTime> timeUntil;
    public static volatile SingularAttribute<Task, LocalTime> timeFrom;
    public static volatile ListAttribute<Task, TaskBadge> badges;
    public static volatile SingularAttribute<Task, Instant> createdAt;
    public static volatile SingularAttribute<Task, Boolean> requiresProofImage;
    public static volatile SingularAttribute<Task, Duration> cooldown;
    public static volatile SingularAttribute<Task, Instant> validUntil;
    public static volatile ListAttribute<Task, Department> departments;
    public static volatile SingularAttribute<Task, Integer> rewardPoints;

    /**
     * Each constant must equal the matching field name in Task; renaming a Task field means
     * changing both the attribute and its constant.
     */
    public static final String SYMBOL = "symbol";
    public static final String IMAGE = "image";
    public static final String LAST_UPDATED_AT = "lastUpdatedAt";
    public static final String CHALLENGES = "challenges";
    public static final String DESCRIPTION = "description";
    public static final String VALID_FROM = "validFrom";
    public static final String TITLE = "title";
    public static final String START_WITHOUT_SCAN = "startWithoutScan";
    public static final String TIME_UNTIL = "timeUntil";
    public static final String TIME_FROM = "timeFrom";
    public static final String BADGES = "badges";
    public static final String CREATED_AT = "createdAt";
    public static final String REQUIRES_PROOF_IMAGE = "requiresProofImage";
    public static final String COOLDOWN = "cooldown";
    public static final String VALID_UNTIL = "validUntil";
    public static final String DEPARTMENTS = "departments";
    public static final String REWARD_POINTS = "rewardPoints";
}
