/*
 * Double-dispatch callback with one method per concrete badge kind.
 */
package com.galsanex.server.api.db.badge;

public interface BadgeVisitor<T> {

    T visit(TaskBadge badge);

    T visit(ChallengeBadge badge);

}
