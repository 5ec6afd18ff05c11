/*
 * Extends the general department query with a task id; the id has no constraint, so it may be
 * null.
 */
package com.galsanex.server.api.request;

import com.galsanex.api.GetAllDepartmentRequest;
import com.galsanex.server.api.db.StringId;

public class GetAllDepartmentByTaskRequest extends GetAllDepartmentRequest {

  private StringId taskId;

  public StringId getTaskId() {
    return taskId;
  }

  public void setTaskId(StringId taskId) {
    this.taskId = taskId;
  }
}
