package com.galsanex.server.api.manager;

import com.galsanex.server.api.db.image.Image;

public interface UrlService {

  String getBaseUrl();

  /**
   * Turns an image record into a URL for clients, or null for no image.
   */
  String getImageUrl(Image image);
}
