/*
 * Serves image lookups for the ImageAdapter interface by delegating to ImageManager, so an unknown
 * id surfaces as UnknownEntityException rather than null.
 */
package com.galsanex.server.manager.image;

import com.galsanex.server.api.adapter.ImageAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.manager.ImageManager;

import javax.ejb.Stateless;
import javax.inject.Inject;

@Stateless
public class ImageAdapterImpl implements ImageAdapter {

	@Inject
	private ImageManager imageManager;

	@Override
	public Image getImage(StringId imageId) {
		return imageManager.find(imageId);
	}
}
