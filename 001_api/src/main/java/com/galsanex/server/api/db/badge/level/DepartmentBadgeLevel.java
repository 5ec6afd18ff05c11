/*
 * Join entity recording that a department reached a challenge badge level, and when. Its composite
 * key is filled from the two associations through @MapsId, so each id shares its association's
 * column. For JSON it also exposes the parent badge as a derived badge property.
 */
package com.galsanex.server.api.db.badge.level;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.badge.ChallengeBadge;
import com.galsanex.server.api.db.department.Department;

import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapsId;
import javax.persistence.Table;

@Entity
@Table(name = "DEPARTMENT_BADGELEVEL")
public class DepartmentBadgeLevel {

    @EmbeddedId
    private DepartmentBadgeLevelKey id;

    @ManyToOne
    @MapsId("departmentId")
    @JoinColumn(name = "departmentId")
    private Department department;

    @ManyToOne
    @MapsId("challengeBadgeLevelId")
    @JoinColumn(name = "challengeBadgeLevelId")
    private ChallengeBadgeLevel challengeBadgeLevel;

    /**
     * Stored through InstantConverter at its precision. The column is non-nullable, so the value
     * must be set before insert.
     */
    @Convert(converter = InstantConverter.class)
    @Column(name = "achievedAt", precision = InstantConverter.PRECISION, nullable = false)
    private Instant achievedAt;

    public DepartmentBadgeLevelKey getId() {
        return id;
    }

    public void setId(final DepartmentBadgeLevelKey id) {
        this.id = id;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(final Department department) {
        this.department = department;
    }

    public ChallengeBadgeLevel getChallengeBadgeLevel() {
        return challengeBadgeLevel;
    }

    public void setChallengeBadgeLevel(final ChallengeBadgeLevel challengeBadgeLevel) {
        this.challengeBadgeLevel = challengeBadgeLevel;
    }

    public Instant getAchievedAt() {
        return achievedAt;
    }

    public void setAchievedAt(final Instant achievedAt) {
        this.achievedAt = achievedAt;
    }

    /**
     * Serialised as badge by following the level to its badge. It returns null when no level is
     * set, and also when that level has no badge.
     */
    @JsonProperty("badge")
    public ChallengeBadge getChallengeBadge() {
        if (null == getChallengeBadgeLevel()) {
            return null;
        }
        return getChallengeBadgeLevel().getChallengeBadge();
    }

}
