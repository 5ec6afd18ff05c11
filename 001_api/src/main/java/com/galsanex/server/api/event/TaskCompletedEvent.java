package com.galsanex.server.api.event;

import com.galsanex.server.api.db.image.Image;

/**
 * This bean is a representation of the task completed event.
 *
 */
public class TaskCompletedEvent {

	/**
	 * All fields are final and set only by the constructor, so an event never changes after it is
	 * built.
	 */
	private final Image image;
	private final String taskName;
	private final String userName;


	/**
	 * Any argument may be null; nothing is checked here, so consumers must handle missing values.
	 */
	public TaskCompletedEvent(Image image, String taskName, String userName) {
		this.image = image;
		this.taskName = taskName;
		this.userName = userName;
	}

	/**
	 * @return The image associated with the task that was completed by the user.
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * @return The name of the task completed by the user.
	 */
	public String getTaskName() {
		return taskName;
	}

	/**
	 * @return The name of the user who completed the task.
	 */
	public String getUserName() {
		return userName;
	}

}
