package com.galsanex.server.api.request;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.StringId;

import javax.validation.Valid;
import javax.validation.constraints.Email;
import javax.validation.constraints.NotBlank;

/**
 * Invites a new user, who is mailed the username together with a generated password; the
 * department the user joins is optional.
 */
public class InviteUserRequest implements ModelBase {

  /**
   * Must be non-blank and a well-formed address, because the generated password is mailed to it.
   */
  @NotBlank
  @Email
  private String email;
  @NotBlank
  private String username;
  /**
   * Primitive, so when the value is absent from the JSON it is false and the invitee is not an
   * admin.
   */
  private boolean admin;
  /**
   * Validated only when present; null means the user joins no department.
   */
  @Valid
  private StringId department;

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public boolean isAdmin() {
    return admin;
  }

  public void setAdmin(boolean admin) {
    this.admin = admin;
  }

  public StringId getDepartment() {
    return department;
  }

  public void setDepartment(StringId department) {
    this.department = department;
  }
}
