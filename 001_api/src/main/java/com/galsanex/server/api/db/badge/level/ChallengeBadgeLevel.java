/*
 * Badge level entity for challenge badges. It shares the level table under its own discriminator
 * value and points back to its ChallengeBadge.
 */
package com.galsanex.server.api.db.badge.level;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galsanex.server.api.db.DbConstants;
import com.galsanex.server.api.db.badge.ChallengeBadge;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Entity
@DiscriminatorValue(DbConstants.CHALLENGE_BADGE_LEVEL_DISCRIMINATOR_VALUE)
public class ChallengeBadgeLevel extends BadgeLevel {

	private static final long serialVersionUID = -4996683968254124889L;

	/**
	 * This is the owning side, which writes challengeBadgeId. It is hidden from JSON so that
	 * serialising a badge's levels does not loop back into the badge.
	 */
	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "challengeBadgeId")
	private ChallengeBadge challengeBadge;

	public ChallengeBadge getChallengeBadge() {
		return challengeBadge;
	}

	public void setChallengeBadge(final ChallengeBadge challengeBadge) {
		this.challengeBadge = challengeBadge;
	}

	@Override
	public <T> T accept(final BadgeLevelVisitor<T> visitor) {
		return visitor.visit(this);
	}

}
