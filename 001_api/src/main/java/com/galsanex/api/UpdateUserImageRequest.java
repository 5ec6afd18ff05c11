package com.galsanex.api;

import java.io.InputStream;

/**
 * Replaces a user's image; the stream is set from the upload body after the request is parsed.
 * Without both file name and stream the current image is removed.
 */
public class UpdateUserImageRequest implements ModelBase {

    private String fileName;
    /**
     * No JAX-RS annotation binds this field, so it stays null until the resource sets it from the
     * upload body.
     */
    private InputStream inputStream;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }
}
