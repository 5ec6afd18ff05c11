/*
 * Contract for creating, finding, updating and deleting Image entities built from a file name and
 * an input stream.
 */
package com.galsanex.server.api.manager;

import com.galsanex.api.UpdateUserImageRequest;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.util.ImageData;

import java.io.InputStream;

/**
 * Transactional interface for creating and deleting images.
 */
public interface ImageManager {

	void delete(Image image);

	/**
	 * Both default overloads only unpack a file name and input stream and delegate to
	 * create(String, InputStream), so implementations write that single method.
	 */
	default Image create(final UpdateUserImageRequest request) {
		return create(request.getFileName(), request.getInputStream());
	}

	default Image create(final ImageData imageData) {
		return create(imageData.getFileName(), imageData.getInputStream());
	}

	Image create(final String name, final InputStream inputStream);

	Image find(StringId id);

	Image update(ImageData imageData, final Image image);
}
