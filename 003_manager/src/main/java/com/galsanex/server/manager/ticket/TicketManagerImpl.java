/*
 * Handles tickets that users submit with an image and that earn points. create stores the ticket,
 * attaches the user and image, and announces it with a TicketCreatedEvent. accept and discard look
 * the ticket up, stamp the validation or discard time and save it; accept also grants the
 * configured points. getTicketsResult collects a user's uncalculated tickets, adds up their
 * points, marks them calculated and feeds the sum into the user's eligible badge progress and
 * badge levels.
 */
package com.galsanex.server.manager.ticket;

import com.galsanex.server.api.Resources;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.ticket.Ticket;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.event.TicketCreatedEvent;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.manager.BadgeManager;
import com.galsanex.server.api.manager.ImageManager;
import com.galsanex.server.api.manager.TaskBadgeProgressManager;
import com.galsanex.server.api.manager.TicketManager;
import com.galsanex.server.api.manager.UrlService;
import com.galsanex.server.api.manager.UserBadgeLevelManager;
import com.galsanex.server.api.manager.UserManager;
import com.galsanex.server.api.request.CreateTicketRequest;
import com.galsanex.server.api.response.GetTicketsResultResponse;
import com.galsanex.server.manager.ticket.dao.TicketDao;

import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.Stateless;
import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.inject.Named;

@Stateless
public class TicketManagerImpl implements TicketManager {

	@Inject
	private TicketDao ticketDao;

	@Inject
	private UserManager userManager;

	@Inject
	private ImageManager imageManager;

	@Inject
	private BadgeManager badgeManager;

	@Inject
	private TaskBadgeProgressManager taskBadgeProgressManager;

	@Inject
	private UserBadgeLevelManager userBadgeLevelManager;

	@Inject
	private UrlService urlService;

	@Inject
	private Event<TicketCreatedEvent> ticketCreatedEvent;

	/**
	 * Points granted to each accepted ticket, injected from the named resource TICKET_POINTS.
	 */
	@Inject
	@Named(Resources.TICKET_POINTS)
	private Integer ticketPoints;

	@Override
	public Ticket create(CreateTicketRequest request, StringId userId) {
		// The ticket is persisted first; the user and image are then set on the instance the DAO
		// returns.
		Ticket ticket = ticketDao.create(request.getTicket());

		User user = userManager.find(userId);
		ticket.setUser(user);
		Image image = imageManager.create(request.getFileName(), request.getInputStream());
		ticket.setImage(image);
		setImageUrl(ticket);
		// Fired last, so observers see the ticket with its user, image and image URL already set.
		ticketCreatedEvent.fire(new TicketCreatedEvent(ticket));
		return ticket;
	}

	/**
	 * Applied to the ticket returned by create, accept and discard.
	 */
	private void setImageUrl(Ticket ticket) {
		String url = urlService.getImageUrl(ticket.getImage());
		ticket.setImageUrl(url);
	}

	@Override
	public Ticket discard(StringId ticketId) {
		// Throws UnknownEntityException for an unknown id, so accept and discard never update a
		// missing ticket.
		Ticket bean = find(ticketId);
		bean.setDiscardedOn(Instant.now());
		Ticket ticket = ticketDao.update(bean);
		setImageUrl(ticket);
		return ticket;
	}

	public Ticket find(StringId ticketId) {
		Ticket ticket = ticketDao.find(ticketId);
		if(ticket == null) {
			throw new UnknownEntityException("Could not find Ticket by id: " + ticketId.getId());
		}
		return ticket;
	}

	@Override
	public Ticket accept(StringId ticketId) {
		Ticket bean = find(ticketId);
		bean.setValidatedOn(Instant.now());
		// Points are granted at acceptance; getTicketsResult adds them up later.
		bean.setPoints(ticketPoints);
		Ticket ticket = ticketDao.update(bean);
		setImageUrl(ticket);
		return ticket;
	}

	@Override
	public GetTicketsResultResponse getTicketsResult(StringId userId) {
		User user = userManager.find(userId);
		List<Ticket> tickets = ticketDao.findNotCalculatedTicketsByUser(userId);

		// With no pending tickets the response reports 0 points and empty lists.
		List<TaskBadgeProgress> taskBadgeProgresses = Collections.emptyList();
		List<UserBadgeLevel> userBadgeLevels = Collections.emptyList();

		int pointsTotal = 0;

		// noch nicht berechnete Tickets

		if(!tickets.isEmpty()) {
			// pointSum is a separate variable because the lambda below needs an effectively final
			// value, and pointsTotal, which is reassigned, could not be captured.
			int pointSum = calculateTickets(tickets);
			pointsTotal = pointSum;

			// Every eligible badge gets the same sum: tickets worth 10 and 5 points advance each
			// badge by 15.
			List<TaskBadge> taskBadges = badgeManager.findTicketCreationEligibleTaskBadges(userId);

			// Fortschritt aktualisieren
			taskBadgeProgresses = taskBadges.stream()
					.map(t -> taskBadgeProgressManager.update(t, user, pointSum))
					.collect(Collectors.toList());

			// Ziele die überschritten wurden ---> Badge Level anlegen oder increment Level
			userBadgeLevels = taskBadgeProgresses.stream()
					.map(p -> userBadgeLevelManager.create(p, user))
					.filter(u -> u != null)
					.collect(Collectors.toList());
		}

		GetTicketsResultResponse response = new GetTicketsResultResponse();
		response.setPointsTotal(pointsTotal);
		response.setTaskBadgeProgresses(taskBadgeProgresses);
		response.setUserBadgeLevels(userBadgeLevels);

		return response;
	}

	private int calculateTickets(List<Ticket> tickets) {
		int pointSum = 0;
		for(Ticket ticket : tickets) {
			pointSum += ticket.getPoints();

			// Each ticket gets calculatedAt and is saved one at a time, which marks it as already
			// counted.
			ticket.setCalculatedAt(Instant.now());
			ticketDao.update(ticket);
		}
		return pointSum;
	}
}
