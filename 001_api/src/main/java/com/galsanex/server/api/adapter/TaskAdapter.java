/*
 * Declares task operations: two create overloads, per-user fetch and listing, per-user completion
 * that can take an image stream, update from a request, and listing a task's departments.
 */
package com.galsanex.server.api.adapter;

import com.galsanex.api.GetAllTaskRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.request.CreateTaskRequest;
import com.galsanex.server.api.request.GetAllDepartmentByTaskRequest;
import com.galsanex.server.api.request.UpdateTaskRequest;
import com.galsanex.server.api.response.CompleteTaskResponse;
import com.galsanex.server.api.response.GetAllDepartmentResponse;
import com.galsanex.server.api.response.GetAllTaskResponse;

import java.io.InputStream;

public interface TaskAdapter {

    Task create(Task task);

    /**
     * Overload of create that takes a request object instead of an entity; both overloads return
     * the Task.
     */
    Task create(CreateTaskRequest task);

    Task getTask(StringId id, StringId userId);

    /**
     * Takes the query options before the user id, the opposite order from getTask.
     */
    GetAllTaskResponse getTasks(final GetAllTaskRequest queryOptions,
        final StringId userId);

    /**
     * Completing a task is done per user, and an image stream may be supplied as well.
     */
    CompleteTaskResponse completeTask(StringId id,
        StringId userId, InputStream image);

    Task update(StringId id, UpdateTaskRequest task);

    GetAllDepartmentResponse getDepartments(StringId id,
        GetAllDepartmentByTaskRequest queryOptions);
}
