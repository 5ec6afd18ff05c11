/*
 * Join entity recording that a user reached a task badge level, and when. Its composite key is
 * derived from the two associations through @MapsId and is hidden from JSON. The task badge that
 * owns the level is exposed as a derived badge property.
 */
package com.galsanex.server.api.db.badge.level;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.server.api.converter.InstantConverter;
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

@Entity
@Table(name = "USER_BADGELEVEL")
public class UserBadgeLevel {

    @JsonIgnore
    @EmbeddedId
    private UserBadgeLevelKey id;

    @ManyToOne
    @MapsId("userId")
    @JoinColumn(name = "userid")
    private User user;

    @ManyToOne
    @MapsId("taskBadgeLevelId")
    @JoinColumn(name = "taskBadgeLevelId")
    private TaskBadgeLevel taskBadgeLevel;

    /**
     * Non-nullable and stored through InstantConverter at its precision, so it must be set before
     * the row is inserted.
     */
    @Convert(converter = InstantConverter.class)
    @Column(name = "achievedAt", precision = InstantConverter.PRECISION, nullable = false)
    private Instant achievedAt;

    public UserBadgeLevelKey getId() {
        return id;
    }

    public void setId(final UserBadgeLevelKey id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(final User user) {
        this.user = user;
    }

    public TaskBadgeLevel getTaskBadgeLevel() {
        return taskBadgeLevel;
    }

    public void setTaskBadgeLevel(final TaskBadgeLevel taskBadgeLevel) {
        this.taskBadgeLevel = taskBadgeLevel;
    }

    public Instant getAchievedAt() {
        return achievedAt;
    }

    public void setAchievedAt(final Instant achievedAt) {
        this.achievedAt = achievedAt;
    }

    /**
     * Serialised as badge by following the level to its TaskBadge. It returns null when no level
     * is set.
     */
    @JsonProperty("badge")
    public TaskBadge getTaskBadge() {
        if (null == getTaskBadgeLevel()) {
            return null;
        }
        return getTaskBadgeLevel().getTaskBadge();
    }

}
