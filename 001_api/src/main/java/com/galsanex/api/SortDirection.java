package com.galsanex.api;

/**
 * Direction of the order by clause of a sorted page request.
 */
public enum SortDirection {

    /**
     * The direction query value must be exactly ASC or DESC.
     */
    ASC,
    DESC;

    /**
     * Default direction used when a request gives none.
     */
    public static SortDirection create() {
        return ASC;
    }
}
