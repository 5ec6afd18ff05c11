package com.galsanex.api;

import javax.ws.rs.QueryParam;

/**
 * Query parameters for listing tasks, also used for the tasks of a badge or a challenge.
 */
public class GetAllTaskRequest extends SortedPageRequest<TaskSortColumn> {

    /**
     * Tasks sort by TITLE rather than NAME. Without a column the DAOs use TaskSortColumn.create(),
     * which is TITLE.
     */
    @QueryParam("column")
    private TaskSortColumn column;

    /**
     * Matched against the task title. Ignored when shorter than two characters or blank.
     */
    @QueryParam("searchText")
    private String searchText;

    @Override
    public TaskSortColumn getColumn() {
        return column;
    }

    public void setColumn(TaskSortColumn column) {
        this.column = column;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
