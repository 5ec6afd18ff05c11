package com.galsanex.api;

/**
 * Columns a task list can be sorted by; every constant needs a case in the sort column switch
 * of the DAOs.
 */
public enum TaskSortColumn {

    CREATEDAT,
    TITLE;

    /**
     * Default column used when a request gives none.
     */
    public static TaskSortColumn create() {
        // The default is TITLE, not the first constant CREATEDAT.
        return TITLE;
    }
}
