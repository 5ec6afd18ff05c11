/*
 * Metamodel of TaskChallenge: the inherited Challenge_ attributes plus the tasks list, joinable as
 * root.join(TaskChallenge_.tasks).
 */
package com.galsanex.server.api.db.challenge;

import com.galsanex.server.api.db.task.Task;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TaskChallenge.class)
public abstract class TaskChallenge_ extends Challenge_ {
    public static volatile ListAttribute<TaskChallenge, Task> tasks;

    public static final String TASKS = "tasks";
}
