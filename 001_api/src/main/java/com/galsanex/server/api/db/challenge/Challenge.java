package com.galsanex.server.api.db.challenge;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.LastUpdatedAt;
import com.galsanex.server.api.db.badge.ChallengeBadge;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.validation.group.Create;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Index;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Common part of task and GalsaNex challenges, stored in one table and told apart by a
 * one-character discriminator (see DbConstants). Requests carry an abstract Challenge, so the JSON
 * names the kind in a "type" property: "TaskChallenge" or "GalsaNexChallenge".
 */
@Entity
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type", discriminatorType = DiscriminatorType.STRING, length = 1)
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "type")
@JsonSubTypes({
    // These names are the accepted values of the JSON type property, and renaming one breaks
    // clients that send the old name. A request without a type cannot be read, because Challenge
    // is abstract.
    @JsonSubTypes.Type(value = TaskChallenge.class, name = "TaskChallenge"),
    @JsonSubTypes.Type(value = GalsaNexChallenge.class, name = "GalsaNexChallenge")
})
public abstract class Challenge extends DatabaseBean implements CreatedAt, LastUpdatedAt {
    // Changing this value makes earlier serialized Challenge instances unreadable.
    private static final long serialVersionUID = 2830184614937826017L;

    /**
     * The timestamps are read-only for JSON; the server sets them.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "createdAt", precision = InstantConverter.PRECISION, nullable = false)
    @Convert(converter = InstantConverter.class)
    private Instant createdAt;

    // Not declared nullable=false, so a challenge that was never updated may hold null here.
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "lastUpdatedAt", precision = InstantConverter.PRECISION)
    @Convert(converter = InstantConverter.class)
    private Instant lastUpdatedAt;

    /**
     * Null while the challenge is open; set once when it is completed.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "completedAt", precision = InstantConverter.PRECISION)
    @Convert(converter = InstantConverter.class)
    private Instant completedAt;

    // NotBlank applies only through bean validation. nullable=false reaches the schema only, so a
    // blank name is still accepted by the database.
    @NotBlank
    @Column(name = "name", nullable = false)
    private String name;

    @Column(name = "description")
    private String description;

    /**
     * The challenge applies between these two instants; the queries compare both.
     */
    @NotNull
    @Column(name = "validFrom", precision = InstantConverter.PRECISION)
    @Convert(converter = InstantConverter.class)
    private Instant validFrom;

    // As with validFrom, NotNull is enforced by bean validation only; the column definition allows
    // null.
    @NotNull
    @Column(name = "validUntil", precision = InstantConverter.PRECISION)
    @Convert(converter = InstantConverter.class)
    private Instant validUntil;

    /**
     * Owning side of ChallengeBadge.challenge. Required on create only; the badge comes in with the
     * challenge and is saved through the cascade.
     */
    @NotNull(groups = { Create.class })
    @Valid
    @OneToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REMOVE })
    @JoinColumn(name = "badgeId")
    private ChallengeBadge badge;

    /**
     * Excluded from JSON; clients see the image as url.
     */
    @JsonIgnore
    @OneToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.LAZY)
    @JoinColumn(name = "imageId")
    private Image image;

    /**
     * Not persisted; filled from the image before the challenge goes out.
     */
    @Transient
    private String url;

    /**
     * Owning side of the challenge-department link (Department.challenges is mapped by it); the
     * unique index keeps a pair from being stored twice. Clients read it through its own endpoint.
     */
    @JsonIgnore
    @ManyToMany
    @JoinTable(
        name = "CHALLENGE_DEPARTMENT",
        joinColumns = @JoinColumn(name = "challengeId"),
        inverseJoinColumns = @JoinColumn(name = "departmentId"),
        indexes = @Index(name = "INDEX_CHALLENGE_DEPARTMENT", columnList = "challengeId, departmentId", unique = true)
    )
    private List<Department> departments;

    @Override
    public Instant getCreatedAt() {
        return createdAt;
    }

    @Override
    public void setCreatedAt(Instant createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public Instant getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    @Override
    public void setLastUpdatedAt(Instant lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public Instant getCompletedAt() {
        return completedAt;
    }

    public void setCompletedAt(Instant completedAt) {
        this.completedAt = completedAt;
    }

    /**
     * Left out of JSON, which already carries completedAt.
     */
    @JsonIgnore
    public boolean isCompleted() {
        // Derived from completedAt alone, so there is no separate flag to keep in step.
        return completedAt != null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Instant getValidFrom() {
        return validFrom;
    }

    public void setValidFrom(Instant validFrom) {
        this.validFrom = validFrom;
    }

    public Instant getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(Instant validUntil) {
        this.validUntil = validUntil;
    }

    // Cascades PERSIST, MERGE and REMOVE: merging a challenge merges its badge, and deleting the
    // challenge deletes the badge.
    public ChallengeBadge getBadge() {
        return badge;
    }

    public void setBadge(ChallengeBadge badge) {
        this.badge = badge;
    }

    public Image getImage() {
        return image;
    }

    // Replacing the image does not delete the old one: REMOVE cascades only when the challenge
    // itself is removed.
    public void setImage(Image image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // Returns null for a new challenge that was never given departments, until addDepartment
    // creates the list.
    public List<Department> getDepartments() {
        return departments;
    }

    // Being the owning side, this list is what gets written to CHALLENGE_DEPARTMENT. Changing
    // Department.challenges alone is not saved.
    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    /**
     * Creates the list when it was never set, so a department is never silently dropped.
     */
    public boolean addDepartment(Department department) {
        // Only this side is updated. Department.challenges stays unchanged in memory until it is
        // reloaded.
        if (getDepartments() == null)
            setDepartments(new ArrayList<>());
        // A department already in the list is added a second time, and on save the unique index
        // rejects the repeated pair.
        return getDepartments().add(department);
    }

    /**
     * Dispatches to the visitor method of the concrete challenge type.
     */
    public abstract <T> T accept(ChallengeVisitor<T> visitor);

}
