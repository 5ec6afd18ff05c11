/*
 * Mutable pair of a department and an Integer point value, both set by the constructor and
 * replaceable through setters.
 */
package com.galsanex.server.api.model;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.department.Department;

public class DepartmentPoint implements ModelBase {

  private Department department;
  /**
   * Boxed Integer, so points can be null, unlike an int.
   */
  private Integer points;

  public DepartmentPoint(Department department, Integer points) {
    this.department = department;
    this.points = points;
  }

  public Department getDepartment() {
    return department;
  }

  public void setDepartment(Department department) {
    this.department = department;
  }

  public Integer getPoints() {
    return points;
  }

  public void setPoints(Integer points) {
    this.points = points;
  }
}
