package com.galsanex.server.api.manager;

import com.galsanex.api.GetAllBadgeRequest;
import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.Badge;
import com.galsanex.server.api.db.badge.ChallengeBadge;
import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.request.CreateTaskBadgeRequest;
import com.galsanex.server.api.request.UpdateTaskBadgeRequest;
import com.galsanex.server.api.response.GetAllBadgeResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;
import com.galsanex.server.api.util.ImageData;

import java.util.List;
import java.util.function.BiFunction;

/**
 * Transactional interface for creating, updating and getting badges.
 */
public interface BadgeManager {


	/**
	 * Creates a task badge from the request and returns it as its Badge base type.
	 */
	Badge create(final CreateTaskBadgeRequest request);

	Badge find(StringId badgeId);

	/**
	 * The responseFactory receives a Long and the matching badges and builds the response; the
	 * same pattern is used by the other find methods in these interfaces.
	 */
	GetAllBadgeResponse findBadges(BiFunction<Long, List<Badge>, GetAllBadgeResponse> responseFactory, GetAllBadgeRequest request);

	/**
	 * Updates the task badge with respect to {@code request}.
	 *
	 * @param badgeId Id of the badge to update
	 * @param request The changes to apply
	 * @return The updated task badge
	 */
	Badge update(final StringId badgeId, final UpdateTaskBadgeRequest request);

	/**
	 * imageData is a single image and imagesData a list of images, applied together with the
	 * changed badge values.
	 */
	ChallengeBadge update(ChallengeBadge badge, ChallengeBadge updatedBadge, ImageData imageData, List<ImageData> imagesData);

	/**
	 * Both lookups return task badges for the given user id, one for facility booking and one for
	 * ticket creation.
	 */
	List<TaskBadge> findFacilityBookingEligibleTaskBadges(StringId userId);

	List<TaskBadge> findTicketCreationEligibleTaskBadges(StringId userId);

	GetAllTaskResponse findTasks(StringId badgeId, BiFunction<Long, List<Task>, GetAllTaskResponse> responseFactory, GetAllTaskRequest request);

	/**
	 * Fills in image URLs on the given badge.
	 */
	void setImageUrls(Badge badge);
}
