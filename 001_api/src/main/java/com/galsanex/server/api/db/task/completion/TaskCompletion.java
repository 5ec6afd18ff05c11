package com.galsanex.server.api.db.task.completion;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.db.user.User;

import java.time.Instant;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;

/**
 * One completion of a task by a user, with the points rewarded at that moment and an optional
 * proof image.
 */
@Entity
public class TaskCompletion extends DatabaseBean implements CreatedAt {

	private static final long serialVersionUID = 6393713566245493590L;

	/**
	 * Read-only for JSON, so clients cannot set the creation time.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "createdAt", precision = InstantConverter.PRECISION, nullable = false)
	@Convert(converter = InstantConverter.class)
	private Instant createdAt;

	/**
	 * When the task was completed. DATE is an SQL word, so the column has another name.
	 */
	@Column(name = "completionDate", precision = InstantConverter.PRECISION, nullable = false)
	@Convert(converter = InstantConverter.class)
	private Instant date;

	/**
	 * Copied from the task at completion time.
	 */
	@Column(name = "rewardedPoints", nullable = false)
	private int rewardedPoints;

	/**
	 * Required. A completion cannot be stored without its task.
	 */
	@ManyToOne
	@JoinColumn(name = "taskId", nullable = false)
	private Task task;

	/**
	 * Owning side of User.completions.
	 */
	@ManyToOne
	@JoinColumn(name = "userId", nullable = false)
	private User user;

	/**
	 * Excluded from JSON, so the image bytes are not sent; persisting or removing the completion
	 * cascades to this Image.
	 */
	@JsonIgnore
	@OneToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.LAZY)
	@JoinColumn(name = "proofId")
	private Image proof;

	/**
	 * JPA and Jackson create instances through this no-argument constructor.
	 */
	public TaskCompletion() { }

	@Override
	public Instant getCreatedAt() {
		return createdAt;
	}

	@Override
	public void setCreatedAt(final Instant createdAt) {
		this.createdAt = createdAt;
	}

	public Instant getDate() {
		return date;
	}

	public void setDate(final Instant date) {
		this.date = date;
	}

	public int getRewardedPoints() {
		return rewardedPoints;
	}

	/**
	 * Because the value is a copy in its own column, later changes to the task's points leave past
	 * completions unchanged.
	 */
	public void setRewardedPoints(final int rewardedPoints) {
		this.rewardedPoints = rewardedPoints;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(final Task task) {
		this.task = task;
	}

	public User getUser() {
		return user;
	}

	public void setUser(final User user) {
		this.user = user;
	}

	/**
	 * Lazy, so the image is loaded on first access, which needs an open persistence context.
	 */
	public Image getProof() {
		return proof;
	}

	/**
	 * Replacing the proof does not delete the old Image. The REMOVE cascade applies only when the
	 * completion itself is removed.
	 */
	public void setProof(final Image proof) {
		this.proof = proof;
	}

}
