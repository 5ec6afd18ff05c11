package com.galsanex.api;

import javax.ws.rs.QueryParam;

/**
 * Query parameters for listing challenges.
 */
public class GetAllChallengeRequest extends SortedPageRequest<ChallengeSortColumn> {

    /**
     * Null when the request gives no column; the DAOs then use ChallengeSortColumn.create(), which
     * is NAME, not the first constant CREATEDAT.
     */
    @QueryParam("column")
    private ChallengeSortColumn column;

    /**
     * Matched against the challenge name. Ignored when shorter than two characters or blank.
     */
    @QueryParam("searchText")
    private String searchText;

    @Override
    public ChallengeSortColumn getColumn() {
        return column;
    }

    public void setColumn(ChallengeSortColumn column) {
        this.column = column;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
