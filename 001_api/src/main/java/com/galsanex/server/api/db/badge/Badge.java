package com.galsanex.server.api.db.badge;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.LastUpdatedAt;
import com.galsanex.server.api.db.image.Image;

import java.time.Instant;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotBlank;

/**
 * Common part of task and challenge badges. The kinds are told apart by a one-character
 * discriminator (see DbConstants). Each kind keeps its own columns in a table of its own, because
 * TaskBadge has non-null columns that a challenge badge row could not fill in a shared table.
 * Requests carry the concrete kind, so no JSON type information is needed here.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn(name = "type", discriminatorType = DiscriminatorType.STRING, length = 1)
public abstract class Badge extends DatabaseBean implements CreatedAt, LastUpdatedAt {

	/**
	 * Changing this value makes earlier serialized Badge instances unreadable.
	 */
	private static final long serialVersionUID = -2087451193512603873L;

	/**
	 * Both timestamps are read-only for JSON; they are set by the server.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "createdAt", precision = InstantConverter.PRECISION, nullable = false)
	@Convert(converter = InstantConverter.class)
	private Instant createdAt;

	/**
	 * Not declared nullable=false, so a badge that was never updated may hold null here.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "lastUpdatedAt", precision = InstantConverter.PRECISION)
	@Convert(converter = InstantConverter.class)
	private Instant lastUpdatedAt;

	/**
	 * NotBlank applies only through bean validation. nullable=false reaches the schema only, so
	 * the database still accepts an empty or blank name.
	 */
	@NotBlank
	@Column(name = "name", nullable = false)
	private String name;

	@Column(name = "description")
	private String description;

	/**
	 * Kept out of JSON; clients see the image as url.
	 */
	@JsonIgnore
	@OneToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.LAZY)
	@JoinColumn(name = "imageId")
	private Image image;

	/**
	 * Not persisted; filled from the image by the manager before the badge goes out.
	 */
	@Transient
	private String url;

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

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * Replacing the image does not delete the old one: REMOVE cascades only when the badge itself
	 * is removed. A new image is saved with the badge through PERSIST.
	 */
	public void setImage(final Image image) {
		this.image = image;
	}

	/**
	 * Not persisted, so a freshly loaded badge has a null url until the manager fills it.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * Double dispatch to the visitor method of the concrete badge kind.
	 */
	public abstract <T> T accept(BadgeVisitor<T> visitor);

}
