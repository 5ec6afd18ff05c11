/*
 * Contract for managing badge levels. The generic create returns the same BadgeLevel subtype the
 * caller passes in. Updates are split per subtype, and each takes the current level, the edited
 * copy and image data. setImageUrl returns nothing, so its effect can only land on the level
 * passed in.
 */
package com.galsanex.server.api.manager;

import com.galsanex.server.api.db.badge.level.BadgeLevel;
import com.galsanex.server.api.db.badge.level.ChallengeBadgeLevel;
import com.galsanex.server.api.db.badge.level.TaskBadgeLevel;
import com.galsanex.server.api.util.ImageData;

/**
 * Transactional interface for creating, updating and deleting badge levels.
 */
public interface BadgeLevelManager {

	<T extends BadgeLevel> T create(T badgeLevel);

	void delete(BadgeLevel badgeLevel);

	TaskBadgeLevel updateTaskBadgeLevel(TaskBadgeLevel badgeLevel, TaskBadgeLevel updatedBadgeLevel, ImageData imageData);

	ChallengeBadgeLevel updateChallengeBadgeLevel(ChallengeBadgeLevel badgeLevel, ChallengeBadgeLevel updatedBadgeLevel, ImageData imageData);

	void setImageUrl(BadgeLevel badgeLevel);
}
