/*
 * Composite primary key pairing a user id with a task badge id, embedded as the id of
 * TaskBadgeProgress so a user has at most one progress row per task badge. Two keys are equal, and
 * hash alike, exactly when both ids match.
 */
package com.galsanex.server.api.db.badge.progress;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class TaskBadgeProgressKey implements Serializable {
    private static final long serialVersionUID = -7246459899472258540L;

    @NotNull
    @Column(name = "userId", nullable = false)
    private int userId;

    @NotNull
    @Column(name = "taskBadgeId", nullable = false)
    private int taskBadgeId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getTaskBadgeId() {
        return taskBadgeId;
    }

    public void setTaskBadgeId(int taskBadgeId) {
        this.taskBadgeId = taskBadgeId;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys always share a hash; for
        // example, user 5 with badge 3 gives one hash however the key was built.
        return Objects.hash(taskBadgeId, userId);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // key.
        if (getClass() != obj.getClass())
            return false;
        TaskBadgeProgressKey other = (TaskBadgeProgressKey) obj;
        return taskBadgeId == other.taskBadgeId && userId == other.userId;
    }

}
