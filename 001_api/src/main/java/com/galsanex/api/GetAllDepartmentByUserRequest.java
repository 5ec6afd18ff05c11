package com.galsanex.api;

/**
 * Query parameters for listing the departments of a user; the user comes from the path, so
 * nothing is added to the inherited paging, sorting and search fields.
 */
public class GetAllDepartmentByUserRequest extends GetAllDepartmentRequest {
}
