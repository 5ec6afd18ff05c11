package com.galsanex.api;

/**
 * Columns a challenge list can be sorted by; every constant needs a case in the sort column switch
 * of the DAOs.
 */
public enum ChallengeSortColumn {

    CREATEDAT,
    NAME;

    /**
     * Default column used when a request gives none.
     */
    public static ChallengeSortColumn create() {
        // NAME is the default although CREATEDAT is declared first.
        return NAME;
    }
}
