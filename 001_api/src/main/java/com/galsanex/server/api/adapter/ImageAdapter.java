/*
 * Declares a single lookup that loads an Image by its string id.
 */
package com.galsanex.server.api.adapter;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.image.Image;

public interface ImageAdapter {
    Image getImage(StringId imageId);

}
