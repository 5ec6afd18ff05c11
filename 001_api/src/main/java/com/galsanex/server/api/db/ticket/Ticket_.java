/*
 * JPA static metamodel for the Ticket entity. It gives Criteria queries type-checked paths to its
 * Instant, String, Image, User and Integer attributes. It also holds matching name constants for
 * string-based paths, and it inherits the common attributes from DatabaseBean_.
 */
package com.galsanex.server.api.db.ticket;

import com.galsanex.server.api.db.DatabaseBean_;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.user.User;

import java.time.Instant;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

/**
 * The meta model class for the {@code Ticket} entity.
 *
 * @see DatabaseBean_
 * @see Ticket
 */
@StaticMetamodel(Ticket.class)
public abstract class Ticket_ extends DatabaseBean_ {

	/**
	 * These volatile fields stay null until the persistence provider initializes the metamodel, so
	 * reading them from static initializers or before the provider has started yields null paths.
	 */
	public static volatile SingularAttribute<Ticket, Instant> discardedOn;
	public static volatile SingularAttribute<Ticket, Instant> createdAt;
	public static volatile SingularAttribute<Ticket, Image> image;
	public static volatile SingularAttribute<Ticket, Instant> validatedOn;
	public static volatile SingularAttribute<Ticket, Instant> lastUpdatedAt;
	public static volatile SingularAttribute<Ticket, String> description;
	public static volatile SingularAttribute<Ticket, String> floor;
	public static volatile SingularAttribute<Ticket, User> user;
	public static volatile SingularAttribute<Ticket, String> building;
	public static volatile SingularAttribute<Ticket, String> room;
	public static volatile SingularAttribute<Ticket, Instant> calculatedAt;
	public static volatile SingularAttribute<Ticket, Integer> points;

	/**
	 * The constants duplicate the attribute names above one for one. Adding or renaming an
	 * attribute means changing both the field and its constant, or name-based lookups will stop
	 * matching.
	 */
	public static final String DISCARDED_ON = "discardedOn";
	public static final String CREATED_AT = "createdAt";
	public static final String IMAGE = "image";
	public static final String VALIDATED_ON = "validatedOn";
	public static final String LAST_UPDATED_AT = "lastUpdatedAt";
	public static final String DESCRIPTION = "description";
	public static final String FLOOR = "floor";
	public static final String USER = "user";
	public static final String BUILDING = "building";
	public static final String ROOM = "room";
	public static final String CALCULATED_AT = "calculatedAt";
	public static final String POINTS = "points";

}
