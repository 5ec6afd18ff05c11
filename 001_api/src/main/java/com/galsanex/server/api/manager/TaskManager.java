package com.galsanex.server.api.manager;

import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.request.CreateTaskRequest;
import com.galsanex.server.api.request.GetAllDepartmentByTaskRequest;
import com.galsanex.server.api.request.UpdateTaskRequest;
import com.galsanex.server.api.response.CompleteTaskResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;

import java.io.InputStream;
import java.util.List;
import java.util.function.BiFunction;

/**
 * Transactional interface for creating, updating, completing and finding tasks.
 */
public interface TaskManager {

	Task create(final Task task);

	Task create(final CreateTaskRequest request);

	/**
	 * Passes a null user id to the two-argument find; implementations must accept null.
	 */
	default Task find(StringId taskId){
		return this.find(taskId, null);
	};

	Task find(StringId taskId, StringId userId);

	/**
	 * Fills in URL fields on the given task.
	 */
	void enrichWithUrls(Task task);

	GetAllTaskResponse findTasks(BiFunction<Long, List<Task>, GetAllTaskResponse> responseFactory, GetAllTaskRequest request, StringId userId);

	/**
	 * proof is the uploaded proof stream; the result is a response object rather than a task.
	 */
	CompleteTaskResponse completeTask(final StringId taskId, final StringId userId, final InputStream proof);

	/**
	 * Updates the task details with respect to {@code request}.
	 *
	 * @param taskId Id of the task to update
	 * @param request The changes to apply
	 * @return The updated task
	 */
	Task update(final StringId taskId, final UpdateTaskRequest request);

	GetAllDepartmentResponse findDepartments(StringId taskId, BiFunction<Long, List<Department>, GetAllDepartmentResponse> responseFactory, GetAllDepartmentByTaskRequest request);

	/**
	 * Both methods list tasks by a badge id or a challenge id, with the response built by
	 * responseFactory.
	 */
	GetAllTaskResponse findTasksByTaskBadgeId(BiFunction<Long, List<Task>, GetAllTaskResponse> responseFactory, GetAllTaskRequest request, StringId badgeId);

	/**
	 * userId further narrows the tasks of the challenge.
	 */
	GetAllTaskResponse findTasksByTaskChallengeId(BiFunction<Long, List<Task>, GetAllTaskResponse> responseFactory, GetAllTaskRequest request, StringId userId, StringId challengeId);
}
