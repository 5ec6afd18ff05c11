package com.galsanex.server.api.manager;

import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;
import com.galsanex.server.api.db.user.User;

/**
 * Transactional interface for updating user {@link TaskBadgeProgress}.
 */
public interface TaskBadgeProgressManager {

	/**
	 * tasksCompleted is an absolute count for this user and badge, not an increment.
	 */
	TaskBadgeProgress update(TaskBadge taskBadge, User user, int tasksCompleted);
}
