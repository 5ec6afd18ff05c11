/*
 * Holds the result of completing a facility booking as one mutable object: the booking plus the
 * task badge progress and user badge level records. It has only the implicit no-argument
 * constructor, so every field starts null until its setter runs. Setters store the reference they
 * are given.
 */
package com.galsanex.server.api.response;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;
import com.galsanex.server.api.db.facility.FacilityBooking;

import java.util.List;

public class CompleteFacilityResponse implements ModelBase {

    private FacilityBooking facilityBooking;
    /**
     * Either list stays null if its setter is never called, so readers must handle null as well as
     * empty.
     */
    private List<TaskBadgeProgress> taskBadgeProgresses;
    private List<UserBadgeLevel> userBadgeLevels;

    public FacilityBooking getFacilityBooking() {
        return facilityBooking;
    }

    public void setFacilityBooking(final FacilityBooking facilityBooking) {
        this.facilityBooking = facilityBooking;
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
