package com.galsanex.server.api.util;

import java.io.InputStream;

import org.glassfish.jersey.media.multipart.FormDataBodyPart;

/**
 * An uploaded image: the client's file name, whose extension decides the image type, and the
 * stream of its bytes. The stream is read once, when the image is stored.
 */
public class ImageData {

    private final String fileName;
    private final InputStream inputStream;

    /**
     * Both values are stored as given and not checked.
     */
    public ImageData(final String fileName, final InputStream inputStream) {
        this.fileName = fileName;
        this.inputStream = inputStream;
    }

    /**
     * Takes the file name from the part's Content-Disposition header and the part's body as the
     * stream.
     */
    public ImageData(final FormDataBodyPart bodyPart) {
        // The stream is the part's own body, so it can be read only once; the file name is
        // whatever the client sent.
        this(bodyPart.getFormDataContentDisposition().getFileName(), bodyPart.getEntityAs(InputStream.class));
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
