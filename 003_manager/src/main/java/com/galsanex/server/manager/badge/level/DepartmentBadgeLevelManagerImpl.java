/*
 * Records that a department has reached a challenge badge level, stamped with the current time. It
 * also forwards lookups by level, and the paged listing for one department, to
 * DepartmentBadgeLevelDao.
 */
package com.galsanex.server.manager.badge.level;

import com.galsanex.api.GetAllBadgesByDepartmentRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.ChallengeBadgeLevel;
import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.manager.DepartmentBadgeLevelManager;
import com.galsanex.server.api.response.GetAllDepartmentBadgeLevelsResponse;
import com.galsanex.server.manager.badge.level.dao.DepartmentBadgeLevelDao;

import java.time.Instant;
import java.util.List;
import java.util.function.BiFunction;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class DepartmentBadgeLevelManagerImpl implements DepartmentBadgeLevelManager {
	@Inject
	private DepartmentBadgeLevelDao departmentBadgeLevelDao;
	
	@Override
	public DepartmentBadgeLevel create(ChallengeBadgeLevel level, Department department) {
		// Each call persists a new row linking the given level and department. Nothing here checks
		// for an earlier record of the same pair.
		DepartmentBadgeLevel departmentBadgeLevel = new DepartmentBadgeLevel();

		departmentBadgeLevel.setChallengeBadgeLevel(level);
		departmentBadgeLevel.setDepartment(department);
		// The achievement time is taken on the server at the moment of creation, not from the
		// caller.
		departmentBadgeLevel.setAchievedAt(Instant.now());

		return departmentBadgeLevelDao.create(departmentBadgeLevel);
	}

	/**
	 * The lookup is forwarded to the DAO unchanged, so its result, including when nothing matches,
	 * is whatever the DAO returns.
	 */
	public DepartmentBadgeLevel findByLevel(StringId challengeBadgeLevelId) {
		return departmentBadgeLevelDao.findByLevel(challengeBadgeLevelId);
	}

	@Override
	public GetAllDepartmentBadgeLevelsResponse findDepartmentBadgeLevel(BiFunction<Long, List<DepartmentBadgeLevel>, GetAllDepartmentBadgeLevelsResponse> createResponse,
		GetAllBadgesByDepartmentRequest request, StringId departmentId) {
		// The DAO receives the response factory together with the request and the department id,
		// and it supplies both the count and the list.
		return departmentBadgeLevelDao.findDepartmentBadgeLevels(createResponse, request, departmentId);
	}
}
