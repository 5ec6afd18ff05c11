/*
 * Composite primary key for the department-to-challenge-level join. It holds both ids as columns
 * and compares by value, so the persistence provider can match identities.
 */
package com.galsanex.server.api.db.badge.level;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class DepartmentBadgeLevelKey implements Serializable {

	private static final long serialVersionUID = -6156336517128894239L;

	/**
	 * A primitive int defaults to 0 and is never null, so this constraint cannot reject an unset
	 * id.
	 */
	@NotNull
	@Column(name = "departmentId", nullable = false)
	private int departmentId;

	@NotNull
	@Column(name = "challengeBadgeLevelId", nullable = false)
	private int challengeBadgeLevelId;

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(final int departmentId) {
		this.departmentId = departmentId;
	}

	public int getChallengeBadgeLevelId() {
		return challengeBadgeLevelId;
	}

	public void setChallengeBadgeLevelId(final int challengeBadgeLevelId) {
		this.challengeBadgeLevelId = challengeBadgeLevelId;
	}

	/**
	 * Hashes the same two fields that equals compares, so equal keys land in the same bucket.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(this.challengeBadgeLevelId, this.departmentId);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact class rather than instanceof, so a subclass instance never equals a
		// base key.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final DepartmentBadgeLevelKey other = (DepartmentBadgeLevelKey) obj;
		return this.challengeBadgeLevelId == other.challengeBadgeLevelId && this.departmentId == other.departmentId;
	}

}
