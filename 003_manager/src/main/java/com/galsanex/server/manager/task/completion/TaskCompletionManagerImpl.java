/*
 * Records that a user completed a task. create stamps the current time, copies the task's reward
 * points onto the completion, stores a proof image through ImageManager when the task demands one,
 * and persists the completion through TaskCompletionDao, returning what the DAO returns. The
 * department search is handed straight to the same DAO.
 */
package com.galsanex.server.manager.task.completion;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.db.task.completion.TaskCompletion;
import com.galsanex.server.api.db.user.User;
import com.galsanex.server.api.manager.ImageManager;
import com.galsanex.server.api.manager.TaskCompletionManager;
import com.galsanex.server.api.util.ImageData;
import com.galsanex.server.manager.task.completion.dao.TaskCompletionDao;

import java.io.InputStream;
import java.time.Instant;
import java.util.List;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class TaskCompletionManagerImpl implements TaskCompletionManager {

	@Inject
	private TaskCompletionDao taskCompletionDao;
	@Inject
	private ImageManager imageManager;

	@Override
	public TaskCompletion create(Task task, User user, InputStream inputStream) {
		TaskCompletion taskCompletion = new TaskCompletion();
		taskCompletion.setDate(Instant.now());
		taskCompletion.setUser(user);
		taskCompletion.setTask(task);
		// Points are copied at completion time, so a later change to the task's reward leaves this
		// record's points as they were.
		taskCompletion.setRewardedPoints(task.getRewardPoints());
		// The stream is read only on this branch; for tasks without a proof requirement it is left
		// untouched and no image is stored.
		if(task.isRequiresProofImage()) {
			// The name joins the user and task hashes: user hash u1 and task hash t9 give
			// u1-completed-t9.png.
			String fileName = user.getIdHash() + "-completed-" + task.getIdHash() + ".png";
			Image proof = imageManager.create(new ImageData(fileName, inputStream));
			taskCompletion.setProof(proof);
		}

		return taskCompletionDao.create(taskCompletion);
	}

	@Override
	public List<TaskCompletion> findTaskCompletions(StringId departmentId, Instant validFrom, Instant validUntil) {
		return taskCompletionDao.findTaskCompletions(departmentId, validFrom, validUntil);
	}
}
