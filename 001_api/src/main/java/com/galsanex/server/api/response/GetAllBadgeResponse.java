package com.galsanex.server.api.response;

import com.galsanex.server.api.db.badge.Badge;

import java.util.List;

/**
 * Serialized with the page under "badges" beside "count"; a search by one unique name answers
 * count 1.
 */
public class GetAllBadgeResponse extends SortedPageResponse {

    private List<Badge> badges;

    /**
     * count is the total number of matches, the list one page of them; it is kept by reference.
     */
    public GetAllBadgeResponse(final long count, final List<Badge> badges) {
        super(count);
        this.badges = badges;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public void setBadges(final List<Badge> badges) {
        this.badges = badges;
    }

}
