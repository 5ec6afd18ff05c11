package com.galsanex.server.api.response;

import com.galsanex.server.api.db.department.Department;

import java.util.List;

/**
 * Serialized as "departments" beside "count"; for a page past the end, the list is empty while
 * count stays the full total.
 */
public class GetAllDepartmentResponse extends SortedPageResponse {

    private List<Department> departments;

    /**
     * count is the total number of matches, the list one page of them; it is kept by reference.
     */
    public GetAllDepartmentResponse(final long count, final List<Department> departments) {
        super(count);
        this.departments = departments;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public void setDepartments(final List<Department> departments) {
        this.departments = departments;
    }

}
