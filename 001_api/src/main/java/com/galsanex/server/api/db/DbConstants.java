/*
 * Single-letter discriminator values that separate badge, badge level and challenge subtypes.
 */
package com.galsanex.server.api.db;

public class DbConstants {

    /**
     * The same letters recur across badges and badge levels, so each value is unique only within
     * its own hierarchy.
     */
    public static final String TASK_BADGE_DISCRIMINATOR_VALUE = "t";
    public static final String CHALLENGE_BADGE_DISCRIMINATOR_VALUE = "c";
    public static final String TASK_BADGE_LEVEL_DISCRIMINATOR_VALUE = "t";
    public static final String CHALLENGE_BADGE_LEVEL_DISCRIMINATOR_VALUE = "c";

    public static final String TASK_CHALLENGE_DISCRIMINATOR_VALUE = "t";
    public static final String GALSANEX_CHALLENGE_DISCRIMINATOR_VALUE = "s";

}
