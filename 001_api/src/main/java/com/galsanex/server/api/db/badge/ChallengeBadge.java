/*
 * Badge entity for challenges, stored in the shared badge table under its own discriminator value.
 * It holds its levels through a list mapped from the level side. It is also the inverse side of a
 * one-to-one with a challenge, which is kept out of JSON. accept hands the badge to the visitor's
 * ChallengeBadge overload.
 */
package com.galsanex.server.api.db.badge;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galsanex.server.api.db.DbConstants;
import com.galsanex.server.api.db.badge.level.ChallengeBadgeLevel;
import com.galsanex.server.api.db.challenge.Challenge;

import java.util.Collections;
import java.util.List;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.validation.constraints.NotEmpty;

@Entity
@DiscriminatorValue(DbConstants.CHALLENGE_BADGE_DISCRIMINATOR_VALUE)
public class ChallengeBadge extends Badge {

	private static final long serialVersionUID = 937815946589974258L;

	/**
	 * This is the inverse side, and the foreign key lives in ChallengeBadgeLevel.challengeBadge,
	 * so a level must point at this badge for the link to be stored.
	 */
	@NotEmpty
	@OneToMany(mappedBy = "challengeBadge")
	private List<ChallengeBadgeLevel> challengeBadgeLevels;

	@JsonIgnore
	@OneToOne(mappedBy = "badge")
	private Challenge challenge;

	public List<ChallengeBadgeLevel> getChallengeBadgeLevels() {
		return challengeBadgeLevels;
	}

	public void setChallengeBadgeLevels(final List<ChallengeBadgeLevel> challengeBadgeLevels) {
		this.challengeBadgeLevels = challengeBadgeLevels;
	}

	/**
	 * Sorts the managed list in place by ascending level and returns that same list, so later
	 * getter calls also see the sorted order; levels 3, 1, 2 become 1, 2, 3.
	 */
	@JsonIgnore
	public List<ChallengeBadgeLevel> getSortedChallengeBadgeLevels() {
		Collections.sort(this.challengeBadgeLevels, (l1, l2) -> {
			return l1.getLevel() - l2.getLevel();
		});
		return this.challengeBadgeLevels;
	}

	/**
	 * Returns false and creates nothing when no list is set. Otherwise it appends, but it does not
	 * set the level's back-reference.
	 */
	public boolean addBadgeLevel(final ChallengeBadgeLevel badgeLevel) {
		if (null == getChallengeBadgeLevels()) {
			return false;
		}
		return getChallengeBadgeLevels().add(badgeLevel);
	}

	@Override
	public <T> T accept(final BadgeVisitor<T> visitor) {
		return visitor.visit(this);
	}

}
