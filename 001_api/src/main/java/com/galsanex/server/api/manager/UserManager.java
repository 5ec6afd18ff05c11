/*
 * Declares the user operations: login, lookup, creation from an invitation request, user queries,
 * versioned update, and image, department and badge-level changes or lookups. Each query method
 * takes a caller-supplied BiFunction that turns a Long and the matching records into the response
 * type it returns.
 */
package com.galsanex.server.api.manager;

import com.galsanex.api.GetAllBadgesByUserRequest;
import com.galsanex.api.GetAllDepartmentByUserRequest;
import com.galsanex.api.GetAllUserRequest;
import com.galsanex.api.LoginRequest;
import com.galsanex.api.UpdateUserImageRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.request.InviteUserRequest;
import com.galsanex.server.api.request.UpdateDepartmentsByUserRequest;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllUserBadgeLevelsResponse;
import com.galsanex.server.api.response.GetAllUserResponse;
import com.galsanex.server.api.session.LoginResponse;

import java.util.List;
import java.util.function.BiFunction;

public interface UserManager {

  LoginResponse login(LoginRequest request);

  User find(StringId id);

  User create(InviteUserRequest request);

  /**
   * This overload narrows the query to one department id; the other findUsers takes no department
   * argument.
   */
  GetAllUserResponse findUsers(BiFunction<Long, List<User>, GetAllUserResponse> mapper, GetAllUserRequest request, StringId departmentId);

  GetAllUserResponse findUsers(BiFunction<Long, List<User>, GetAllUserResponse> mapper, GetAllUserRequest request);

  /**
   * Only this method declares VersionConflictException, a checked exception that callers must
   * catch or rethrow.
   */
  User update(User user) throws VersionConflictException;

  User updateImage(StringId userId, UpdateUserImageRequest request);

  GetAllDepartmentResponse findDepartments(StringId userId,
      BiFunction<Long, List<Department>, GetAllDepartmentResponse> responseAssembler, GetAllDepartmentByUserRequest request);

  User updateDepartments(StringId userId, UpdateDepartmentsByUserRequest request);

  /**
   * Takes the user id first and the assembler second, the reverse of
   * UserBadgeLevelManager.findUserBadgeLevel, which takes the user id last.
   */
  GetAllUserBadgeLevelsResponse findBadgeLevels(StringId userId,
      BiFunction<Long, List<UserBadgeLevel>, GetAllUserBadgeLevelsResponse> responseAssembler, GetAllBadgesByUserRequest request);

  void setImageUrl(User user);

}
