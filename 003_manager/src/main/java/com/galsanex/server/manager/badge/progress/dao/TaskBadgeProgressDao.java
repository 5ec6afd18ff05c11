/*
 * Reads task badge progress records with the JPA Criteria API, always filtered by user and by
 * either a task or a task badge. getTaskBadgeProgresses returns the records whose badge includes
 * the given task among its tasks. findTaskBadgeProgress returns the single record for a badge and
 * user, or null. TaskBadgeProgressManagerImpl uses that null to choose between create and update.
 */
package com.galsanex.server.manager.badge.progress.dao;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.TaskBadge_;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress_;
import com.galsanex.server.api.db.task.Task_;
import com.galsanex.server.api.db.user.User_;
import com.galsanex.server.manager.GenericDao;

import java.util.List;

import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.ws.rs.InternalServerErrorException;

@Stateless
public class TaskBadgeProgressDao extends GenericDao<TaskBadgeProgress>
{
    /**
     * The join into the badge's tasks collection can return the same progress row once per
     * matching task, and distinct(true) collapses those duplicates. A null id throws inside the
     * try and is rewrapped like any other failure.
     */
    public List<TaskBadgeProgress> getTaskBadgeProgresses(StringId taskId, StringId userId)
    {
        try
        {
            EntityManager entityManager = getEntityManager();
            CriteriaBuilder builder = getCriteriaBuilder();

            CriteriaQuery<TaskBadgeProgress> query = builder.createQuery(TaskBadgeProgress.class).distinct(true);
            Root<TaskBadgeProgress> root = query.from(TaskBadgeProgress.class);
            query.select(root);

            Predicate taskPredicate = builder.equal(root.join(TaskBadgeProgress_.taskBadge).join(TaskBadge_.tasks).get
                    (Task_.idHash), taskId.getId());
            Predicate userPredicate = builder.equal(root.join(TaskBadgeProgress_.user).get(User_.idHash), userId.getId
                    ());

            query.where(builder.and(taskPredicate, userPredicate));

            TypedQuery<TaskBadgeProgress> typedQuery = entityManager.createQuery(query);
            return typedQuery.getResultList();
        }
        catch (Exception e)
        {
            throw new InternalServerErrorException("Error while searching for taskBadgeProgresses.", e);
        }
    }

    /**
     * Unlike getTaskBadgeProgresses, this method builds its query outside the try, so a null id
     * surfaces as a plain NullPointerException.
     */
    public TaskBadgeProgress findTaskBadgeProgress(StringId taskBadgeId, StringId userId)
    {
        EntityManager entityManager = getEntityManager();
        CriteriaBuilder builder = getCriteriaBuilder();

        CriteriaQuery<TaskBadgeProgress> query = builder.createQuery(TaskBadgeProgress.class);
        Root<TaskBadgeProgress> root = query.from(TaskBadgeProgress.class);
        query.select(root).distinct(true);

        Predicate taskPredicate = builder.equal(root.join(TaskBadgeProgress_.taskBadge).get(TaskBadge_.idHash),
                taskBadgeId.getId());
        Predicate userPredicate = builder.equal(root.join(TaskBadgeProgress_.user).get(User_.idHash), userId.getId());

        query.where(builder.and(taskPredicate, userPredicate));

        TypedQuery<TaskBadgeProgress> typedQuery = entityManager.createQuery(query);

        // Only NoResultException becomes null, and several matches make getSingleResult throw
        // NonUniqueResultException to the caller.
        try
        {
            return typedQuery.getSingleResult();
        }
        catch (NoResultException e)
        {
            return null;
        }
    }
}
