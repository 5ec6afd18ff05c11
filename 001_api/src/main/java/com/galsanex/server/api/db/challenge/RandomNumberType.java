/*
 * Size categories persisted by name in GalsaNexChallenge's six-character randomNumberType column.
 */
package com.galsanex.server.api.db.challenge;

public enum RandomNumberType {
    SMALL,
    MIDDLE,
    BIG
}
