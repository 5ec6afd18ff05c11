/*
 * Pairs a list of user badge levels with a count held by SortedPageResponse, so one paged result
 * carries both the records and the count.
 */
package com.galsanex.server.api.response;

import com.galsanex.server.api.db.badge.level.UserBadgeLevel;

import java.util.List;

public class GetAllUserBadgeLevelsResponse extends SortedPageResponse {

    private List<UserBadgeLevel> userBadgeLevel;

    /**
     * The count goes to the superclass. Nothing checks it against the list's size.
     */
    public GetAllUserBadgeLevelsResponse(final long count, final List<UserBadgeLevel> userBadgeLevel) {
        super(count);
        this.userBadgeLevel = userBadgeLevel;
    }

    public void setUserBadgeLevel(final List<UserBadgeLevel> userBadgeLevel) {
        this.userBadgeLevel = userBadgeLevel;
    }

    public List<UserBadgeLevel> getUserBadgeLevel() {
        return userBadgeLevel;
    }

}
