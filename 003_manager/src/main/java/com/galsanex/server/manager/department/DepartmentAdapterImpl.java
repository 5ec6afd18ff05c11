/*
 * Exposes department operations through the DepartmentAdapter interface by delegating to
 * DepartmentManager. For list queries it passes its own private factory methods as BiFunction
 * callbacks. The manager and its DAOs supply the total count and the page of entities, and this
 * class decides how they become response objects. The badge-level factory also fills in badge
 * image URLs through BadgeManager before wrapping the list.
 */
package com.galsanex.server.manager.department;

import com.galsanex.api.GetAllBadgesByDepartmentRequest;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.api.GetAllMemberByDepartmentRequest;
import com.galsanex.server.api.adapter.DepartmentAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.manager.BadgeManager;
import com.galsanex.server.api.manager.DepartmentManager;
import com.galsanex.server.api.response.GetAllDepartmentBadgeLevelsResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllUserResponse;

import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class DepartmentAdapterImpl implements DepartmentAdapter {

    @Inject
    private DepartmentManager departmentManager;

    @Inject
    private BadgeManager badgeManager;

    @Override
    public Department create(Department department) {
        return departmentManager.create(department);
    }

    @Override
    public Department getDepartment(StringId departmentId) {
        // With DepartmentManagerImpl as the manager, an unknown id raises UnknownEntityException
        // rather than returning null.
        return departmentManager.find(departmentId);
    }

    @Override
    public GetAllDepartmentResponse getDepartments(GetAllDepartmentRequest request) {
        return departmentManager.findDepartments(this::createGetAllDepartmentResponse, request);
    }

    private GetAllDepartmentResponse createGetAllDepartmentResponse(long count, List<Department> departments) {
        return new GetAllDepartmentResponse(count, departments);
    }

    @Override
    public Department update(Department department) {
        return departmentManager.update(department);
    }

    @Override
    public GetAllUserResponse getMembers(GetAllMemberByDepartmentRequest request, StringId departmentId) {
        // DepartmentManagerImpl checks that the department exists before asking UserManager for
        // its members.
        return departmentManager.findMembers(this::createGetAllUserResponse, request, departmentId);
    }

    private GetAllUserResponse createGetAllUserResponse(long count, List<User> users) {
        return new GetAllUserResponse(count, users);
    }

    @Override
    public GetAllDepartmentBadgeLevelsResponse getBadgeLevels(StringId departmentId, GetAllBadgesByDepartmentRequest request) {
        return departmentManager.findBadgeLevels(departmentId, this::createGetAllDepartmentBadgeLevelsResponse, request);
    }

    /**
     * setImageUrls changes each level's challenge badge in place, so the returned levels carry
     * image URLs. It runs once per element of the returned list, not once per item in the total
     * count.
     */
    private GetAllDepartmentBadgeLevelsResponse createGetAllDepartmentBadgeLevelsResponse(long count, List<DepartmentBadgeLevel> badgeLevels) {
        badgeLevels.forEach(dpl -> badgeManager.setImageUrls(dpl.getChallengeBadge()));
        return new GetAllDepartmentBadgeLevelsResponse(count, badgeLevels);
    }
}
