/*
 * JPA static metamodel for the TaskCompletion entity. The persistence provider fills each static
 * attribute at startup, and Criteria queries then use them as type-checked paths, such as
 * root.get(TaskCompletion_.user). The String constants give the same attribute names for code that
 * builds paths by name. Shared attributes come from DatabaseBean_.
 */
package com.galsanex.server.api.db.task.completion;

import com.galsanex.server.api.db.DatabaseBean_;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.db.user.User;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * The meta model class for the {@code TaskCompletion} entity.
 *
 * @see DatabaseBean_
 * @see TaskCompletion
 */
@StaticMetamodel(TaskCompletion.class)
public abstract class TaskCompletion_ extends DatabaseBean_ {

	public static volatile SingularAttribute<TaskCompletion, Instant> date;
	public static volatile SingularAttribute<TaskCompletion, Instant> createdAt;
	public static volatile SingularAttribute<TaskCompletion, Task> task;
	public static volatile SingularAttribute<TaskCompletion, Integer> rewardedPoints;
	public static volatile SingularAttribute<TaskCompletion, Image> proof;
	public static volatile SingularAttribute<TaskCompletion, User> user;

	/**
	 * Each constant must equal its attribute's field name exactly, because a mismatch only fails
	 * at runtime when a path is resolved by name.
	 */
	public static final String DATE = "date";
	public static final String CREATED_AT = "createdAt";
	public static final String TASK = "task";
	public static final String REWARDED_POINTS = "rewardedPoints";
	public static final String PROOF = "proof";
	public static final String USER = "user";

}
