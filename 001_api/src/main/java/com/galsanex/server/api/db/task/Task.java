/*
 * JPA entity for a task, holding a unique title, reward points, a cooldown, scan and proof-image
 * flags, an optional validity window of instants and an optional daily time window. It also has
 * optional symbol and image pictures and links to departments, badges and challenges. Those
 * relations and pictures are hidden from JSON; clients see the transient symbolUrl and imageUrl
 * strings instead, which are not stored and get their values only through their setters. Bean
 * Validation checks the title and that validFrom is not after validUntil.
 */
package com.galsanex.server.api.db.task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.api.ModelBase;
import com.galsanex.server.api.converter.DurationConverter;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.converter.LocalTimeConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.LastUpdatedAt;
import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.challenge.TaskChallenge;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.image.Image;

import de.yathos.common.validation.URLString;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.AssertTrue;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

@Entity
public class Task extends DatabaseBean implements ModelBase, CreatedAt, LastUpdatedAt {
    private static final long serialVersionUID = -5294995247984471951L;

    /**
     * Read-only for JSON and required in the database; it is set through setCreatedAt.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "createdAt", precision = InstantConverter.PRECISION, nullable = false)
    @Convert(converter = InstantConverter.class)
    private Instant createdAt;

    /**
     * Nullable, unlike createdAt, so a task can be stored without it.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "lastUpdatedAt", precision = InstantConverter.PRECISION)
    @Convert(converter = InstantConverter.class)
    private Instant lastUpdatedAt;

    /**
     * NotBlank rejects null, empty and whitespace-only titles. The unique column makes a second
     * task with the same title fail at the database on insert or update.
     */
    @NotBlank
    @Column(name = "title", nullable = false, unique = true)
    private String title;

    @Column(name = "description")
    private String description;

    /**
     * A primitive boolean can never be null, so a value missing from JSON becomes false.
     */
    @NotNull
    @Column(name = "startWithoutScan", nullable = false)
    private boolean startWithoutScan;

    @NotNull
    @Column(name = "requiresProofImage", nullable = false)
    private boolean requiresProofImage;

    /**
     * Stored as text through DurationConverter in a column of its LENGTH; the Schema annotation
     * describes it to API clients as a string in duration format.
     */
    @NotNull
    @Schema(type = "string", format = "duration")
    @Column(name = "cooldown", length = DurationConverter.LENGTH, nullable = false)
    @Convert(converter = DurationConverter.class)
    private Duration cooldown;

    /**
     * Either bound may be null; isBeginAtBeforeEndAt compares the two only when both are set.
     */
    @Column(name = "validFrom", precision = InstantConverter.PRECISION)
    @Convert(converter = InstantConverter.class)
    private Instant validFrom;

    @Column(name = "validUntil", precision = InstantConverter.PRECISION)
    @Convert(converter = InstantConverter.class)
    private Instant validUntil;

    /**
     * A time of day with no date or zone, stored through LocalTimeConverter.
     */
    @Schema(type = "string", format = "date-time")
    @Column(name = "timeFrom", length = LocalTimeConverter.LENGTH)
    @Convert(converter = LocalTimeConverter.class)
    private LocalTime timeFrom;

    @Schema(type = "string", format = "date-time")
    @Column(name = "timeUntil", length = LocalTimeConverter.LENGTH)
    @Convert(converter = LocalTimeConverter.class)
    private LocalTime timeUntil;

    /**
     * A primitive int, so an omitted value becomes 0.
     */
    @NotNull
    @Column(name = "rewardPoints", nullable = false)
    private int rewardPoints;

