/*
 * Manages badge levels. Creation and deletion go straight to BadgeLevelDao. For an update, the
 * caller passes a persisted bean, a badgeLevel that holds the new values, and optional image data.
 * commonUpdate copies the name, saves the bean, replaces the image when data is given, and fills
 * in the URL on the saved result.
 */
package com.galsanex.server.manager.badge.level;

import com.galsanex.server.api.db.badge.level.BadgeLevel;
import com.galsanex.server.api.db.badge.level.ChallengeBadgeLevel;
import com.galsanex.server.api.db.badge.level.TaskBadgeLevel;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.manager.BadgeLevelManager;
import com.galsanex.server.api.manager.ImageManager;
import com.galsanex.server.api.manager.UrlService;
import com.galsanex.server.api.util.ImageData;
import com.galsanex.server.manager.badge.level.dao.BadgeLevelDao;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class BadgeLevelManagerImpl implements BadgeLevelManager {
	@Inject
	private BadgeLevelDao badgeLevelDao;

	@Inject
	private ImageManager imageManager;

	@Inject
	private UrlService urlService;
	
	@Override
	public <T extends BadgeLevel> T create(T badgeLevel) {
		return badgeLevelDao.create(badgeLevel);
	}

	@Override
	public void delete(BadgeLevel badgeLevel) {
		badgeLevelDao.delete(badgeLevel);
	}

	@Override
	public TaskBadgeLevel updateTaskBadgeLevel(TaskBadgeLevel bean, TaskBadgeLevel badgeLevel, ImageData imageData) {
		// Both levels must be present. The image data may be null.
		if (bean == null || badgeLevel == null) {
			throw new RuntimeException("Can not update badge level with null values.");
		}
		
		// Only task levels have required points, so that field is copied here before the shared
		// update.
		bean.setRequiredPoints(badgeLevel.getRequiredPoints());
		
		return commonUpdate(bean, badgeLevel, imageData);
	}

	@Override
	public ChallengeBadgeLevel updateChallengeBadgeLevel(ChallengeBadgeLevel bean, ChallengeBadgeLevel badgeLevel, ImageData imageData) {
		if (bean == null || badgeLevel == null) {
			throw new RuntimeException("Can not update badge level with null values.");
		}
		
		return commonUpdate(bean, badgeLevel, imageData);
	}

	private <T extends BadgeLevel> T commonUpdate(T bean, T badgeLevel, ImageData imageData) {
		bean.setName(badgeLevel.getName());

		// The bean is saved before the image step. The new image is then set on the bean, while
		// the URL is read from the object the DAO returned.
		T updatedBadgeLevel = badgeLevelDao.update(bean);

		// With null image data the existing image stays in place.
		if (imageData != null) {
			Image image = imageManager.update(imageData, bean.getImage());
			bean.setImage(image);
		}

		setImageUrl(updatedBadgeLevel);

		return updatedBadgeLevel;
	}

	@Override
	public void setImageUrl(BadgeLevel badgeLevel) {
		// The URL comes from the level's current image through UrlService and is stored on the
		// level.
		String url = urlService.getImageUrl(badgeLevel.getImage());

		badgeLevel.setUrl(url);
	}

}
