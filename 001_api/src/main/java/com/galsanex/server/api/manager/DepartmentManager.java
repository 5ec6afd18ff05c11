/*
 * Contract for department lookups, creation, updates and related listings. Each listing method
 * receives a caller-supplied BiFunction, and the implementation hands it a Long together with the
 * matching list so the caller decides how the response object is built. Unlike several other
 * managers, create and update here take whole Department entities rather than an id plus a
 * request.
 */
package com.galsanex.server.api.manager;

import com.galsanex.api.GetAllBadgesByDepartmentRequest;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.api.GetAllMemberByDepartmentRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.response.GetAllDepartmentBadgeLevelsResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllUserResponse;

import java.util.List;
import java.util.function.BiFunction;

public interface DepartmentManager {

	Department find(StringId departmentId);

	Department create(final Department newDepartment);

	Department update(final Department department);

	/**
	 * The three listing methods filtered by user, task and challenge take the id as their last
	 * parameter, each named with an uppercase ID suffix.
	 */
	GetAllDepartmentResponse findDepartmentsByUserId(BiFunction<Long, List<Department>, GetAllDepartmentResponse> responseFactory, GetAllDepartmentRequest request, StringId userID);

	GetAllDepartmentResponse findDepartmentsByTaskId(BiFunction<Long, List<Department>, GetAllDepartmentResponse> responseFactory, GetAllDepartmentRequest request, StringId taskID);

	GetAllDepartmentResponse findDepartments(BiFunction<Long, List<Department>, GetAllDepartmentResponse> responseFactory, GetAllDepartmentRequest request);

	/**
	 * Returns members as User entities, so the response factory is typed on List<User> rather than
	 * List<Department>.
	 */
	GetAllUserResponse findMembers(BiFunction<Long, List<User>, GetAllUserResponse> responseFactory, GetAllMemberByDepartmentRequest request, StringId departmentID);

	GetAllDepartmentResponse findDepartmentsByChallengeId(BiFunction<Long, List<Department>, GetAllDepartmentResponse> responseFactory, GetAllDepartmentRequest request, StringId challengeID);


	/**
	 * Unlike the other listing methods, this one takes the department id first and the response
	 * factory second, so callers must watch the argument order.
	 */
	GetAllDepartmentBadgeLevelsResponse findBadgeLevels(final StringId departmentId, BiFunction<Long, List<DepartmentBadgeLevel>, GetAllDepartmentBadgeLevelsResponse> responseFactory, GetAllBadgesByDepartmentRequest request);

}
