/*
 * Collects the input for creating a task: a symbol given as a file name plus an input stream, an
 * optional image, the task itself and linked department ids. Validation requires a non-blank
 * symbol file name, a non-null stream and a valid task.
 */
package com.galsanex.server.api.request;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.task.Task;
import com.galsanex.server.api.util.ImageData;

import java.io.InputStream;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

public class CreateTaskRequest implements ModelBase {

  @NotBlank
  private String symbolFileName;
  @NotNull
  private InputStream symbolInputStream;
  private ImageData image;
  @NotNull
  @Valid
  private Task task;
  @Valid
  private Set<StringId> departments;

  public String getSymbolFileName() {
    return symbolFileName;
  }

  public void setSymbolFileName(String symbolFileName) {
    this.symbolFileName = symbolFileName;
  }

  public InputStream getSymbolInputStream() {
    return symbolInputStream;
  }

  public void setSymbolInputStream(InputStream symbolInputStream) {
    this.symbolInputStream = symbolInputStream;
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
