package com.galsanex.api;

/**
 * Columns a badge list can be sorted by; every constant needs a case in the sort column switch
 * of the DAOs.
 */
public enum BadgeSortColumn {

    /**
     * The column query value must match a constant name exactly, in upper case.
     */
    NAME,
    CREATEDAT;

    /**
     * Default column used when a request gives none.
     */
    public static BadgeSortColumn create() {
        return NAME;
    }
}
