package com.galsanex.api;

import javax.ws.rs.QueryParam;

/**
 * Query parameters for listing badges.
 */
public class GetAllBadgeRequest extends SortedPageRequest<BadgeSortColumn> {

    /**
     * Null when the request gives no column; the DAOs then use BadgeSortColumn.create(), which is
     * NAME.
     */
    @QueryParam("column")
    private BadgeSortColumn column;

    /**
     * Matched against the badge name. Ignored when shorter than two characters or blank.
     */
    @QueryParam("searchText")
    private String searchText;

    @Override
    public BadgeSortColumn getColumn() {
        return column;
    }

    public void setColumn(BadgeSortColumn column) {
        this.column = column;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
