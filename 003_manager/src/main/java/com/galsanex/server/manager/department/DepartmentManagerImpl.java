/*
 * Implements department lookup, creation, name updates and filtered listings on top of
 * DepartmentDao. find is the shared existence check: it turns a missing row into
 * UnknownEntityException. update, findMembers and findBadgeLevels call find first, so they fail
 * before doing any other work. The listing methods differ only in which of the user, task or
 * challenge ids they pass to DepartmentDao.findDepartments, whose filter arguments come in that
 * order.
 */
package com.galsanex.server.manager.department;

import com.galsanex.api.GetAllBadgesByDepartmentRequest;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.api.GetAllMemberByDepartmentRequest;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.DepartmentBadgeLevel;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.manager.DepartmentBadgeLevelManager;
import com.galsanex.server.api.manager.DepartmentManager;
import com.galsanex.server.api.manager.UserManager;
import com.galsanex.server.api.response.GetAllDepartmentBadgeLevelsResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllUserResponse;
import com.galsanex.server.manager.department.dao.DepartmentDao;

import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class DepartmentManagerImpl implements DepartmentManager {

    @Inject
    private DepartmentDao departmentDao;

    @Inject
    private UserManager userManager;

    @Inject
    private DepartmentBadgeLevelManager departmentBadgeLevelManager;

    @Override
    public Department find(final StringId departmentStringId) {

        Department department = departmentDao.find(departmentStringId);

        if (department == null) {
            throw new UnknownEntityException("Could not find Department by id: " + departmentStringId.getId());
        }

        return department;
    }

    @Override
    public Department create(Department department) {
        return departmentDao.create(department);
    }

    @Override
    public GetAllDepartmentResponse findDepartmentsByUserId(
        BiFunction<Long, List<Department>, GetAllDepartmentResponse> createResponse,
        GetAllDepartmentRequest request, StringId userId) {
        return departmentDao.findDepartments(createResponse, request, userId, null, null);
    }

    @Override
    public GetAllDepartmentResponse findDepartmentsByTaskId(
        BiFunction<Long, List<Department>, GetAllDepartmentResponse> createResponse,
        GetAllDepartmentRequest request, StringId taskId) {
        return departmentDao.findDepartments(createResponse, request, null, taskId, null);
    }

    @Override
    public GetAllDepartmentResponse findDepartments(
        BiFunction<Long, List<Department>, GetAllDepartmentResponse> createResponse,
        GetAllDepartmentRequest request) {
        // All three filters are null, so the DAO filters only by the request itself.
        return departmentDao.findDepartments(createResponse, request, null, null, null);
    }

    @Override
    public Department update(Department department) {

        // Loading the stored bean first checks that it exists and gives the copy whose version is
        // compared and whose name is changed.
        final Department bean = find(department.getStringId());

        // A conflict is raised only when the incoming StringId carries a version that differs from
        // the stored one. A null version maps to an empty Optional and skips the check. For
        // example, incoming version 3 against stored version 4 throws, while no version simply
        // overwrites.
        if (Optional
            .of(department)
            .map(DatabaseBean::getStringId)
            .map(StringId::getVersion)
            .map(v -> !v.equals(bean.getVersion())).orElse(false)) {
            throw new VersionConflictException();
        }

        // Only the name is copied; any other field set on the incoming department is ignored.
        bean.setName(department.getName());

        return departmentDao.update(bean);
    }

    @Override
    public GetAllUserResponse findMembers(BiFunction<Long, List<User>, GetAllUserResponse> createResponse,
            GetAllMemberByDepartmentRequest request, StringId departmentStringId) {
        // The result is discarded. The call only makes an unknown department fail with
        // UnknownEntityException instead of returning an empty member list.
        find(departmentStringId);

        return userManager.findUsers(createResponse, request, departmentStringId);
    }

    @Override
    public GetAllDepartmentResponse findDepartmentsByChallengeId(BiFunction<Long, List<Department>, GetAllDepartmentResponse> createResponse,
            GetAllDepartmentRequest request, StringId challengeId) {

        return departmentDao.findDepartments(createResponse, request, null, null, challengeId);
    }

    @Override
    public GetAllDepartmentBadgeLevelsResponse findBadgeLevels(StringId departmentId,
            BiFunction<Long, List<DepartmentBadgeLevel>, GetAllDepartmentBadgeLevelsResponse> createResponse,
            GetAllBadgesByDepartmentRequest request) {

        // Same existence check as in findMembers, run before badge levels are queried.
        find(departmentId);

        return departmentBadgeLevelManager.findDepartmentBadgeLevel(createResponse, request, departmentId);
    }
}
