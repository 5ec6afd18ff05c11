/*
 * Declares the badge-level operations for users: creating a level from a task badge progress
 * record and a user, and looking up a user's levels into a caller-built response.
 */
package com.galsanex.server.api.manager;

import com.galsanex.api.GetAllBadgesByUserRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.response.GetAllUserBadgeLevelsResponse;

import java.util.List;
import java.util.function.BiFunction;

public interface UserBadgeLevelManager {

  UserBadgeLevel create(TaskBadgeProgress taskBadgeProgress, User user);

  /**
   * The caller supplies the BiFunction that combines a Long and the found levels into the response
   * object returned here.
   */
  GetAllUserBadgeLevelsResponse findUserBadgeLevel(BiFunction<Long, List<UserBadgeLevel>, GetAllUserBadgeLevelsResponse> responseAssembler,
      GetAllBadgesByUserRequest request, StringId userId);

}
