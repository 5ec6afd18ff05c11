/*
 * Maps TaskAdapter calls onto TaskManager, mostly by direct delegation. Read paths also fill in
 * the image and symbol URLs of each returned task through enrichWithUrls. List queries pass method
 * references that build the response objects, so the manager layer supplies only a count and the
 * matching entities.
 */
package com.galsanex.server.manager.task;

import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.adapter.TaskAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.department.Department;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.manager.TaskManager;
import com.galsanex.server.api.request.CreateTaskRequest;
import com.galsanex.server.api.request.GetAllDepartmentByTaskRequest;
import com.galsanex.server.api.request.UpdateTaskRequest;
import com.galsanex.server.api.response.CompleteTaskResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;

import java.io.InputStream;
import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class TaskAdapterImpl implements TaskAdapter {

    @Inject
    private TaskManager taskManager;


    @Override
    public Task create(Task task) {
        return taskManager.create(task);
    }


    @Override
    public Task create(CreateTaskRequest request) {
        return taskManager.create(request);
    }


    @Override
    public Task getTask(StringId taskId, StringId userId) {
        // enrichWithUrls sets a URL only for an image or symbol that is present on the task.
        Task task = taskManager.find(taskId, userId);
        taskManager.enrichWithUrls(task);
        return task;
    }


    @Override
    public GetAllTaskResponse getTasks(GetAllTaskRequest request, StringId userId) {
        // createGetAllTaskResponse is handed down as the response factory, so URL enrichment
        // happens inside the query call.
        return taskManager.findTasks(this::createGetAllTaskResponse, request, userId);
    }


    /**
     * Callback for task queries: every returned task gets its URLs before the list is wrapped
     * together with the count.
     */
    private GetAllTaskResponse createGetAllTaskResponse(long count, List<Task> tasks) {
        tasks.forEach(t -> taskManager.enrichWithUrls(t));
        return new GetAllTaskResponse(count, tasks);
    }


    @Override
    public CompleteTaskResponse completeTask(StringId taskId, StringId userId, InputStream inputStream) {
        return taskManager.completeTask(taskId, userId, inputStream);
    }


    @Override
    public Task update(StringId taskId, UpdateTaskRequest request) {
        return taskManager.update(taskId, request);
    }


    @Override
    public GetAllDepartmentResponse getDepartments(StringId taskId, GetAllDepartmentByTaskRequest request) {
        // Department results are wrapped as they come, with no URL enrichment.
        return taskManager.findDepartments(taskId, this::createGetAllDepartmentResponse, request);
    }


    /**
     * Wraps the count and the departments unchanged.
     */
    private GetAllDepartmentResponse createGetAllDepartmentResponse(long count, List<Department> departments) {
        return new GetAllDepartmentResponse(count, departments);
    }
}
