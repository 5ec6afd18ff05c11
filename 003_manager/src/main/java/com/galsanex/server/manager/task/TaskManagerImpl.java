/*
 * Implements task business logic on top of TaskDao: creating tasks with their symbol, image and
 * departments, finding and updating them with a version check, listing them under several filters,
 * and completing them. Completion is the widest path. It records a TaskCompletion, updates
 * progress on every badge linked to the task, and creates user badge levels. It also fires a
 * TaskCompletedEvent when proof is required and fills badge image URLs for the response. Tasks
 * returned by find, create and update carry image and symbol URLs resolved through UrlService.
 */
package com.galsanex.server.manager.task;

import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.level.UserBadgeLevel;
import com.galsanex.server.api.db.badge.progress.TaskBadgeProgress;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.db.task.completion.TaskCompletion;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.event.TaskCompletedEvent;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.exception.VersionConflictException;
import com.galsanex.server.api.manager.BadgeManager;
import com.galsanex.server.api.manager.DepartmentManager;
import com.galsanex.server.api.manager.ImageManager;
import com.galsanex.server.api.manager.TaskBadgeProgressManager;
import com.galsanex.server.api.manager.TaskCompletionManager;
import com.galsanex.server.api.manager.TaskManager;
import com.galsanex.server.api.manager.UrlService;
import com.galsanex.server.api.manager.UserBadgeLevelManager;
import com.galsanex.server.api.manager.UserManager;
import com.galsanex.server.api.request.CreateTaskRequest;
import com.galsanex.server.api.request.GetAllDepartmentByTaskRequest;
import com.galsanex.server.api.request.UpdateTaskRequest;
import com.galsanex.server.api.response.CompleteTaskResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;
import com.galsanex.server.manager.task.dao.TaskDao;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.ejb.Stateless;
import javax.enterprise.event.Event;
import javax.inject.Inject;

@Stateless
public class TaskManagerImpl implements TaskManager {

    @Inject
    private TaskDao taskDao;

    @Inject
    private ImageManager imageManager;

    @Inject
    private DepartmentManager departmentManager;

    @Inject
    private UserManager userManager;

    @Inject
    private TaskCompletionManager taskCompletionManager;

    @Inject
    private TaskBadgeProgressManager taskBadgeProgressManager;

    @Inject
    private BadgeManager badgeManager;

    @Inject
    private UserBadgeLevelManager userBadgeLevelManager;

    @Inject
    private UrlService urlService;

    /**
     * Fired by completeTask; TaskCompletedEventObserver receives it only after the surrounding
     * transaction commits.
     */
    @Inject
    private Event<TaskCompletedEvent> taskCompletedEvent;


    @Override
    public Task create(Task task) {
        return taskDao.create(task);
    }


    /**
     * Persists the task first, then stores both uploaded images and attaches them. The request
     * must supply a symbol and an image, because both are stored unconditionally.
     */
    @Override
    public Task create(CreateTaskRequest request) {
        Task task = taskDao.create(request.getTask());
        Image symbol = imageManager.create(request.getSymbolFileName(), request.getSymbolInputStream());
        task.setSymbol(symbol);
        setSymbolUrl(task);
        Image image = imageManager.create(request.getImage().getFileName(), request.getImage().getInputStream());
        task.setImage(image);
        setImageUrl(task);
        // Each requested department reference is resolved through DepartmentManager and added to
        // the task's department collection.
        request.getDepartments().stream()
                .map(departmentManager::find)
                .forEach(d -> task.getDepartments().add(d));
        return task;
    }


    @Override
    public void enrichWithUrls(Task task) {
        if (task.getImage() != null) {
            setImageUrl(task);
        }
        if (task.getSymbol() != null) {
            setSymbolUrl(task);
        }
    }


    private void setSymbolUrl(Task task) {
        String url = urlService.getImageUrl(task.getSymbol());
        task.setSymbolUrl(url);
    }


    private void setImageUrl(Task task) {
        String url = urlService.getImageUrl(task.getImage());
        task.setImageUrl(url);
    }


    @Override
    public Task find(StringId taskId, StringId userId) {
        // A null result for this id and user is turned into UnknownEntityException rather than
        // returned.
        Task task = taskDao.find(taskId, userId);
        if (task == null) {
            throw new UnknownEntityException("Could not find Task by id: " + taskId.getId());
        }
        setSymbolUrl(task);
        setImageUrl(task);
        return task;
    }


    @Override
    public GetAllTaskResponse findTasks(BiFunction<Long, List<Task>, GetAllTaskResponse> createResponse,
                                        GetAllTaskRequest request,
                                        StringId userId) {
        // Only the user filter is set; the badge and challenge filters passed to the DAO are null.
        return taskDao.findTasks(createResponse, request, userId, null, null);
    }


