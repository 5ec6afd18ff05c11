package com.galsanex.server.api.response;

import com.galsanex.server.api.db.task.Task;

import java.util.List;

/**
 * Serialized as "tasks" beside "count"; a badge whose tasks were all removed answers count 0.
 */
public class GetAllTaskResponse extends SortedPageResponse {

    private List<Task> tasks;

    /**
     * count is the total number of matches, the list one page of them; it is kept by reference.
     */
    public GetAllTaskResponse(final long count, final List<Task> tasks) {
        super(count);
        this.tasks = tasks;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setTasks(final List<Task> tasks) {
        this.tasks = tasks;
    }

}
