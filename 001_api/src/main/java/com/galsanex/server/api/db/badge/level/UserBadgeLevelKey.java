/*
 * Composite primary key for the user-to-task-level join. It is compared and hashed by both ids, so
 * equal id pairs identify the same row.
 */
package com.galsanex.server.api.db.badge.level;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.validation.constraints.NotNull;

@Embeddable
public class UserBadgeLevelKey implements Serializable {

	private static final long serialVersionUID = -6156336517128894239L;

	@NotNull
	@Column(name = "userId", nullable = false)
	private int userId;

	@NotNull
	@Column(name = "taskBadgeLevelId", nullable = false)
	private int taskBadgeLevelId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(final int userId) {
		this.userId = userId;
	}

	public int getTaskBadgeLevelId() {
		return taskBadgeLevelId;
	}

	public void setTaskBadgeLevelId(final int taskBadgeLevelId) {
		this.taskBadgeLevelId = taskBadgeLevelId;
	}

	/**
	 * Hashes the same two fields as equals, so equal keys always hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(this.taskBadgeLevelId, this.userId);
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The getClass comparison means a subclass instance is never equal to this key.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final UserBadgeLevelKey other = (UserBadgeLevelKey) obj;
		return this.taskBadgeLevelId == other.taskBadgeLevelId && this.userId == other.userId;
	}

}
