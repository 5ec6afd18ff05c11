/*
 * Thin stateless adapter that forwards badge calls to BadgeManager. For the list endpoints it
 * passes method references that wrap a total count and a page of entities into the matching
 * response type, so the manager and DAO supply the count and list while the adapter only fixes the
 * response class.
 */
package com.galsanex.server.manager.badge;

import com.galsanex.api.GetAllBadgeRequest;
import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.adapter.BadgeAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.Badge;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.manager.BadgeManager;
import com.galsanex.server.api.request.CreateTaskBadgeRequest;
import com.galsanex.server.api.request.UpdateTaskBadgeRequest;
import com.galsanex.server.api.response.GetAllBadgeResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;

import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class BadgeAdapterImpl implements BadgeAdapter {

    @Inject
    private BadgeManager badgeManager;

    @Override
    public Badge create(CreateTaskBadgeRequest request) {
        return badgeManager.create(request);
    }

    @Override
    public Badge getBadge(StringId badgeId) {
        return badgeManager.find(badgeId);
    }

    @Override
    public GetAllBadgeResponse getBadges(GetAllBadgeRequest request) {
        // The manager receives createGetAllBadgeResponse as a BiFunction and calls it with the
        // count and the badge page it found.
        return badgeManager.findBadges(this::createGetAllBadgeResponse, request);
    }

    private GetAllBadgeResponse createGetAllBadgeResponse(long count, List<Badge> badges) {
        return new GetAllBadgeResponse(count, badges);
    }

    @Override
    public Badge update(StringId badgeId, UpdateTaskBadgeRequest request) {
        return badgeManager.update(badgeId, request);
    }

    @Override
    public GetAllTaskResponse getTasks(StringId badgeId, GetAllTaskRequest request) {
        // The manager rejects challenge badges before any listing, so only task badges reach
        // createGetAllTasksResponse.
        return badgeManager.findTasks(badgeId, this::createGetAllTasksResponse, request);
    }

    private GetAllTaskResponse createGetAllTasksResponse(long count, List<Task> tasks) {
        return new GetAllTaskResponse(count, tasks);
    }
}
