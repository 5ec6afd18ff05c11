package com.galsanex.server.api.manager;

import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;
import com.galsanex.server.api.db.user.User;

/**
 * Transactional interface for updating user {@link TaskBadgeProgress}.
 */
public interface TaskBadgeProgressManager {

	/**
	 * points are added to the user's stored progress on this badge.
	 */
	TaskBadgeProgress update(TaskBadge taskBadge, User user, int points);
}
