package com.galsanex.server.api.db.user;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.api.ModelBase;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.LastUpdatedAt;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.facility.FacilityBooking;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.task.completion.TaskCompletion;
import com.galsanex.server.api.db.ticket.Ticket;
import com.galsanex.server.api.validation.group.Own;

import de.yathos.common.authentication.SaltUtil;
import de.yathos.common.java2dto.annotations.DtoIgnore;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.Email;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.Null;

/**
 * A person who logs in, belongs to departments and collects points. The table is called USERS
 * because USER is a reserved word in H2.
 */
@Entity
@Table(name = "USERS")
public class User extends DatabaseBean implements ModelBase, CreatedAt, LastUpdatedAt {

	private static final long serialVersionUID = 2754330316218377513L;

	/**
	 * Sets both the length of each generated salt and the salt column. Stored salts keep their old
	 * length, and checks still work because they use the stored salt.
	 */
	private static final int SALT_LENGTH = 32;

	/**
	 * Changing this invalidates every stored hash, since isSamePassword re-hashes with it. SHA-256
	 * gives 32 bytes, which is 64 hex characters, matching the passwordHash column.
	 */
	private static final String HASH_ALGORITHM = "SHA-256";

	/**
	 * Both timestamps are read-only for JSON, so clients cannot set them through the API.
	 */
	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "createdAt", precision = InstantConverter.PRECISION, nullable = false)
	@Convert(converter = InstantConverter.class)
	private Instant createdAt;

	@JsonProperty(access = JsonProperty.Access.READ_ONLY)
	@Column(name = "lastUpdatedAt", precision = InstantConverter.PRECISION)
	@Convert(converter = InstantConverter.class)
	private Instant lastUpdatedAt;

	/**
	 * Login name; unique, so a login by name finds at most one user.
	 */
	@NotBlank
	@Column(name = "userName", nullable = false, unique = true)
	private String userName;

	/**
	 * Also accepted as login name, and unique for the same reason.
	 */
	@NotBlank
	@Email
	@Column(name = "email", nullable = false, unique = true)
	private String email;

	/**
	 * First name, last name and phone are optional and not validated.
	 */
	@Column(name = "firstName")
	private String firstName;

	@Column(name = "lastName")
	private String lastName;

	@Column(name = "phone")
	private String phone;

	/**
	 * A user who edits his own record must not send a role, so nobody can make himself admin.
	 */
	@Null(groups = { Own.class })
	@Column(name = "userRole", length = 5, nullable = false)
	@Enumerated(EnumType.STRING)
	private UserRole userRole;

	/**
	 * Random salt of the password hash; never part of JSON in either direction.
	 */
	@JsonIgnore
	@DtoIgnore
	@Column(name = "salt", length = SALT_LENGTH, nullable = false)
	private String salt;

	/**
	 * Lowercase hex SHA-256 of salt followed by password; never part of JSON in either direction.
	 */
	@JsonIgnore
	@DtoIgnore
	@Column(name = "passwordHash", length = 64, nullable = false)
	private String passwordHash;

	/**
	 * Excluded from JSON; clients see the image as url.
	 */
	@JsonIgnore
	@OneToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.LAZY)
	@JoinColumn(name = "imageId")
	private Image image;

	/**
	 * Not persisted; set from the image before the user is returned.
	 */
	@Transient
	private String url;

	/**
	 * Inverse side; Department.members owns the link, so membership changes must be made there.
	 */
	@JsonIgnore
	@ManyToMany(mappedBy = "members")
	private List<Department> departments;

	/**
	 * The remaining collections are inverse sides, kept out of JSON; they have their own
	 * endpoints.
	 */
	@JsonIgnore
	@OneToMany(mappedBy = "user")
	private List<Ticket> tickets;

	@JsonIgnore
	@OneToMany(mappedBy = "user")
	private List<TaskCompletion> completions;

	@JsonIgnore
	@OneToMany(mappedBy = "user")
	private Set<UserBadgeLevel> userBadgeLevels;

	@JsonIgnore
	@OneToMany(mappedBy = "user")
	private Set<FacilityBooking> facilityBookings;

	public User() { }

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(final String phone) {
		this.phone = phone;
	}

	public UserRole getUserRole() {
		return userRole;
	}

	/**
	 * No check here. The Own group restriction applies only when validation with that group runs.
	 */
	public void setUserRole(final UserRole userRole) {
		this.userRole = userRole;
	}

	/**
	 * Derived from userRole, so it is left out of JSON.
	 */
	@JsonIgnore
	public boolean isAdmin() {
		// A null role counts as not admin; comparing enums with == cannot throw.
		return UserRole.ADMIN == userRole;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(final Image image) {
		this.image = image;
	}

	/**
	 * Not stored, so it is null on every loaded user until it is set.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public List<Department> getDepartments() {
		return departments;
	}

	/**
	 * Changing this list alone is not stored.
	 */
	public void setDepartments(final List<Department> departments) {
		this.departments = departments;
	}

	/**
	 * Sets a new password: a fresh random salt is drawn and only the hash is kept.
	 */
	public void updatePassword(final String password) {
		// The salt must be set before hashing, because the hash is computed from it. A fresh salt
		// on every call means the same password gives a different hash each time.
		this.salt = SaltUtil.createRandomString(SALT_LENGTH);
		this.passwordHash = hash(this.salt, password);
	}

	/**
	 * True when the password hashes with the stored salt to the stored hash; false for a null
	 * password or a user without password.
	 */
	public boolean isSamePassword(final String password) {
		// Salt and hash are null for a user whose password was never set, so no password matches.
		if (password == null || salt == null || passwordHash == null) {
			return false;
		}
		// The hash is hex text, so its UTF-8 bytes match its characters. Arrays of different
		// lengths compare as not equal.
		final byte[] expected = passwordHash.getBytes(StandardCharsets.UTF_8);
		final byte[] actual = hash(salt, password).getBytes(StandardCharsets.UTF_8);
		// Constant-time comparison, so the time taken tells nothing about the hash.
		return MessageDigest.isEqual(expected, actual);
	}

	/**
	 * Lowercase hex of SHA-256 over the UTF-8 bytes of salt + password.
	 */
	private static String hash(final String salt, final String password) {
		try {
			// getInstance returns a new MessageDigest each call, so concurrent calls share no
			// state.
			final MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
			// No separator is used, so stored hashes depend on this exact concatenation order.
			final byte[] hash = digest.digest((salt + password).getBytes(StandardCharsets.UTF_8));
			// Two hex characters per byte: 32 bytes give 64 characters.
			final StringBuilder hex = new StringBuilder(hash.length * 2);
			for (final byte b : hash) {
				// The mask removes sign extension. For the byte 0xA7 (-89), b >> 4 is -6, and &
				// 0xf makes it 10, so 'a'. The low nibble gives '7', producing "a7". forDigit
				// yields lowercase letters.
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (final NoSuchAlgorithmException e) {
			// Every Java platform must support SHA-256.
			throw new IllegalStateException(HASH_ALGORITHM + " is not available", e);
		}
	}

}
