package com.galsanex.api;

import javax.ws.rs.QueryParam;

/**
 * Query parameters for listing facilities.
 */
public class GetAllFacilityRequest extends SortedPageRequest<FacilitySortColumn> {

    /**
     * Null when no column is given, and the DAOs then use NAME. A value that names no constant
     * fails the enum conversion.
     */
    @QueryParam("column")
    private FacilitySortColumn column;

    /**
     * Matched against the facility name. Ignored when shorter than two characters or blank.
     */
    @QueryParam("searchText")
    private String searchText;

    @Override
    public FacilitySortColumn getColumn() {
        return column;
    }

    public void setColumn(FacilitySortColumn column) {
        this.column = column;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
