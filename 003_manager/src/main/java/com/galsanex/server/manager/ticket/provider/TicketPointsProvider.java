/*
 * Reads the ticket points integer from the container resource named by Resources.TICKET_POINTS and
 * produces it as a named CDI bean for injection by that name.
 */
package com.galsanex.server.manager.ticket.provider;

import com.galsanex.server.api.Resources;

import javax.annotation.Resource;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Named;

@ApplicationScoped
public class TicketPointsProvider {

    @Resource(lookup = Resources.TICKET_POINTS)
    private Integer ticketPoints;

    @Produces
    @Named(Resources.TICKET_POINTS)
    public Integer getTicketPoints() {

        return ticketPoints;
    }
}
