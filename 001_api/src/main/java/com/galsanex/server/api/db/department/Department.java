package com.galsanex.server.api.db.department;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.api.ModelBase;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.LastUpdatedAt;
import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel;
import com.galsanex.server.api.db.challenge.Challenge;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.db.user.User;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Index;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.validation.constraints.NotBlank;

/**
 * A group of users; tasks and challenges are assigned to departments, and departments reach
 * challenge badge levels.
 */
@Entity
public class Department extends DatabaseBean implements ModelBase, CreatedAt, LastUpdatedAt {
    /**
     * Fixed, so serialized instances stay readable after fields are added or removed.
     */
    private static final long serialVersionUID = -1706271562733398318L;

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
     * Names are unique in the table; a second department with the same name fails at the
     * database.
     */
    @NotBlank
    @Column(name = "name", nullable = false, unique = true)
    private String name;

    /**
     * Owning side of the department-user link; User.departments is the inverse side. The unique
     * index keeps a user from being stored twice in one department.
     */
    @JsonIgnore
    @ManyToMany
    @JoinTable(
            name = "DEPARTMENT_USER",
            joinColumns = @JoinColumn(name = "departmentId"),
            inverseJoinColumns = @JoinColumn(name = "userId"),
            indexes = @Index(
                    name = "INDEX_DEPARTMENT_USER",
                    columnList = "departmentId, userId",
                    unique = true))
    private List<User> members;

    /**
     * Inverse sides; the links are owned by Task.departments and Challenge.departments.
     */
    @JsonIgnore
    @ManyToMany(mappedBy = "departments")
    private List<Task> tasks;

    @JsonIgnore
    @ManyToMany(mappedBy = "departments")
    private List<Challenge> challenges;

    /**
     * Owned by DepartmentBadgeLevel.department; read through the badges endpoint.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "department")
    private Set<DepartmentBadgeLevel> departmentBadgeLevels;

    /**
     * JPA and Jackson create instances through this no-argument constructor.
     */
    public Department() { }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, and null if it was never set or loaded. Because this is
     * the owning side, changes to it are written to DEPARTMENT_USER on flush.
     */
    public List<User> getMembers() {
        return members;
    }

    /**
     * Replaces the whole owning collection. On flush the join rows follow the new list, so users
     * left out lose their membership.
     */
    public void setMembers(List<User> members) {
        this.members = members;
    }

    /**
     * Creates the list when it was never set; a user who is already a member is not added again.
     */
    public boolean addMember(User user) {
        if (this.members == null) {
            this.members = new ArrayList<>();
        }
        // Duplicate detection relies on User.equals. Without this check, a second entry for the
        // same user would break the unique index when flushed.
        if (this.members.contains(user)) {
            return false;
        }
        // ArrayList.add always returns true, so true means the user was added.
        return this.members.add(user);
    }

    /**
     * Returns false when the list is null or the user is not a member; remove relies on User
     * equals.
     */
    public boolean removeMember(User user) {
        if (this.members == null) {
            return false;
        }
        return this.members.remove(user);
    }

    /**
     * Changing this list is not stored, because Task.departments owns the link. The same holds for
     * challenges below.
     */
    public List<Task> getTasks() {
        return tasks;
    }

    public List<Challenge> getChallenges() {
        return challenges;
    }

    /**
     * Changing this set does not create or remove badge levels, because
     * DepartmentBadgeLevel.department owns the link.
     */
    public Set<DepartmentBadgeLevel> getDepartmentBadgeLevels() {
        return departmentBadgeLevels;
    }
}
