/*
 * Draws a random point amount in one of three bands chosen by RandomNumberType: SMALL gives 0 to
 * 100, MIDDLE 100 to 1000, and BIG 1000 to 10000, all inclusive.
 */
package com.galsanex.server.manager.challenge.util;

import com.galsanex.server.api.db.challenge.RandomNumberType;

import org.apache.commons.lang3.RandomUtils;

public class PointsGenerator {

    private static final int SMALL = 100;
    private static final int MIDDLE = 1000;
    private static final int BIG = 10000;

    public static int generate(RandomNumberType type) {

        switch (type) {
        case SMALL:
            return generateSmall();
        case MIDDLE:
            return generateMiddle();
        case BIG:
            return generateBig();
        }
        // Any type without a case here yields 0 points.
        return 0;
    }

    private static int generateSmall() {
        // nextInt excludes its upper bound, hence the +1. Adjacent bands share their edges, so 100
        // and 1000 can each come from two types.
        return RandomUtils.nextInt(0, SMALL + 1);
    }

    private static int generateMiddle() {
        return RandomUtils.nextInt(SMALL, MIDDLE + 1);
    }

    private static int generateBig() {
        return RandomUtils.nextInt(MIDDLE, BIG + 1);
    }

}
