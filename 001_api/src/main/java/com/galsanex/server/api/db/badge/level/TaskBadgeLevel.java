/*
 * Badge level entity for task badges. It stores the points a level needs and points back to its
 * TaskBadge.
 */
package com.galsanex.server.api.db.badge.level;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galsanex.server.api.db.DbConstants;
import com.galsanex.server.api.db.badge.TaskBadge;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

@Entity
@DiscriminatorValue(DbConstants.TASK_BADGE_LEVEL_DISCRIMINATOR_VALUE)
public class TaskBadgeLevel extends BadgeLevel {

	private static final long serialVersionUID = -4996683968254124889L;

	/**
	 * A primitive int is never null and reads 0 when unset. TaskBadge sorts its levels by this
	 * value.
	 */
	@NotNull
	@Column(name = "requiredPoints")
	private int requiredPoints;

	/**
	 * This is the owning side, which writes taskBadgeId. It is hidden from JSON so that
	 * serialising levels does not loop back into the badge.
	 */
	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "taskBadgeId")
	private TaskBadge taskBadge;

	public int getRequiredPoints() {
		return requiredPoints;
	}

	public void setRequiredPoints(final int requiredPoints) {
		this.requiredPoints = requiredPoints;
	}

	public TaskBadge getTaskBadge() {
		return taskBadge;
	}

	public void setTaskBadge(final TaskBadge taskBadge) {
		this.taskBadge = taskBadge;
	}

	@Override
	public <T> T accept(final BadgeLevelVisitor<T> visitor) {
		return visitor.visit(this);
	}

}
