package com.galsanex.api;

import javax.ws.rs.QueryParam;

/**
 * Paging and sorting of the badge levels a department has achieved; there is no search text.
 */
public class GetAllBadgesByDepartmentRequest extends SortedPageRequest<BadgeSortColumn> {

    /**
     * Null when the request gives no column; the default is then NAME.
     */
    @QueryParam("column")
    private BadgeSortColumn column;

    @Override
    public BadgeSortColumn getColumn() {
        return column;
    }

    public void setColumn(BadgeSortColumn column) {
        this.column = column;
    }
}
