/*
 * Stores uploaded images. create reads the stream into a byte array capped at 2 MB, checks the
 * extension and derives an image type from the file name, then persists through ImageDao. update
 * builds on create to replace an image, and find turns a missing row into UnknownEntityException.
 */
package com.galsanex.server.manager.image;

import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.image.Image;
import com.galsanex.server.api.db.image.ImageType;
import com.galsanex.server.api.exception.FileTooLargeException;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.manager.ImageManager;
import com.galsanex.server.api.util.FileTypeUtil;
import com.galsanex.server.api.util.ImageData;
import com.galsanex.server.api.util.ImageTypeUtil;
import com.galsanex.server.manager.image.dao.ImageDao;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.ejb.Stateless;
import javax.inject.Inject;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

import org.apache.commons.io.FilenameUtils;

@Stateless
public class ImageManagerImpl implements ImageManager {

	/**
	 * 2097152 is 2 × 1024 × 1024 bytes; the loop throws only once the running total passes it, so
	 * a file of exactly this size is accepted.
	 */
	private static final int MAX_FILE_SIZE = 2097152; // 2MB;

	@Inject
	private ImageDao imageDao;

	@Override
	public void delete(Image image) {
		imageDao.delete(image);
	}

	@Override
	public Image find(StringId imageStringId) {
		Image image = imageDao.find(imageStringId);
		if (image == null) {
			throw new UnknownEntityException("Could not find Image by id: " + imageStringId.getId());
		}
		return image;
	}

	@Override
	public Image create(String fileName, InputStream inputStream) {
		// A null name or stream yields null, as does an empty stream, and no entity is written in
		// either case.
		if (fileName != null && inputStream != null) {
			// The whole stream is read before the extension check, so a forbidden extension is
			// rejected only after its bytes are buffered.
			byte[] blobImage = getFileBinaryData(inputStream);
			if (blobImage == null) {
				return null;
			}
			Image image = new Image();
			image.setImageBlob(blobImage);
			image.setExtension(parseExtensionFromFileName(fileName));
			image.setImageType(parseImageTypeByMediaType(fileName));

			return imageDao.create(image);
		}
		return null;
	}

	private String parseExtensionFromFileName(String fileName) {
		String extension = FilenameUtils.getExtension(fileName);
		// A rejected extension ends the upload with HTTP 406 Not Acceptable before anything is
		// persisted.
		if (FileTypeUtil.isNotAcceptableFileExtension(extension)) {
			throw new WebApplicationException("File extension is not permitted for upload.", Response.Status.NOT_ACCEPTABLE);
		}
		return extension;
	}

	private ImageType parseImageTypeByMediaType(String fileName) {
		String mediaType = extractAndCheckMediaType(fileName);
		return ImageTypeUtil.convertToImageType(mediaType);
	}

	private String extractAndCheckMediaType(String fileName) {
		// Only the name is probed as a path; the uploaded bytes are never examined for their type.
		Path uploadSourceFile = Paths.get(fileName);
		try {
			return Files.probeContentType(uploadSourceFile);
		} catch (IOException e) {
			throw new IllegalArgumentException("Could not probe uploaded file type.", e);
		}
	}

	private byte[] getFileBinaryData(InputStream inputStream) {
		ByteBuffer buffer = ByteBuffer.allocate(1024);

		try (
				ReadableByteChannel readableByteChannel = Channels.newChannel(inputStream);
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				WritableByteChannel outputChannel = Channels.newChannel(outputStream)
		) {
			int byteCounter = 0;
			// Reads in chunks of up to 1024 bytes: flip exposes the bytes just read, the count
			// grows by them, they are written out, and compact readies the buffer for the next
			// read. For a 2097153-byte stream the total passes the limit on the last byte, so
			// FileTooLargeException is thrown.
			while (readableByteChannel.read(buffer) > 0) {
				buffer.flip();
				// check if the bytes read so far exceed MAX_FILE_SIZE
				byteCounter += buffer.limit();
				if (byteCounter > MAX_FILE_SIZE) {
					throw new FileTooLargeException("File should not be larger then 2 MB");
				}
				outputChannel.write(buffer);
				buffer.compact();
			}
			if (outputStream.size() == 0) {
				return null;
			}
			return outputStream.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("Could not upload file because of an exception.", e);
		}
	}

	@Override
	public Image update(ImageData newImage, Image previous) {
		// The new image is created first, so if creation throws or returns null (an empty upload)
		// the previous one is kept.
		Image image = create(newImage.getFileName(), newImage.getInputStream());
		if (image == null) {
			return previous;
		}
		// A first upload has no previous image, so nothing is deleted.
		if (previous != null) {
			delete(previous);
		}
		return image;
	}

}
