package com.galsanex.server.api.manager;

import com.galsanex.server.api.db.image.Image;

public interface UrlService {

  String getBaseUrl();

  /**
   * Turns an image record into a URL for clients; the shown code does not fix whether it is
   * absolute or built on getBaseUrl.
   */
  String getImageUrl(Image image);
}
