/*
 * Business logic for badges: creating and updating task badges with their numbered levels, images
 * and linked tasks, updating challenge badges, and reading badges or their tasks. Persistence goes
 * through BadgeDao and BadgeLevelManager and images through ImageManager. Badges returned by find,
 * findBadges, create and the task-badge update have their display URLs filled by setImageUrls
 * first. A BadgeVisitor picks the behaviour for each subtype, and updates load the stored badge,
 * copy chosen fields onto it, save it, then reconcile its levels by position.
 */
package com.galsanex.server.manager.badge;

import com.galsanex.api.GetAllBadgeRequest;
import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.Badge;
import com.galsanex.server.api.db.badge.BadgeVisitor;
import com.galsanex.server.api.db.badge.ChallengeBadge;
import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.badge.level.BadgeLevel;
import com.galsanex.server.api.db.badge.level.ChallengeBadgeLevel;
import com.galsanex.server.api.db.badge.level.TaskBadgeLevel;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.exception.MethodNotAllowedException;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.manager.BadgeLevelManager;
import com.galsanex.server.api.manager.BadgeManager;
import com.galsanex.server.api.manager.ImageManager;
import com.galsanex.server.api.manager.TaskManager;
import com.galsanex.server.api.manager.UrlService;
import com.galsanex.server.api.request.CreateTaskBadgeRequest;
import com.galsanex.server.api.request.UpdateTaskBadgeRequest;
import com.galsanex.server.api.response.GetAllBadgeResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;
import com.galsanex.server.api.util.ImageData;
import com.galsanex.server.manager.badge.dao.BadgeDao;

