package com.galsanex.server.api.manager;

import com.galsanex.api.GetAllBadgesByDepartmentRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.ChallengeBadgeLevel;
import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.response.GetAllDepartmentBadgeLevelsResponse;

import java.util.List;
import java.util.function.BiFunction;

public interface DepartmentBadgeLevelManager {

	/**
	 * Creates a {@link DepartmentBadgeLevel} instance for {@code department} and {@code badgeLevel}.
	 *
	 * @param badgeLevel The badge level the department should be able to achieve.
	 * @param department The department that will eventually receive the {@code badgeLevel}.
	 * @return The created department badge level.
	 */
	DepartmentBadgeLevel create(final ChallengeBadgeLevel badgeLevel, final Department department);

	/**
	 * Looks up the department badge level that belongs to the badge level with levelId.
	 */
	DepartmentBadgeLevel findByLevel(StringId levelId);

	/**
	 * Finds the {@link DepartmentBadgeLevel} entities of the department with {@code departmentId}.
	 *
	 * @param departmentId The id of the department to find badge levels for.
	 * @return The response built by {@code responseFactory}.
	 */
	GetAllDepartmentBadgeLevelsResponse findDepartmentBadgeLevel(BiFunction<Long, List<DepartmentBadgeLevel>, GetAllDepartmentBadgeLevelsResponse> responseFactory, GetAllBadgesByDepartmentRequest request, StringId departmentId);

}
