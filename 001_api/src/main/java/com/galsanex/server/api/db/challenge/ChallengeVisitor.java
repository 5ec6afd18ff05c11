/*
 * Double dispatch over Challenge subtypes: each subtype's accept calls the overload matching its
 * own type.
 */
package com.galsanex.server.api.db.challenge;

public interface ChallengeVisitor<T> {

    T visit(TaskChallenge taskChallenge);
    T visit(GalsaNexChallenge galsaNexChallenge);
}
