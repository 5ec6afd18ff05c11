package com.galsanex.api;

/**
 * Columns a user list can be sorted by; every constant needs a case in the sort column switch
 * of the DAOs.
 */
public enum UserSortColumn {

    EMAIL,
    USERNAME,
    FORENAME,
    LASTNAME,
    USERROLE,
    CREATEDAT;

    /**
     * Default column used when a request gives none.
     */
    public static UserSortColumn create() {
        // The default is USERNAME, although EMAIL is the first constant.
        return USERNAME;
    }
}
