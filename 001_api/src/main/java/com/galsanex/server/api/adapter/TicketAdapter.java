/*
 * Declares ticket operations: a user creates a ticket from a request, and a ticket is later
 * accepted or discarded by its id.
 */
package com.galsanex.server.api.adapter;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.ticket.Ticket;
import com.galsanex.server.api.request.CreateTicketRequest;

public interface TicketAdapter {

    Ticket create(CreateTicketRequest request, StringId userId);

    Ticket accept(StringId id);

    Ticket discard(StringId id);

}
