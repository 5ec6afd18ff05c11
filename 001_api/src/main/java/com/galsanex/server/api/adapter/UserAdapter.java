/*
 * Declares user operations: login, creating a user from an invitation, listing and fetching, and
 * updating the whole entity or only its image or departments. There are also per-user reads of
 * departments, facility status, badge levels and ticket results.
 */
package com.galsanex.server.api.adapter;

import com.galsanex.api.GetAllBadgesByUserRequest;
import com.galsanex.api.GetAllDepartmentByUserRequest;
import com.galsanex.api.GetAllUserRequest;
import com.galsanex.api.LoginRequest;
import com.galsanex.api.UpdateUserImageRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.facility.FacilityBooking;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.request.InviteUserRequest;
import com.galsanex.server.api.request.UpdateDepartmentsByUserRequest;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllUserBadgeLevelsResponse;
import com.galsanex.server.api.response.GetAllUserResponse;
import com.galsanex.server.api.response.GetTicketsResultResponse;
import com.galsanex.server.api.session.LoginResponse;

public interface UserAdapter {

    /**
     * Returns a LoginResponse from the session package rather than a User.
     */
    LoginResponse login(LoginRequest login);

    User create(InviteUserRequest invite);

    GetAllUserResponse getUsers(GetAllUserRequest all);

    User getUser(StringId id);

    /**
     * Declares the checked VersionConflictException, so callers must handle a version clash; it is
     * the only method in this interface with a throws clause.
     */
    User update(User user) throws VersionConflictException;

    User updateImage(StringId id, UpdateUserImageRequest updateUserImage);
    
    GetAllDepartmentResponse getDepartments(StringId id,
        GetAllDepartmentByUserRequest queryOptions);

    User updateDepartments(StringId id,
        UpdateDepartmentsByUserRequest updateDepartmentByUser);
    
    /**
     * Returns a single FacilityBooking for the user, not a list.
     */
    FacilityBooking getFacilityStatus(StringId id);

    GetAllUserBadgeLevelsResponse getBadgeLevels(StringId id, GetAllBadgesByUserRequest queryOptions);

    GetTicketsResultResponse getTicketsResult(StringId id);

}
