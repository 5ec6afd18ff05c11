package com.galsanex.server.api.db.badge.level;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.DatabaseBean;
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

/**
 * Common part of task and challenge badge levels, stored in one table and told apart by a
 * one-character discriminator (see DbConstants). The level number is assigned by the managers
 * from the list position, starting at 1.
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type", discriminatorType = DiscriminatorType.STRING, length = 1)
public abstract class BadgeLevel extends DatabaseBean implements CreatedAt {

	private static final long serialVersionUID = 5391508276403158427L;

	/**
	 * Read-only for JSON: a value sent by the client is dropped, and the server sets it.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "createdAt", precision = InstantConverter.PRECISION, nullable = false)
	@Convert(converter = InstantConverter.class)
	private Instant createdAt;

	/**
	 * Set by the managers from the list position when a level is created.
	 */
	@Column(name = "level", nullable = false)
	private int level;

	/**
	 * Unlike Badge.name, this column is nullable and has no NotBlank, so a level may have no name.
	 */
	@Column(name = "name")
	private String name;

	/**
	 * Kept out of JSON; clients see the image as url.
	 */
	@JsonIgnore
	@OneToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.LAZY)
	@JoinColumn(name = "imageId")
	private Image image;

	/**
	 * Not persisted; filled from the image before the level goes out.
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

	/**
	 * Primitive, so an unset level stays 0, a value the numbering from 1 never produces.
	 */
	public int getLevel() {
		return level;
	}

	public void setLevel(final int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public Image getImage() {
		return image;
	}

	/**
	 * Replacing the image leaves the old one in place: REMOVE cascades only when the level itself
	 * is removed.
	 */
	public void setImage(final Image image) {
		this.image = image;
	}

	/**
	 * Not persisted, so a freshly loaded level has a null url until it is filled.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	/**
	 * Double dispatch to the visitor method of the concrete level kind.
	 */
	public abstract <T> T accept(BadgeLevelVisitor<T> visitor);

}
