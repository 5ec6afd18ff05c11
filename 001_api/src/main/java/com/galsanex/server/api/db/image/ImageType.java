/*
 * Image formats, stored by name in Image's four-character imageType column.
 */
package com.galsanex.server.api.db.image;

public enum ImageType {
    PNG, JPEG, JPG;
}
