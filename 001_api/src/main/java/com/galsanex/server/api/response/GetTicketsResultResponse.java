/*
 * Holds a points total together with task badge progress and user badge level lists as one mutable
 * result. The total is a primitive int, so it reads 0 until set, while both lists stay null until
 * their setters run.
 */
package com.galsanex.server.api.response;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;

import java.util.List;

public class GetTicketsResultResponse implements ModelBase {

    private int pointsTotal;
    private List<TaskBadgeProgress> taskBadgeProgresses;
    private List<UserBadgeLevel> userBadgeLevels;

    public int getPointsTotal() {
        return pointsTotal;
    }

    /**
     * No range check is made, so a negative total is stored as given.
     */
    public void setPointsTotal(final int pointsTotal) {
        this.pointsTotal = pointsTotal;
    }

    public List<TaskBadgeProgress> getTaskBadgeProgresses() {
        return taskBadgeProgresses;
    }

    public void setTaskBadgeProgresses(final List<TaskBadgeProgress> taskBadgeProgresses) {
        this.taskBadgeProgresses = taskBadgeProgresses;
    }

    public List<UserBadgeLevel> getUserBadgeLevels() {
        return userBadgeLevels;
    }

    public void setUserBadgeLevels(final List<UserBadgeLevel> userBadgeLevels) {
        this.userBadgeLevels = userBadgeLevels;
    }

}
