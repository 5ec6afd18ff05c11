/*
 * Coordinates facilities with bookings, users and badges. Lookups throw UnknownEntityException
 * instead of returning null. update applies an optimistic version check before copying editable
 * fields. completeFacility closes the user's booking and then credits the facility's points to
 * badge progress, returning the booking, the progress entries and any new badge levels together.
 */
package com.galsanex.server.manager.facility;

import com.galsanex.api.GetAllFacilityRequest;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;
import com.galsanex.server.api.db.facility.Facility;
import com.galsanex.server.api.db.facility.FacilityBooking;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.manager.BadgeManager;
import com.galsanex.server.api.manager.FacilityBookingManager;
import com.galsanex.server.api.manager.FacilityManager;
import com.galsanex.server.api.manager.TaskBadgeProgressManager;
import com.galsanex.server.api.manager.UserBadgeLevelManager;
import com.galsanex.server.api.manager.UserManager;
import com.galsanex.server.api.response.CompleteFacilityResponse;
import com.galsanex.server.api.response.GetAllFacilityResponse;
import com.galsanex.server.manager.facility.dao.FacilityDao;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class FacilityManagerImpl implements FacilityManager {
	
	@Inject
	private FacilityDao facilityDao;
	
	@Inject
	private UserManager userManager;
	
	@Inject
	private FacilityBookingManager facilityBookingManager;
	
	@Inject
	private BadgeManager badgeManager;
	
	@Inject
	private TaskBadgeProgressManager taskBadgeProgressManager;
	
	@Inject
	private UserBadgeLevelManager userBadgeLevelManager;

	@Override
	public Facility create(Facility facility) {
		return facilityDao.create(facility);
	}

	@Override
	public GetAllFacilityResponse findFacilities(
			BiFunction<Long, List<Facility>, GetAllFacilityResponse> createResponse,
			GetAllFacilityRequest request) {
		return facilityDao.findFacilities(createResponse, request);
	}

	@Override
	public Facility find(final StringId facilityId) {
		Facility facility = facilityDao.find(facilityId);
		// Turns the DAO's null into an exception, so every caller in this class can assume a
		// non-null facility.
		if (facility == null) {
			throw new UnknownEntityException("Could not find Facility by id: " + facilityId.getId());
		}
		return facility;
	}

	@Override
	public Facility update(Facility facility) {
		Facility bean = find(facility.getStringId());
		// A conflict is raised only when the incoming id carries a version that differs from the
		// stored one, for example incoming 3 against stored 4. A missing id or a missing version
		// maps to false and skips the check.
		if (Optional.of(facility).map(DatabaseBean::getStringId).map(StringId::getVersion).map(v -> !v.equals(bean.getVersion())).orElse(false)) {
			throw new VersionConflictException();
		}
		// Only name and points are copied onto the managed entity. Other fields of the incoming
		// facility are ignored.
		bean.setName(facility.getName());
		bean.setPoints(facility.getPoints());
		return facilityDao.update(bean);
	}

	@Override
	public Facility bookFacility(StringId facilityId, StringId userId) {
		Facility bean = find(facilityId);
		User user = userManager.find(userId);
		// The facility and user are looked up first, so an unknown id fails before any booking is
		// attempted. The booking itself is not returned, only the facility.
		facilityBookingManager.create(bean, user);
		return bean;
	}

	@Override
	public CompleteFacilityResponse completeFacility(StringId facilityId, StringId userId) {
		Facility bean = find(facilityId);
		User user = userManager.find(userId);
		// Completing the booking comes before any badge work, so a missing or mismatched booking
		// stops the method before progress changes.
		FacilityBooking facilityBooking = facilityBookingManager.complete(bean, userId);
		
		List<TaskBadge> taskBadges = badgeManager.findFacilityBookingEligibleTaskBadges(userId);
		// Each eligible task badge gets the facility's points added through its progress manager.
		// For a facility worth 10 points and two eligible badges, both progress entries are
		// updated by 10.
		List<TaskBadgeProgress> taskBadgeProgresses = taskBadges.stream().map(t -> taskBadgeProgressManager.update(t, user, bean.getPoints())).collect(Collectors.toList());
		// A null from create is taken to mean no new level was reached, and those nulls are
		// dropped from the response.
		List<UserBadgeLevel> userBadgeLevels = taskBadgeProgresses.stream().map(p -> userBadgeLevelManager.create(p, user)).filter(Objects::nonNull).collect(Collectors.toList());
		// Image URLs are filled in on the badge objects after progress has been computed.
		taskBadges.forEach(tb -> badgeManager.setImageUrls(tb));
		
		CompleteFacilityResponse response = new CompleteFacilityResponse();
		response.setFacilityBooking(facilityBooking);
		response.setTaskBadgeProgresses(taskBadgeProgresses);
		response.setUserBadgeLevels(userBadgeLevels);
		return response;
	}

}
