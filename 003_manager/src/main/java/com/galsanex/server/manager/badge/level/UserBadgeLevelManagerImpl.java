/*
 * Awards a user the highest task badge level that their progress points reach and stores it with
 * the current time. Listing a user's levels is passed on to UserBadgeLevelDao.
 */
package com.galsanex.server.manager.badge.level;

import com.galsanex.api.GetAllBadgesByUserRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.TaskBadgeLevel;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.manager.UserBadgeLevelManager;
import com.galsanex.server.api.response.GetAllUserBadgeLevelsResponse;
import com.galsanex.server.manager.badge.level.dao.UserBadgeLevelDao;

import java.time.Instant;
import java.util.List;
import java.util.function.BiFunction;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class UserBadgeLevelManagerImpl implements UserBadgeLevelManager  {
	@Inject
	private UserBadgeLevelDao userBadgeLevelDao;

	@Override
	public UserBadgeLevel create(TaskBadgeProgress taskBadgeProgress, User user) {
		TaskBadgeLevel level = null;
		// Keeps the reached level with the largest level number. For example, with levels 1, 2 and
		// 3 needing 10, 50 and 100 points, 60 points picks level 2. The test is strictly greater,
		// so among equal level numbers the first one met wins.
		for (TaskBadgeLevel taskBadgeLevel : taskBadgeProgress.getTaskBadge().getTaskBadgeLevels()) {
			if (taskBadgeProgress.getPoints() >= taskBadgeLevel.getRequiredPoints()) {
				if (level == null) {
					level = taskBadgeLevel;
				} else if (taskBadgeLevel.getLevel() > level.getLevel()) {
					level = taskBadgeLevel;
				}
			}
		}

		// When no level is reached, or the badge has no levels, nothing is stored and the caller
		// gets null.
		if (level == null) {
			return null;
		}

		UserBadgeLevel userBadgeLevel = new UserBadgeLevel();

		userBadgeLevel.setTaskBadgeLevel(level);
		userBadgeLevel.setUser(user);
		// achievedAt records the time of this call, and the new row is then persisted through the
		// DAO.
		userBadgeLevel.setAchievedAt(Instant.now());

		return userBadgeLevelDao.create(userBadgeLevel);
	}

	@Override
	public GetAllUserBadgeLevelsResponse findUserBadgeLevel(BiFunction<Long, List<UserBadgeLevel>, GetAllUserBadgeLevelsResponse> createResponse,
		GetAllBadgesByUserRequest request, StringId userId) {
		// The DAO receives the factory, the request and the user id, and it supplies the count and
		// the page.
		return userBadgeLevelDao.findUserBadgeLevels(createResponse, request, userId);
	}
}