import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class BadgeManagerImpl implements BadgeManager {

    @Inject
    private BadgeDao badgeDao;

    @Inject
    private ImageManager imageManager;

    @Inject
    private TaskManager taskManager;

    @Inject
    private BadgeLevelManager badgeLevelManager;

    @Inject
    private UrlService urlService;

    /**
     * Numbers the request's levels 1 to n in list order, stamps one shared creation time and links
     * each level to the badge before the badge is created; for example, three levels get levels 1,
     * 2 and 3.
     */
    @Override
    public Badge create(CreateTaskBadgeRequest request) {
        TaskBadge taskBadge = request.getTaskBadge();
        Instant now = Instant.now();
        for (int i = 0; i < taskBadge.getTaskBadgeLevels().size(); i++) {
            TaskBadgeLevel badgeLevel = taskBadge.getTaskBadgeLevels().get(i);
            badgeLevel.setLevel(i + 1);
            badgeLevel.setCreatedAt(now);
            badgeLevel.setTaskBadge(taskBadge);
        }
        // The image, the tasks and the level images are set on the badge returned by create, not
        // on the request's object.
        TaskBadge badge = badgeDao.create(taskBadge);

        if (request.getImage() != null) {
            Image image = imageManager.create(request.getImage());
            badge.setImage(image);
        }

        // Each task id is resolved through TaskManager.find and added; a null task list leaves the
        // badge without tasks.
        if (request.getTasks() != null) {
            request.getTasks().stream().map(taskManager::find)
                    .forEach(badge::addTask);
        }

        // Level images pair with levels by index, so image i goes to the i-th level of the saved
        // badge. The image list must be non-null and no longer than the level list, and a shorter
        // list leaves the later levels without an image.
        for (int i = 0; i < request.getLevelImages().size(); i++) {
            ImageData imageData = request.getLevelImages().get(i);
            Image image = imageManager.create(imageData);
            TaskBadgeLevel badgeLevel = badge.getTaskBadgeLevels().get(i);
            badgeLevel.setImage(image);
        }

        setImageUrls(badge);

        return badge;
    }

    @Override
    public Badge find(StringId badgeStringId) {
        // A missing badge raises UnknownEntityException with the id instead of returning null.
        Badge badge = badgeDao.find(badgeStringId);
        if (badge == null) {
            throw new UnknownEntityException("Could not find Badge by id: " + badgeStringId.getId());
        }
        setImageUrls(badge);
        return badge;

    }

    @Override
    public GetAllBadgeResponse findBadges(BiFunction<Long, List<Badge>, GetAllBadgeResponse> createResponse, GetAllBadgeRequest request) {
        // The DAO builds the response through createResponse, and URLs are then filled on each
        // badge of the returned page.
        GetAllBadgeResponse response = badgeDao.findBadges(createResponse, request);
        response.getBadges().forEach(this::setImageUrls);
        return response;
    }

    /**
     * Sets the badge's own URL, then uses the visitor to reach the level list of the concrete
     * subtype and set each level's URL from its image.
     */
    @Override
    public void setImageUrls(Badge badge) {

        setImageUrl(badge);
        badge.accept(new BadgeVisitor<Void>() {
            @Override
            public Void visit(TaskBadge taskBadge) {
                taskBadge.getTaskBadgeLevels().forEach(this::setLevelImageUrl);
                return null;
            }

            @Override
            public Void visit(ChallengeBadge challengeBadge) {
                challengeBadge.getChallengeBadgeLevels().forEach(this::setLevelImageUrl);
                return null;
            }

            private void setLevelImageUrl(BadgeLevel badgeLevel) {
                String url = urlService.getImageUrl(badgeLevel.getImage());
                badgeLevel.setUrl(url);
            }
        });
    }

    private void setImageUrl(Badge badge) {
        String url = urlService.getImageUrl(badge.getImage());
        badge.setUrl(url);
    }

    @Override
    public Badge update(StringId badgeId, UpdateTaskBadgeRequest request) {
        // The cast requires the id to name a TaskBadge; a ChallengeBadge id fails here with
        // ClassCastException.
        TaskBadge bean = (TaskBadge) find(badgeId);

        // request.getTaskBadge() must be non-null. If its id or version is missing, the map chain
        // ends empty and the update goes on; a version that differs from the stored one throws
        // VersionConflictException.
        if (Optional.of(request.getTaskBadge())
                .map(DatabaseBean::getStringId)
                .map(StringId::getVersion)
                .map(v -> !v.equals(bean.getVersion()))
                .orElse(false)) {
            throw new VersionConflictException();
        }

        TaskBadge badge = request.getTaskBadge();

        // Name and description are always copied; the image is replaced only when the request
        // carries image data.
        commonUpdate(bean, badge, request.getImage());

        bean.setFacilityBookingEligible(badge.isFacilityBookingEligible());
        bean.setTicketCreationEligible(badge.isTicketCreationEligible());

        // A null task list keeps the current tasks, while a non-null list, even an empty one,
        // replaces them all.
        if (request.getTasks() != null) {
            bean.getTasks().clear();
            request.getTasks().stream().map(taskManager::find)
                    .forEach(bean::addTask);
        }

        // Levels are reconciled after the badge update, against the updated badge, and URLs are
        // set last so they reflect new level images.
        TaskBadge updatedBadge = badgeDao.update(bean);
        updateTaskBadgeLevels(updatedBadge, badge, request.getLevelImages());
        setImageUrls(updatedBadge);
        return updatedBadge;
    }

    /**
     * Shared by both update paths: copies name and description, and hands new image data together
     * with the current image to ImageManager.update, then stores the image it returns.
     */
    private void commonUpdate(Badge bean, Badge badge, ImageData imageData) {
        bean.setName(badge.getName());
        bean.setDescription(badge.getDescription());
        if (imageData != null) {
            Image image = imageManager.update(imageData, bean.getImage());
            bean.setImage(image);
        }
    }

    /**
     * Expects an already loaded challenge badge; unlike the task path it does no version check and
     * no task handling, and it sets only the badge's own URL, not the level URLs.
     */
    @Override
    public ChallengeBadge update(ChallengeBadge bean, ChallengeBadge badge, ImageData image, List<ImageData> levelImages) {
        commonUpdate(bean, badge, image);

        ChallengeBadge updatedBadge = badgeDao.update(bean);
        updateChallengeBadgeLevels(bean, badge, levelImages);
        setImageUrl(updatedBadge);
        return updatedBadge;
    }

    /**
     * Matches stored and requested levels by sorted position. With equal sizes each pair is
     * updated; if more are stored, the extra stored levels are deleted; if more are requested, the
     * extra ones are numbered, linked and created without a level image. For example, 3 stored, 5
     * requested and two images: positions 1 and 2 are updated with images, 3 with null, and levels
     * 4 and 5 are created.
     */
    private void updateTaskBadgeLevels(TaskBadge bean, TaskBadge badge, List<ImageData> levelImages) {
        List<TaskBadgeLevel> beanLevels = bean.getSortedTaskBadgeLevels();
        List<TaskBadgeLevel> badgeLevels = badge.getSortedTaskBadgeLevels();

        int beanLevelsSize = beanLevels.size();
        int badgeLevelsSize = badgeLevels.size();

        if (beanLevelsSize == badgeLevelsSize) {
            for (int i = 0; i < beanLevelsSize; i++) {
                badgeLevelManager.updateTaskBadgeLevel(beanLevels.get(i), badgeLevels.get(i), levelImages.size() > i ? levelImages.get(i) : null);
            }
        } else if (beanLevelsSize > badgeLevelsSize) {
            for (int i = 0; i < beanLevelsSize; i++) {
                if (i < badgeLevelsSize) {
                    badgeLevelManager.updateTaskBadgeLevel(beanLevels.get(i), badgeLevels.get(i), levelImages.size() > i ? levelImages.get(i) : null);
                } else { //need to delete part
                    badgeLevelManager.delete(beanLevels.get(i));
                    // The level is removed from the badge's own collection as well as deleted, so
                    // the in-memory badge matches the database.
                    bean.getTaskBadgeLevels().remove(beanLevels.get(i));
                }
            }
        } else { //need to add part

            for (int i = 0; i < badgeLevelsSize; i++) {
                if (i < beanLevelsSize) {
                    badgeLevelManager.updateTaskBadgeLevel(beanLevels.get(i), badgeLevels.get(i), levelImages.size() > i ? levelImages.get(i) : null);
                } else { //need to add part
                    TaskBadgeLevel badgeLevel = badgeLevels.get(i);
                    // New levels take their number from their position, so the fourth requested
                    // level gets level 4.
                    badgeLevel.setLevel(i + 1);
                    badgeLevel.setCreatedAt(Instant.now());
                    badgeLevel.setTaskBadge(bean);
                    TaskBadgeLevel beanLevel = badgeLevelManager.create(badgeLevel);
                    bean.getTaskBadgeLevels().add(beanLevel);
                }
            }

        }
    }

    /**
     * Same three-way reconciliation as updateTaskBadgeLevels, applied to challenge levels; new
     * levels are linked to the challenge badge.
     */
    private void updateChallengeBadgeLevels(ChallengeBadge bean, ChallengeBadge badge, List<ImageData> levelImages) {
        List<ChallengeBadgeLevel> beanLevels = bean.getSortedChallengeBadgeLevels();
        List<ChallengeBadgeLevel> badgeLevels = badge.getSortedChallengeBadgeLevels();

        int beanLevelsSize = beanLevels.size();
        int badgeLevelsSize = badgeLevels.size();

        if (beanLevelsSize == badgeLevelsSize) {
            for (int i = 0; i < beanLevelsSize; i++) {
                badgeLevelManager.updateChallengeBadgeLevel(beanLevels.get(i), badgeLevels.get(i), levelImages.size() > i ? levelImages.get(i) : null);
            }
        } else if (beanLevelsSize > badgeLevelsSize) {
            for (int i = 0; i < beanLevelsSize; i++) {
                if (i < badgeLevelsSize) {
                    badgeLevelManager.updateChallengeBadgeLevel(beanLevels.get(i), badgeLevels.get(i), levelImages.size() > i ? levelImages.get(i) : null);
                } else { //need to delete part
                    badgeLevelManager.delete(beanLevels.get(i));
                    bean.getChallengeBadgeLevels().remove(beanLevels.get(i));
                }
            }
        } else { //need to add part

            for (int i = 0; i < badgeLevelsSize; i++) {
                if (i < beanLevelsSize) {
                    badgeLevelManager.updateChallengeBadgeLevel(beanLevels.get(i), badgeLevels.get(i), levelImages.size() > i ? levelImages.get(i) : null);
                } else { //need to add part
                    ChallengeBadgeLevel badgeLevel = badgeLevels.get(i);
                    badgeLevel.setLevel(i + 1);
                    badgeLevel.setCreatedAt(Instant.now());
                    badgeLevel.setChallengeBadge(bean);
                    ChallengeBadgeLevel beanLevel = badgeLevelManager.create(badgeLevel);
                    bean.getChallengeBadgeLevels().add(beanLevel);
                }
            }

        }
    }


    @Override
    public List<TaskBadge> findFacilityBookingEligibleTaskBadges(StringId userId) {
        return badgeDao.findFacilityBookingEligibleTaskBadges(userId);
    }

    @Override
    public GetAllTaskResponse findTasks(StringId badgeId, BiFunction<Long, List<Task>, GetAllTaskResponse> createResponse, GetAllTaskRequest request) {
        Badge bean = find(badgeId);
        // An unknown id has already failed in find; the visitor then lists a task badge's tasks
        // through TaskManager by badge id and rejects a challenge badge with
        // MethodNotAllowedException.
        return bean.accept(new BadgeVisitor<GetAllTaskResponse>() {
            @Override
            public GetAllTaskResponse visit(TaskBadge taskBadge) {
                return taskManager.findTasksByTaskBadgeId(createResponse, request, badgeId);
            }

            @Override
            public GetAllTaskResponse visit(ChallengeBadge challengeBadge) {
                throw new MethodNotAllowedException("ChallengeBadge do not have tasks!");
            }
        });
    }

    /**
     * Passed straight to BadgeDao with the user id, like the facility-booking query.
     */
    @Override
    public List<TaskBadge> findTicketCreationEligibleTaskBadges(StringId userId) {
        return badgeDao.findTicketCreationEligibleTaskBadges(userId);
    }
}
