/*
 * Implements the user adapter as a stateless facade that hands each call to the user, facility
 * booking or ticket manager. For paged lists it passes its own private factory methods to the user
 * manager as callbacks. The manager supplies the total count and the page of entities, and the
 * factory fills in image URLs before wrapping them in the response type. All other methods return
 * whatever the manager returns, with no extra checks or mapping.
 */
package com.galsanex.server.manager.user;

import com.galsanex.api.GetAllBadgesByUserRequest;
import com.galsanex.api.GetAllDepartmentByUserRequest;
import com.galsanex.api.GetAllUserRequest;
import com.galsanex.api.LoginRequest;
import com.galsanex.api.UpdateUserImageRequest;
import com.galsanex.server.api.adapter.UserAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.facility.FacilityBooking;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.manager.BadgeLevelManager;
import com.galsanex.server.api.manager.BadgeManager;
import com.galsanex.server.api.manager.FacilityBookingManager;
import com.galsanex.server.api.manager.TicketManager;
import com.galsanex.server.api.manager.UserManager;
import com.galsanex.server.api.request.InviteUserRequest;
import com.galsanex.server.api.request.UpdateDepartmentsByUserRequest;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllUserBadgeLevelsResponse;
import com.galsanex.server.api.response.GetAllUserResponse;
import com.galsanex.server.api.response.GetTicketsResultResponse;
import com.galsanex.server.api.session.LoginResponse;

import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class UserAdapterImpl implements UserAdapter {

    @Inject
    private UserManager userManager;

    @Inject
    private BadgeLevelManager badgeLevelManager;

    @Inject
    private BadgeManager badgeManager;

    @Inject
    private FacilityBookingManager facilityBookingManager;

    @Inject
    private TicketManager ticketManager;

    public LoginResponse login(LoginRequest request) {

        return userManager.login(request);
    }

    public User create(InviteUserRequest request) {

        return userManager.create(request);
    }

    public GetAllUserResponse getUsers(GetAllUserRequest request) {

        // The method reference is handed to the user manager, which calls it with the count and
        // page of users; this overload uses no department filter.
        return userManager.findUsers(this::createGetAllUserResponse, request);
    }

    /**
     * count is the total number of matches while users holds only the current page; each user's
     * url is set from its image, so users without an image get a null url.
     */
    private GetAllUserResponse createGetAllUserResponse(long count, List<User> users) {

        users.forEach(u -> userManager.setImageUrl(u));

        return new GetAllUserResponse(count, users);
    }

    /**
     * Throws UnknownEntityException for an unknown id; the returned user already has its image url
     * set by the manager.
     */
    public User getUser(StringId userId) {

        return userManager.find(userId);
    }

    /**
     * A VersionConflictException reaches the caller when the client's version differs from the
     * stored one, and MethodNotAllowedException when the last admin would be demoted.
     */
    public User update(User user) throws VersionConflictException {

        return userManager.update(user);
    }

    public User updateImage(StringId userId, UpdateUserImageRequest request) {

        return userManager.updateImage(userId, request);
    }

    public GetAllDepartmentResponse getDepartments(StringId userId, GetAllDepartmentByUserRequest request) {

        // The manager first checks that the user exists, then the department manager runs the
        // query and calls createGetAllDepartmentResponse.
        return userManager.findDepartments(userId, this::createGetAllDepartmentResponse, request);
    }

    private GetAllDepartmentResponse createGetAllDepartmentResponse(long count, List<Department> departments) {

        // Departments are wrapped as given; unlike users and badge levels, no image URLs are
        // filled in here.
        return new GetAllDepartmentResponse(count, departments);
    }

    public User updateDepartments(StringId userId, UpdateDepartmentsByUserRequest request) {

        return userManager.updateDepartments(userId, request);
    }

    public FacilityBooking getFacilityStatus(StringId userId) {

        // Unlike getUser, no user lookup happens first, so how an unknown id behaves is left to
        // the facility booking manager.
        return facilityBookingManager.find(userId);
    }

    public GetAllUserBadgeLevelsResponse getBadgeLevels(StringId userId, GetAllBadgesByUserRequest request) {

        // The manager checks that the user exists, then the user badge level manager queries and
        // calls back into createGetAllBadgeLevelsResponse.
        return userManager.findBadgeLevels(userId, this::createGetAllBadgeLevelsResponse, request);
    }

    private GetAllUserBadgeLevelsResponse createGetAllBadgeLevelsResponse(long count, List<UserBadgeLevel> userBadgeLevels) {

        // Each entry's badge level and badge get their image URLs set in place before the list is
        // wrapped, so the response carries ready URLs for both.
        userBadgeLevels.forEach(ubl -> {
            badgeLevelManager.setImageUrl(ubl.getTaskBadgeLevel());
            badgeManager.setImageUrls(ubl.getTaskBadge());
        });

        return new GetAllUserBadgeLevelsResponse(count, userBadgeLevels);
    }

    public GetTicketsResultResponse getTicketsResult(StringId userId) {

        // Ticket results are computed entirely by the ticket manager for this user id.
        return ticketManager.getTicketsResult(userId);
    }
}
