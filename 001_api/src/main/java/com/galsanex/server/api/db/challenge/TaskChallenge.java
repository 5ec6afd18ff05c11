/*
 * Challenge subtype that groups tasks through a many-to-many join table, with the task list left
 * out of JSON output. addTask and removeTask change only the in-memory list. accept routes the
 * instance to the visitor's TaskChallenge overload.
 */
package com.galsanex.server.api.db.challenge;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galsanex.server.api.db.DbConstants;
import com.galsanex.server.api.db.task.Task;

import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;

@Entity
@DiscriminatorValue(DbConstants.TASK_CHALLENGE_DISCRIMINATOR_VALUE)
public class TaskChallenge extends Challenge {
    private static final long serialVersionUID = 3453977041008105491L;

    /**
     * The unique index on the (taskChallengeId, taskId) pair keeps each task linked to a given
     * challenge at most once in the join table.
     */
    @JsonIgnore
    @ManyToMany
    @JoinTable(
        name = "TASKCHALLENGE_TASK",
        joinColumns = @JoinColumn(name = "taskChallengeId"),
        inverseJoinColumns = @JoinColumn(name = "taskId"),
        indexes = @Index(name = "INDEX_TASKCHALLENGE_TASK", columnList = "taskChallengeId, taskId", unique = true)
    )
    private List<Task> tasks;

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    /**
     * Returns false without adding anything when the list is null. No list is created here, so
     * callers must call setTasks first.
     */
    public boolean addTask(Task task) {
        if(getTasks() == null)
            return false;
        return getTasks().add(task);
    }

    /**
     * List.remove(Object) drops only the first equal entry. It returns false when the task is
     * absent or the list is null.
     */
    public boolean removeTask(Task task) {
        if(getTasks() == null)
            return false;
        return getTasks().remove(task);
    }

    @Override
    public <T> T accept(ChallengeVisitor<T> visitor) {
        return visitor.visit(this);
    }

}
