/*
 * Thin layer over TicketManager: create, accept and discard each pass their arguments on unchanged
 * and return the manager's ticket. Lookups, exceptions and events therefore all come from
 * TicketManager.
 */
package com.galsanex.server.manager.ticket;

import com.galsanex.server.api.adapter.TicketAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.ticket.Ticket;
import com.galsanex.server.api.manager.TicketManager;
import com.galsanex.server.api.request.CreateTicketRequest;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class TicketAdapterImpl implements TicketAdapter {

	@Inject
	private TicketManager ticketManager;

	public Ticket create(CreateTicketRequest request, StringId userId) {
		return ticketManager.create(request, userId);
	}

	public Ticket accept(StringId ticketId) {
		return ticketManager.accept(ticketId);
	}

	public Ticket discard(StringId ticketId) {
		return ticketManager.discard(ticketId);
	}
}
