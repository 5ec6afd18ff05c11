package com.galsanex.server.api.db.ticket;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.LastUpdatedAt;
import com.galsanex.server.api.db.image.Image;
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
import javax.persistence.Transient;
import javax.validation.constraints.NotBlank;

/**
 * A problem reported by a user at a place (building, floor, room). It is either validated, which
 * awards points, or discarded; calculatedAt marks validated tickets whose points were counted.
 */
@Entity
public class Ticket extends DatabaseBean implements CreatedAt, LastUpdatedAt {

	private static final long serialVersionUID = -8406627373916244617L;

	/**
	 * All server-set values are read-only for JSON, so clients cannot set them through the API.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "createdAt", precision = InstantConverter.PRECISION, nullable = false)
	@Convert(converter = InstantConverter.class)
	private Instant createdAt;

	/**
	 * Unlike createdAt, this column is nullable, so a ticket can have no update time.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "lastUpdatedAt", precision = InstantConverter.PRECISION)
	@Convert(converter = InstantConverter.class)
	private Instant lastUpdatedAt;

	/**
	 * NotBlank rejects null, empty and whitespace-only text. Text over 2000 characters does not
	 * fit the column.
	 */
	@NotBlank
	@Column(name = "description", length = 2000, nullable = false)
	private String description;

	/**
	 * Location parts are plain text, for example "B", "2" and "2.14".
	 */
	@Column(name = "building")
	private String building;

	/**
	 * Floor and room are optional, like building. None of the three is validated.
	 */
	@Column(name = "floor")
	private String floor;

	@Column(name = "room")
	private String room;

	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "validatedOn", precision = InstantConverter.PRECISION)
	@Convert(converter = InstantConverter.class)
	private Instant validatedOn;

	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "discardedOn", precision = InstantConverter.PRECISION)
	@Convert(converter = InstantConverter.class)
	private Instant discardedOn;

	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "calculatedAt", precision = InstantConverter.PRECISION)
	@Convert(converter = InstantConverter.class)
	private Instant calculatedAt;

	/**
	 * Null until the ticket is validated.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "points")
	private Integer points;

	/**
	 * The reporting user. Nullable, because the ticket is stored before the user is set. Kept out
	 * of JSON, so a client cannot name another user.
	 */
	@JsonIgnore
	@ManyToOne
	@JoinColumn(name = "userId")
	private User user;

	/**
	 * Excluded from JSON; clients see the image as imageUrl.
	 */
	@JsonIgnore
	@OneToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.LAZY)
	@JoinColumn(name = "imageId")
	private Image image;

	/**
	 * Not persisted; set from the image before the ticket is returned.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Transient
	private String imageUrl;

	/**
	 * JPA and Jackson create instances through this no-argument constructor.
	 */
	public Ticket() { }

	@Override
	public Instant getCreatedAt() {
		return createdAt;
	}

	@Override
	public void setCreatedAt(final Instant createdAt) {
		this.createdAt = createdAt;
	}

	@Override
	public Instant getLastUpdatedAt() {
		return lastUpdatedAt;
	}

	@Override
	public void setLastUpdatedAt(final Instant lastUpdatedAt) {
		this.lastUpdatedAt = lastUpdatedAt;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(final String building) {
		this.building = building;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(final String floor) {
		this.floor = floor;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(final String room) {
		this.room = room;
	}

	public Instant getValidatedOn() {
		return validatedOn;
	}

	public void setValidatedOn(final Instant validatedOn) {
		this.validatedOn = validatedOn;
	}

	public Instant getDiscardedOn() {
		return discardedOn;
	}

	public void setDiscardedOn(final Instant discardedOn) {
		this.discardedOn = discardedOn;
	}

	public Instant getCalculatedAt() {
		return calculatedAt;
	}

	public void setCalculatedAt(final Instant calculatedAt) {
		this.calculatedAt = calculatedAt;
	}

	/**
	 * Null before validation, so unboxing the result into an int throws a NullPointerException.
	 */
	public Integer getPoints() {
		return points;
	}

	public void setPoints(final Integer points) {
		this.points = points;
	}

	/**
	 * May be null, because the ticket can be stored before its user is set.
	 */
	public User getUser() {
		return user;
	}

	public void setUser(final User user) {
		this.user = user;
	}

	/**
	 * Lazy, so the image is loaded on first access, which needs an open persistence context.
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * Replacing the image does not delete the old one. The REMOVE cascade applies only when the
	 * ticket itself is removed.
	 */
	public void setImage(final Image image) {
		this.image = image;
	}

	/**
	 * Not stored, so it is null on every loaded ticket until it is set.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Setting the URL does not change the stored image.
	 */
	public void setImageUrl(final String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
