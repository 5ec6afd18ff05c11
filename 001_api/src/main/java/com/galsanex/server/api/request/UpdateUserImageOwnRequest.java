/*
 * Adds a required, validated user id to the shared image-update request fields.
 */
package com.galsanex.server.api.request;

import com.galsanex.api.UpdateUserImageRequest;
import com.galsanex.server.api.db.StringId;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class UpdateUserImageOwnRequest extends UpdateUserImageRequest {

  @NotNull
  @Valid
  private StringId id;

  public StringId getId() {
    return id;
  }

  public void setId(StringId id) {
    this.id = id;
  }
}
