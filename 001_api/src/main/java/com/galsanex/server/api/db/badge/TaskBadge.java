/*
 * Badge entity earned through tasks, stored in the shared badge table under its own discriminator
 * value. Besides its levels it carries two eligibility flags and a many-to-many list of tasks held
 * in a join table. getSortedTaskBadgeLevels orders levels by the points they require, and accept
 * hands the badge to the visitor's TaskBadge overload.
 */
package com.galsanex.server.api.db.badge;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.galsanex.server.api.db.DbConstants;
import com.galsanex.server.api.db.badge.level.TaskBadgeLevel;
import com.galsanex.server.api.db.task.Task;

import java.util.Collections;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

@Entity
@DiscriminatorValue(DbConstants.TASK_BADGE_DISCRIMINATOR_VALUE)
public class TaskBadge extends Badge {

	private static final long serialVersionUID = 7614993328977127525L;

	/**
	 * A primitive boolean is never null, so an unset flag reads as false.
	 */
	@NotNull
	@Column(name = "facilityBookingEligible", nullable = false)
	private boolean facilityBookingEligible;

	@NotNull
	@Column(name = "ticketCreationEligible", nullable = false)
	private boolean ticketCreationEligible;

	/**
	 * This is the inverse side, owned by TaskBadgeLevel.taskBadge, so the badge foreign key is
	 * written from each level.
	 */
	@NotEmpty
	@OneToMany(mappedBy = "taskBadge")
	private List<TaskBadgeLevel> taskBadgeLevels;

	/**
	 * This is the owning side of the task link. The unique index on both columns lets a task be
	 * linked to a given badge at most once.
	 */
	@JsonIgnore
	@ManyToMany
	@JoinTable(name = "TASKBADGE_TASK", joinColumns = @JoinColumn(name = "taskBadgeId"), inverseJoinColumns = @JoinColumn(name = "taskId"), indexes = {
			@Index(name = "INDEX_TASKBADGE_TASK", columnList = "taskBadgeId, taskId", unique = true) })
	private List<Task> tasks;

	public boolean isFacilityBookingEligible() {
		return facilityBookingEligible;
	}

	public void setFacilityBookingEligible(final boolean facilityBookingEligible) {
		this.facilityBookingEligible = facilityBookingEligible;
	}

	public boolean isTicketCreationEligible() {
		return ticketCreationEligible;
	}

	public void setTicketCreationEligible(final boolean ticketCreationEligible) {
		this.ticketCreationEligible = ticketCreationEligible;
	}

	public List<TaskBadgeLevel> getTaskBadgeLevels() {
		return taskBadgeLevels;
	}

	public void setTaskBadgeLevels(final List<TaskBadgeLevel> taskBadgeLevels) {
		this.taskBadgeLevels = taskBadgeLevels;
	}

	/**
	 * Sorts the managed list in place by ascending required points and returns it; levels needing
	 * 50, 10 and 30 points come back as 10, 30, 50.
	 */
	@JsonIgnore
	public List<TaskBadgeLevel> getSortedTaskBadgeLevels() {
		Collections.sort(this.taskBadgeLevels, (l1, l2) -> {
			return l1.getRequiredPoints() - l2.getRequiredPoints();
		});
		return this.taskBadgeLevels;
	}

	public List<Task> getTasks() {
		return tasks;
	}

	public void setTasks(final List<Task> tasks) {
		this.tasks = tasks;
	}

	/**
	 * Returns false when no list is set. Otherwise it appends, and because this side owns the join
	 * table the link is written when the badge is flushed.
	 */
	public boolean addTask(final Task task) {
		if (null == getTasks()) {
			return false;
		}
		return getTasks().add(task);
	}

	@Override
	public <T> T accept(final BadgeVisitor<T> visitor) {
		return visitor.visit(this);
	}

}
