/*
 * Declares department operations: create and update take a whole Department entity rather than a
 * request object. Reads cover a single department, paged listings, its members and its badge
 * levels.
 */
package com.galsanex.server.api.adapter;

import com.galsanex.api.GetAllBadgesByDepartmentRequest;
import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.api.GetAllMemberByDepartmentRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.response.GetAllDepartmentBadgeLevelsResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllUserResponse;

public interface DepartmentAdapter {
    Department create(Department department);

    Department getDepartment(StringId departmentId);

    GetAllDepartmentResponse getDepartments(GetAllDepartmentRequest all);

    Department update(Department update);

    /**
     * Takes the query options before the department id, the reverse of the order used by
     * getBadgeLevels.
     */
    GetAllUserResponse getMembers(GetAllMemberByDepartmentRequest queryOptions,
        StringId departmentId);

    GetAllDepartmentBadgeLevelsResponse getBadgeLevels(StringId departmentId,
        GetAllBadgesByDepartmentRequest queryOptions);
}
