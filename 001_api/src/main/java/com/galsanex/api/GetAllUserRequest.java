package com.galsanex.api;

import javax.ws.rs.QueryParam;

/**
 * Query parameters for listing users; the member list of a department reuses them.
 */
public class GetAllUserRequest extends SortedPageRequest<UserSortColumn> {

    /**
     * GetAllMemberByDepartmentRequest inherits this field, so the member list accepts the same six
     * columns and also defaults to USERNAME.
     */
    @QueryParam("column")
    private UserSortColumn column;

    /**
     * Matched against email, first name, last name and username. Ignored when shorter than two
     * characters or blank.
     */
    @QueryParam("searchText")
    private String searchText;

    @Override
    public UserSortColumn getColumn() {
        return column;
    }

    public void setColumn(UserSortColumn column) {
        this.column = column;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
