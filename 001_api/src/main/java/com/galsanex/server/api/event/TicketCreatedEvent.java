package com.galsanex.server.api.event;

import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.ticket.Ticket;

/**
 * This bean is a representation of the ticket created event.
 *
 */
public class TicketCreatedEvent {

	private final Image image;
	private final String description;
	private final String building;
	private final String floor;
	private final String room;
	private final String ticketId;

	/**
	 * ticketId is passed as given; the other constructor fills it from the ticket's id hash.
	 */
	public TicketCreatedEvent(Image image, String description, String building, String floor, String room, String ticketId) {
		this.image = image;
		this.description = description;
		this.building = building;
		this.floor = floor;
		this.room = room;
		this.ticketId = ticketId;
	}

	/**
	 * Copies values from the ticket at construction time, so later changes to the ticket do not
	 * show up in the event. The ticket must not be null.
	 */
	public TicketCreatedEvent(Ticket ticket) {
		this.image = ticket.getImage();
		this.description = ticket.getDescription();
		this.building = ticket.getBuilding();
		this.floor = ticket.getFloor();
		this.room = ticket.getRoom();
		// The id hash is used as the ticket id rather than the raw database id.
		this.ticketId = ticket.getIdHash();
	}

	/**
	 * @return The image associated with the ticket that was created by the user.
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * @return The description of the ticket created by the user.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return The building of the ticket.
	 */
	public String getBuilding() {
		return building;
	}

	public String getFloor() {
		return floor;
	}

	public String getRoom() {
		return room;
	}

	public String getTicketId() {
		return ticketId;
	}
}
