package com.galsanex.api;

import javax.ws.rs.QueryParam;

/**
 * Query parameters for listing departments; the by-user and by-task lists reuse them.
 */
public class GetAllDepartmentRequest extends SortedPageRequest<DepartmentSortColumn> {

    /**
     * GetAllDepartmentByUserRequest inherits this field and its query name, so renaming it here
     * changes the by-user list as well.
     */
    @QueryParam("column")
    private DepartmentSortColumn column;

    /**
     * Matched against the department name. Ignored when shorter than two characters or blank.
     */
    @QueryParam("searchText")
    private String searchText;

    @Override
    public DepartmentSortColumn getColumn() {
        return column;
    }

    public void setColumn(DepartmentSortColumn column) {
        this.column = column;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
