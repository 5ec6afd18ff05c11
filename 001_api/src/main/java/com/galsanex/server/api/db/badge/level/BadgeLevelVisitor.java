/*
 * Double-dispatch callback with one method per concrete badge level kind.
 */
package com.galsanex.server.api.db.badge.level;

public interface BadgeLevelVisitor<T> {

    T visit(TaskBadgeLevel badgeLevel);

    T visit(ChallengeBadgeLevel badgeLevel);

}
