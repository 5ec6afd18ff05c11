package com.galsanex.server.api.model;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.user.User;

/**
 * Pairs a user with the points the user earned in a challenge, as DepartmentPoint does for a
 * department.
 */
public class UserPoint implements ModelBase {

  private User user;
  /**
   * Boxed, so it may be null. Example: a user who completes a 7-point task twice has 14.
   */
  private Integer points;

  public UserPoint(User user, Integer points) {
    this.user = user;
    this.points = points;
  }

  public User getUser() {
    return user;
  }

  public void setUser(User user) {
    this.user = user;
  }

  public Integer getPoints() {
    return points;
  }

  public void setPoints(Integer points) {
    this.points = points;
  }
}
