/*
 * Returns a stored image as raw bytes. After authorization, the image is loaded through an
 * ImageAdapter, its blob is wrapped in an in-memory stream, and the media type is derived from the
 * image's stored type.
 */
package com.galsanex.server.io;

import com.galsanex.server.api.adapter.ImageAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.util.ImageTypeUtil;

import java.io.ByteArrayInputStream;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

@ApplicationScoped
@Path("image")
public class ImageRest extends BaseRest {

	@Inject
	private Provider<ImageAdapter> imageAdapterProvider;

	public ImageRest() {

	}

	@GET
	@Path("{imageid}")
	@Produces({ "image/png", "image/jpeg", "image/jpg", })
	public Response getImage(@PathParam("imageid") @Valid @NotNull StringId imageId) {
		checkAuthorization(false);

		Image image = imageAdapterProvider.get().getImage(imageId);
		byte[] data = image.getImageBlob();

		// The response content type is set explicitly from the stored image type, so it does not
		// come from the request's Accept header.
		String imageType = ImageTypeUtil.convertToString(image.getImageType());
		return Response.ok(new ByteArrayInputStream(data), imageType).build();
	}

}
