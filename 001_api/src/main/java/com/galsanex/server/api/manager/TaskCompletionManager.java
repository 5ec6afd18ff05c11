package com.galsanex.server.api.manager;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.db.task.completion.TaskCompletion;
import com.galsanex.server.api.db.user.User;

import java.io.InputStream;
import java.time.Instant;
import java.util.List;

/**
 * Transactional interface for creating and finding task completions.
 */
public interface TaskCompletionManager {

	/**
	 * proof is a stream of the proof image; the created completion records the task, the user and
	 * that proof.
	 */
	TaskCompletion create(Task task, User user, InputStream proof);

	/**
	 * Returns completions by members of the department between startDate and endDate.
	 */
	List<TaskCompletion> findTaskCompletions(StringId departmentId, Instant startDate, Instant endDate);
}
