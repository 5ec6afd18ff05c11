package com.galsanex.server.manager.ticket.provider;

import javax.annotation.Resource;
import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;
import javax.inject.Named;

@ApplicationScoped
public class TicketPointsProvider {

    @Resource(lookup = "resource/ticketPoints")
    private Integer ticketPoints;

    @Produces
    @Named("resource/ticketPoints")
    public Integer getTicketPoints() {

        return ticketPoints;
    }
}