    @Override
    public CompleteTaskResponse completeTask(StringId taskId, StringId userId, InputStream inputStream) {
        User user = userManager.find(userId);
        // Admins look the task up with a null user id and all other users with their own id, so
        // the DAO lookup differs by role.
        Task task = find(taskId, user.isAdmin() ? null : userId);
        // The completion is created from the uploaded stream; its proof is what the notification
        // event later carries.
        TaskCompletion taskCompletion = taskCompletionManager.create(task, user, inputStream);
        // Every badge linked to the task is updated for this user with the task's reward points.
        // For example, a task with two badges yields two progress entries.
        List<TaskBadgeProgress> taskBadgeProgresses = task.getBadges().stream()
                .map(t -> taskBadgeProgressManager.update(t, user, task.getRewardPoints()))
                .collect(Collectors.toList());
        // One create call is made per progress entry, and null results are dropped. The list
        // therefore holds only the levels actually created by this completion.
        List<UserBadgeLevel> userBadgeLevels = taskBadgeProgresses.stream()
                .map(p -> userBadgeLevelManager.create(p, user))
                .filter(u -> u != null)
                .collect(Collectors.toList());
        // Only tasks that require a proof image raise the event, and the observer attaches that
        // proof to its email.
        if (task.isRequiresProofImage()) {
            taskCompletedEvent.fire(new TaskCompletedEvent(taskCompletion.getProof(), task.getTitle(), user.getUserName()));
        }

        // Badge image URLs are filled on both the progress badges and the level badges returned to
        // the caller.
        taskBadgeProgresses.stream().forEach(tbp -> badgeManager.setImageUrls(tbp.getTaskBadge()));
        userBadgeLevels.stream().forEach(ubl -> badgeManager.setImageUrls(ubl.getTaskBadge()));

        CompleteTaskResponse response = new CompleteTaskResponse();
        response.setTaskCompletion(taskCompletion);
        response.setTaskBadgeProgresses(taskBadgeProgresses);
        response.setUserBadgeLevels(userBadgeLevels);

        return response;
    }


    @Override
    public Task update(StringId taskId, UpdateTaskRequest request) {
        Task bean = find(taskId);
        // Rejects the update when the request's task carries a version that differs from the
        // stored one. A missing id or version skips the check. For example, stored version 3 and
        // request version 2 throws VersionConflictException.
        if (Optional.of(request.getTask())
                .map(Task::getStringId)
                .map(StringId::getVersion)
                .map(v -> !v.equals(bean.getVersion()))
                .orElse(false)) {
            throw new VersionConflictException();
        }
        Task task = request.getTask();
        // Copies the editable scalar fields onto the loaded bean; images and departments are
        // handled separately below.
        bean.setTitle(task.getTitle());
        bean.setDescription(task.getDescription());
        bean.setStartWithoutScan(task.isStartWithoutScan());
        bean.setRequiresProofImage(task.isRequiresProofImage());
        bean.setCooldown(task.getCooldown());
        bean.setValidFrom(task.getValidFrom());
        bean.setValidUntil(task.getValidUntil());
        bean.setTimeFrom(task.getTimeFrom());
        bean.setTimeUntil(task.getTimeUntil());
        bean.setRewardPoints(task.getRewardPoints());

        // A null symbol or image in the request keeps the current one. Otherwise
        // ImageManager.update receives the new data together with the existing image.
        if (request.getSymbol() != null) {
            Image symbol = imageManager.update(request.getSymbol(), bean.getSymbol());
            bean.setSymbol(symbol);
        }
        if (request.getImage() != null) {
            Image image = imageManager.update(request.getImage(), bean.getImage());
            bean.setImage(image);
        }
        // Departments are replaced, not merged: an empty request list removes every department
        // from the task.
        bean.getDepartments().clear();
        request.getDepartments().stream().map(departmentManager::find).forEach(bean::addDepartment);

        // URLs are set on the entity returned by the DAO, since that instance is what goes back to
        // the caller.
        Task updateTask = taskDao.update(bean);
        setSymbolUrl(updateTask);
        setImageUrl(updateTask);
        return updateTask;
    }


    @Override
    public GetAllDepartmentResponse findDepartments(StringId taskId,
                                                    BiFunction<Long, List<Department>, GetAllDepartmentResponse> createResponse,
                                                    GetAllDepartmentByTaskRequest request) {
        // The result is discarded; the call only makes the task lookup run before the department
        // query.
        find(taskId);
        return departmentManager.findDepartmentsByTaskId(createResponse, request, taskId);
    }


    @Override
    public GetAllTaskResponse findTasksByTaskBadgeId(BiFunction<Long, List<Task>, GetAllTaskResponse> createResponse,
                                                     GetAllTaskRequest request,
                                                     StringId taskBadgeId) {
        // Same DAO query filtered by badge instead of user; the challenge filter stays null.
        return taskDao.findTasks(createResponse, request, null, taskBadgeId, null);
    }


    @Override
    public GetAllTaskResponse findTasksByTaskChallengeId(BiFunction<Long, List<Task>, GetAllTaskResponse> createResponse,
                                                         GetAllTaskRequest request,
                                                         StringId userId,
                                                         StringId challengeId) {
        // Filters by both user and challenge, with no badge filter.
        return taskDao.findTasks(createResponse, request, userId, null, challengeId);
    }
}
