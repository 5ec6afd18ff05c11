/*
 * Holds the input for updating a task: the task, linked department ids, and symbol and image as
 * ImageData, whereas the create request takes the symbol as a file name and a stream.
 */
package com.galsanex.server.api.request;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.util.ImageData;

import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class UpdateTaskRequest implements ModelBase {

  private ImageData symbol;
  private ImageData image;
  @NotNull
  @Valid
  private Task task;
  @Valid
  private Set<StringId> departments;

  public ImageData getSymbol() {
    return symbol;
  }

  public void setSymbol(ImageData symbol) {
    this.symbol = symbol;
  }

  public ImageData getImage() {
    return image;
  }

  public void setImage(ImageData image) {
    this.image = image;
  }

  public Task getTask() {
    return task;
  }

  public void setTask(Task task) {
    this.task = task;
  }

  public Set<StringId> getDepartments() {
    return departments;
  }

  public void setDepartments(Set<StringId> departments) {
    this.departments = departments;
  }
}
