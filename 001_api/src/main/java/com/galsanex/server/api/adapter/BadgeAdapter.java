/*
 * Declares the badge operations an implementation must supply: creating and updating from request
 * objects, fetching one badge by its string id, paged listing, and listing the tasks of one badge.
 */
package com.galsanex.server.api.adapter;

import com.galsanex.api.GetAllBadgeRequest;
import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.Badge;
import com.galsanex.server.api.request.CreateTaskBadgeRequest;
import com.galsanex.server.api.request.UpdateTaskBadgeRequest;
import com.galsanex.server.api.response.GetAllBadgeResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;

public interface BadgeAdapter {
    Badge create(CreateTaskBadgeRequest request);

    Badge getBadge(final StringId badgeId);

    GetAllBadgeResponse getBadges(GetAllBadgeRequest all);

    Badge update(StringId badgeId, UpdateTaskBadgeRequest updateTaskBadgeRequest);

    /**
     * Lists the tasks tied to the given badge, using the same query options type as the general
     * task listing.
     */
    GetAllTaskResponse getTasks(StringId badgeId, GetAllTaskRequest queryOptions);
}
