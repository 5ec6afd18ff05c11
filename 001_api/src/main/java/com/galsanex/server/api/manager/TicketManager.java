/*
 * Ticket contract. create builds a ticket from a request for a user id, accept and discard act on
 * a ticket by id and return it, and getTicketsResult builds a per-user result response.
 */
package com.galsanex.server.api.manager;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.ticket.Ticket;
import com.galsanex.server.api.request.CreateTicketRequest;
import com.galsanex.server.api.response.GetTicketsResultResponse;

public interface TicketManager {

	Ticket create(final CreateTicketRequest request, final StringId userId);

	Ticket accept(StringId ticketId);

	Ticket discard(StringId ticketId);

	GetTicketsResultResponse getTicketsResult(StringId userId);
}
