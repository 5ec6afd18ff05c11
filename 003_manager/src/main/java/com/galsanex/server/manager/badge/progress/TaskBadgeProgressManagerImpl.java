/*
 * Records points a user earns toward a task badge. update uses TaskBadgeProgressDao to look up the
 * progress row for the badge and user. If none exists it creates one with the given points, and
 * otherwise it adds the points to the existing row. Both paths set lastViewedAt to the current
 * time before the row is persisted.
 */
package com.galsanex.server.manager.badge.progress;

import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.manager.TaskBadgeProgressManager;
import com.galsanex.server.manager.badge.progress.dao.TaskBadgeProgressDao;

import java.time.Instant;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class TaskBadgeProgressManagerImpl implements TaskBadgeProgressManager
{
    @Inject
    private TaskBadgeProgressDao taskBadgeProgressDao;

    @Override
    public TaskBadgeProgress update(TaskBadge taskBadge, User user, int points)
    {
        TaskBadgeProgress bean = taskBadgeProgressDao.findTaskBadgeProgress(taskBadge.getStringId(),
                user.getStringId());

        if (bean == null) return create(taskBadge, user, points);
        else return updatePoints(bean, points);
    }

    /**
     * A new row starts at the given points, and this code sets no value for
     * pointsBeforeLastViewedAt.
     */
    private TaskBadgeProgress create(TaskBadge taskBadge, User user, int points)
    {
        TaskBadgeProgress progress = new TaskBadgeProgress();
        progress.setTaskBadge(taskBadge);
        progress.setUser(user);
        progress.setPoints(points);
        progress.setLastViewedAt(Instant.now());

        return taskBadgeProgressDao.create(progress);
    }

    private TaskBadgeProgress updatePoints(TaskBadgeProgress taskBadgeProgress, int points)
    {
        // The old total is saved before it is increased: 30 stored points plus 5 saves 30 as
        // pointsBeforeLastViewedAt and 35 as points. A negative argument lowers the total, and int
        // overflow wraps around.
        int pointsBeforeLastViewedAt = taskBadgeProgress.getPoints();
        taskBadgeProgress.setPointsBeforeLastViewedAt(pointsBeforeLastViewedAt);
        taskBadgeProgress.setPoints(pointsBeforeLastViewedAt + points);
        taskBadgeProgress.setLastViewedAt(Instant.now());

        return taskBadgeProgressDao.update(taskBadgeProgress);
    }
}
