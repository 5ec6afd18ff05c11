/*
 * Wraps the set of department ids for a user; it has no validation annotations, so the set may be
 * null or empty.
 */
package com.galsanex.server.api.request;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.StringId;

import java.util.Set;

public class UpdateDepartmentsByUserRequest implements ModelBase {

  private Set<StringId> departments;

  public Set<StringId> getDepartments() {
    return departments;
  }

  public void setDepartments(Set<StringId> departments) {
    this.departments = departments;
  }
}
