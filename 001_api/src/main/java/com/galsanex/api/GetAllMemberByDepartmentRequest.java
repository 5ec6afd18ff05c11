package com.galsanex.api;

/**
 * Query parameters for listing the members of a department; the department comes from the path,
 * so nothing is added to the inherited paging, sorting and search fields.
 */
public class GetAllMemberByDepartmentRequest extends GetAllUserRequest {
}
