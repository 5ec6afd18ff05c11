/*
 * JPA static metamodel for the User entity. Single-valued attributes such as userName, email and
 * userRole are SingularAttribute fields, and the collection relations to tickets, completions,
 * departments, badge levels and bookings use ListAttribute or SetAttribute to match how each
 * collection is declared on User. Criteria queries use these fields for type-checked paths and
 * joins, and the String constants carry the same names for lookups by name.
 */
package com.galsanex.server.api.db.user;

import com.galsanex.server.api.db.DatabaseBean_;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.facility.FacilityBooking;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.task.completion.TaskCompletion;
import com.galsanex.server.api.db.ticket.Ticket;

import java.time.Instant;

import javax.persistence.metamodel.ListAttribute;
import javax.persistence.metamodel.SetAttribute;
import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * The meta model class for the {@code User} entity.
 *
 * @see DatabaseBean_
 * @see User
 */
@StaticMetamodel(User.class)
public abstract class User_ extends DatabaseBean_ {

	public static volatile SingularAttribute<User, String> lastName;
	public static volatile SingularAttribute<User, Image> image;
	public static volatile SingularAttribute<User, String> salt;
	/**
	 * A ListAttribute here, unlike the SetAttribute on userBadgeLevels, means the entity field is
	 * a List. Changing the collection type on User requires changing this declaration to match, or
	 * the provider's metamodel binding will not line up.
	 */
	public static volatile ListAttribute<User, Ticket> tickets;
	public static volatile SingularAttribute<User, Instant> lastUpdatedAt;
	public static volatile SetAttribute<User, UserBadgeLevel> userBadgeLevels;
	public static volatile ListAttribute<User, TaskCompletion> completions;
	public static volatile SingularAttribute<User, String> userName;
	public static volatile SingularAttribute<User, String> passwordHash;
	public static volatile SingularAttribute<User, Instant> createdAt;
	public static volatile SingularAttribute<User, String> firstName;
	public static volatile SingularAttribute<User, String> phone;
	public static volatile ListAttribute<User, Department> departments;
	/**
	 * Typed by the UserRole enum, so Criteria comparisons on this path take UserRole constants
	 * rather than strings.
	 */
	public static volatile SingularAttribute<User, UserRole> userRole;
	public static volatile SingularAttribute<User, String> email;
	public static volatile SetAttribute<User, FacilityBooking> facilityBookings;

	/**
	 * Names mirror the attribute fields exactly, for example USER_NAME is "userName". They must
	 * stay in step with the fields when attributes are added or renamed.
	 */
	public static final String LAST_NAME = "lastName";
	public static final String IMAGE = "image";
	public static final String SALT = "salt";
	public static final String TICKETS = "tickets";
	public static final String LAST_UPDATED_AT = "lastUpdatedAt";
	public static final String USER_BADGE_LEVELS = "userBadgeLevels";
	public static final String COMPLETIONS = "completions";
	public static final String USER_NAME = "userName";
	public static final String PASSWORD_HASH = "passwordHash";
	public static final String CREATED_AT = "createdAt";
	public static final String FIRST_NAME = "firstName";
	public static final String PHONE = "phone";
	public static final String DEPARTMENTS = "departments";
	public static final String USER_ROLE = "userRole";
	public static final String EMAIL = "email";
	public static final String FACILITY_BOOKINGS = "facilityBookings";

}
