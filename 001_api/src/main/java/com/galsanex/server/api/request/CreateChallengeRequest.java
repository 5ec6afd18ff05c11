/*
 * Carries the input for creating a challenge: the challenge itself plus optional images and the
 * ids of linked departments and tasks. Bean Validation checks it, and only challenge is @NotNull,
 * so every other field may be null.
 */
package com.galsanex.server.api.request;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.challenge.Challenge;
import com.galsanex.server.api.util.ImageData;

import java.util.List;
import java.util.Set;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

public class CreateChallengeRequest implements ModelBase {

  @Valid
  private ImageData image;
  @NotNull
  @Valid
  private Challenge challenge;
  @Valid
  private Set<StringId> departments;
  @Valid
  private Set<StringId> tasks;
  @Valid
  private ImageData badgeImage;
  /**
   * Each list entry is validated in turn.
   */
  @Valid
  private List<ImageData> badgeLevelImages;

  public ImageData getImage() {
    return image;
  }

  public void setImage(ImageData image) {
    this.image = image;
  }

  public Challenge getChallenge() {
    return challenge;
  }

  public void setChallenge(Challenge challenge) {
    this.challenge = challenge;
  }

  public Set<StringId> getDepartments() {
    return departments;
  }

  public void setDepartments(Set<StringId> departments) {
    this.departments = departments;
  }

  public Set<StringId> getTasks() {
    return tasks;
  }

  public void setTasks(Set<StringId> tasks) {
    this.tasks = tasks;
  }

  public ImageData getBadgeImage() {
    return badgeImage;
  }

  public void setBadgeImage(ImageData badgeImage) {
    this.badgeImage = badgeImage;
  }

  public List<ImageData> getBadgeLevelImages() {
    return badgeLevelImages;
  }

  public void setBadgeLevelImages(List<ImageData> badgeLevelImages) {
    this.badgeLevelImages = badgeLevelImages;
  }
}