    /**
     * Saving a new Task also saves a new symbol Image, and through it that Image's blob; deleting
     * the Task deletes its symbol. JsonIgnore keeps the entity and its bytes out of responses.
     */
    @JsonIgnore
    @OneToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.LAZY)
    @JoinColumn(name = "symbolId")
    private Image symbol;

    /**
     * Not persisted and checked by the URLString constraint; its value comes only from
     * setSymbolUrl.
     */
    @URLString
    @Transient
    private String symbolUrl;

    /**
     * Cascades and is hidden from JSON in the same way as symbol, through its own imageId column.
     */
    @JsonIgnore
    @OneToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.LAZY)
    @JoinColumn(name = "imageId")
    private Image image;

    @URLString
    @Transient
    private String imageUrl;

    /**
     * Task owns this many-to-many side, so changes to this list are what the provider writes to
     * TASK_DEPARTMENT. The unique index on the pair makes linking the same department twice fail
     * when the changes are flushed.
     */
    @JsonIgnore
    @ManyToMany
    @JoinTable(
            name = "TASK_DEPARTMENT",
            joinColumns = @JoinColumn(name = "taskId"),
            inverseJoinColumns = @JoinColumn(name = "departmentId"),
            indexes = @Index(
                    name = "INDEX_TASK_DEPARTMENT",
                    columnList = "taskId, departmentId",
                    unique = true))
    private List<Department> departments;

    /**
     * Inverse side mapped by TaskBadge.tasks, so edits made only to this list are not written to
     * the database; the same holds for challenges.
     */
    @JsonIgnore
    @ManyToMany(mappedBy = "tasks")
    private List<TaskBadge> badges;

    @JsonIgnore
    @ManyToMany(mappedBy = "tasks")
    private List<TaskChallenge> challenges;

    /**
     * The lists start as null because the fields have no initializer.
     */
    public Task() { }

    @Override
    public Instant getCreatedAt() {
        return this.createdAt;
    }

    @Override
    public void setCreatedAt(Instant createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public Instant getLastUpdatedAt() {
        return this.lastUpdatedAt;
    }

    @Override
    public void setLastUpdatedAt(Instant lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isStartWithoutScan() {
        return startWithoutScan;
    }

    public void setStartWithoutScan(boolean startWithoutScan) {
        this.startWithoutScan = startWithoutScan;
    }

    public boolean isRequiresProofImage() {
        return requiresProofImage;
    }

    public void setRequiresProofImage(boolean requiresProofImage) {
        this.requiresProofImage = requiresProofImage;
    }

    public Duration getCooldown() {
        return cooldown;
    }

    public void setCooldown(Duration cooldown) {
        this.cooldown = cooldown;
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

    public LocalTime getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(LocalTime timeFrom) {
        this.timeFrom = timeFrom;
    }

    public LocalTime getTimeUntil() {
        return timeUntil;
    }

    public void setTimeUntil(LocalTime timeUntil) {
        this.timeUntil = timeUntil;
    }

    public int getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }

    public Image getSymbol() {
        return symbol;
    }

    public void setSymbol(Image symbol) {
        this.symbol = symbol;
    }

    public String getSymbolUrl() {
        return symbolUrl;
    }

    public void setSymbolUrl(String symbolUrl) {
        this.symbolUrl = symbolUrl;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    /**
     * Works only once departments holds a list: a new Task without setDepartments throws a
     * NullPointerException here. The result is that of List.add.
     */
    public boolean addDepartment(Department department) {
        return this.getDepartments().add(department);
    }

    /**
     * Badges has no setter because the link is managed from the TaskBadge side.
     */
    public List<TaskBadge> getBadges() {
        return badges;
    }

    /**
     * Bean Validation runs this private check as a property and reports the message when it
     * returns false. Example: validFrom 10:00 and validUntil 09:00 on the same day give a duration
     * of minus one hour, which is negative, so the check fails; equal instants give zero and pass;
     * a missing bound passes.
     */
    @AssertTrue(message = "validFrom must be before validUntil")
    private boolean isBeginAtBeforeEndAt() {
        if (this.validFrom != null && this.validUntil != null) {
            return !this.getValidDuration().isNegative();
        }
        return true;
    }

    /**
     * Positive when validUntil is later; it is called only after both bounds are known to be
     * non-null.
     */
    private Duration getValidDuration() {
        return Duration.between(this.validFrom, this.validUntil);
    }
}
