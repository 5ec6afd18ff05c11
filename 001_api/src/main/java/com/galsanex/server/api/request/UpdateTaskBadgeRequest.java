/*
 * Holds the input for updating a task badge: the badge, an optional image, linked task ids and a
 * list of level images, matching the create request field for field. Only taskBadge is required.
 */
package com.galsanex.server.api.request;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.badge.TaskBadge;
import com.galsanex.server.api.util.ImageData;

import java.util.List;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class UpdateTaskBadgeRequest implements ModelBase {

  @NotNull
  @Valid
  private TaskBadge taskBadge;
  /**
   * Cascaded validation applies only when an image is present.
   */
  @Valid
  private ImageData image;
  @Valid
  private Set<StringId> tasks;
  /**
   * Entries are validated one by one; a null list passes.
   */
  @Valid
  private List<ImageData> levelImages;

  public TaskBadge getTaskBadge() {
    return taskBadge;
  }

  public void setTaskBadge(TaskBadge taskBadge) {
    this.taskBadge = taskBadge;
  }

  public ImageData getImage() {
    return image;
  }

  public void setImage(ImageData image) {
    this.image = image;
  }

  public Set<StringId> getTasks() {
    return tasks;
  }

  public void setTasks(Set<StringId> tasks) {
    this.tasks = tasks;
  }

  public List<ImageData> getLevelImages() {
    return levelImages;
  }

  public void setLevelImages(List<ImageData> levelImages) {
    this.levelImages = levelImages;
  }
}
