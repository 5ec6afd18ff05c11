/*
 * Pairs a list of department badge levels with a count held by SortedPageResponse, so one paged
 * result carries both the records and the count.
 */
package com.galsanex.server.api.response;

import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel;

import java.util.List;

public class GetAllDepartmentBadgeLevelsResponse extends SortedPageResponse {

    private List<DepartmentBadgeLevel> departmentBadgeLevel;

    /**
     * The count goes to the superclass. Nothing here checks it against the list's size or rejects
     * a null list.
     */
    public GetAllDepartmentBadgeLevelsResponse(final long count, final List<DepartmentBadgeLevel> departmentBadgeLevel) {
        super(count);
        this.departmentBadgeLevel = departmentBadgeLevel;
    }

    public List<DepartmentBadgeLevel> getDepartmentBadgeLevel() {
        return departmentBadgeLevel;
    }

    public void setDepartmentBadgeLevel(final List<DepartmentBadgeLevel> departmentBadgeLevel) {
        this.departmentBadgeLevel = departmentBadgeLevel;
    }

}
