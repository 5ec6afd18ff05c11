package com.galsanex.server.api.db.badge.progress;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.user.User;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapsId;
import javax.persistence.Table;

/**
 * Points a user has collected towards one task badge, one row per user and badge. The composite
 * key is filled from the two relations.
 */
@Entity
@Table(name = "TASKBADGE_PROGRESS")
public class TaskBadgeProgress implements CreatedAt {

    /**
     * Left out of JSON; both key parts are taken from user and taskBadge by MapsId.
     */
    @JsonIgnore
    @EmbeddedId
    private TaskBadgeProgressKey id;

    /**
     * Left out of JSON; the progress is only returned to the user it belongs to.
     */
    @JsonIgnore
    @ManyToOne
    @MapsId("userId")
    @JoinColumn(name = "userId")
    private User user;

    /**
     * Included in JSON, unlike user. ManyToOne loads eagerly by default, so loading a progress row
     * also loads its badge.
     */
    @ManyToOne
    @MapsId("taskBadgeId")
    @JoinColumn(name = "taskBadgeId")
    private TaskBadge taskBadge;

    /**
     * Primitive, so a new row starts at 0 points.
     */
    @Column(name = "points", nullable = false)
    private int points;

    /**
     * The total as it was before the latest update, so clients can show what was added.
     */
    @Column(name = "pointsBeforeLastViewedAt", nullable = false)
    private int pointsBeforeLastViewedAt;

    /**
     * Not declared nullable=false, so a row may have no view time.
     */
    @Convert(converter = InstantConverter.class)
    @Column(name = "lastViewedAt", precision = InstantConverter.PRECISION)
    private Instant lastViewedAt;

    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Convert(converter = InstantConverter.class)
    @Column(name = "createdAt", precision = InstantConverter.PRECISION, nullable = false)
    private Instant createdAt;

    /**
     * MapsId fills both key parts from user and taskBadge when the row is persisted, so both
     * relations must be set before saving.
     */
    public TaskBadgeProgressKey getId() {
        return id;
    }

    public void setId(final TaskBadgeProgressKey id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    public TaskBadge getTaskBadge() {
        return taskBadge;
    }

    public void setTaskBadge(final TaskBadge taskBadge) {
        this.taskBadge = taskBadge;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(final int points) {
        this.points = points;
    }

    /**
     * The gain a client can show is points minus this value. For example, 30 - 20 gives 10 points
     * added.
     */
    public int getPointsBeforeLastViewedAt() {
        return pointsBeforeLastViewedAt;
    }

    public void setPointsBeforeLastViewedAt(final int pointsBeforeLastViewedAt) {
        this.pointsBeforeLastViewedAt = pointsBeforeLastViewedAt;
    }

    public Instant getLastViewedAt() {
        return lastViewedAt;
    }

    public void setLastViewedAt(final Instant lastViewedAt) {
        this.lastViewedAt = lastViewedAt;
    }

    @Override
    public Instant getCreatedAt() {
        return createdAt;
    }

    @Override
    public void setCreatedAt(final Instant createdAt) {
        this.createdAt = createdAt;
    }

}
