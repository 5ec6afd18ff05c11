/*
 * JPA entity that keeps an image's metadata (format, file extension, creation time) in its own row
 * and its raw bytes in a separate ImageBlob row linked one-to-one. Callers never handle the
 * ImageBlob object: the blob accessors unwrap and wrap a plain byte array. Persisting or removing
 * an Image also persists or removes its blob.
 */
package com.galsanex.server.api.db.image;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.galsanex.server.api.converter.InstantConverter;
import com.galsanex.server.api.db.CreatedAt;
import com.galsanex.server.api.db.DatabaseBean;
import com.galsanex.server.api.db.image.blob.ImageBlob;

import java.time.Instant;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

@Entity
public class Image extends DatabaseBean implements CreatedAt {
    private static final long serialVersionUID = -5313034379587516244L;

    /**
     * Jackson ignores this property on input, so a client cannot set it; the value comes through
     * setCreatedAt, and the column rejects null on insert.
     */
    @JsonProperty(access = JsonProperty.Access.READ_ONLY)
    @Column(name = "createdAt", precision = InstantConverter.PRECISION, nullable = false)
    @Convert(converter = InstantConverter.class)
    private Instant createdAt;

    /**
     * Stored as the enum constant's name, so four characters fit the longest constant, JPEG.
     */
    @Column(name = "imageType", length = 4, nullable = false)
    @Enumerated(EnumType.STRING)
    private ImageType imageType;

    @Column(name = "extension", length = 4, nullable = false)
    private String extension;

    /**
     * The lazy fetch keeps the bytes out of loads that need only metadata. The non-null join
     * column means an Image cannot be saved before setImageBlob has been called.
     */
    @OneToOne(cascade = { CascadeType.PERSIST, CascadeType.REMOVE }, fetch = FetchType.LAZY)
    @JoinColumn(name = "imageBlobId", nullable = false)
    private ImageBlob imageBlob;

    public Image() { }

    /**
     * Throws a NullPointerException on an Image whose blob was never set.
     */
    public byte[] getImageBlob() {
        return this.imageBlob.getData();
    }

    /**
     * Each call creates a fresh ImageBlob rather than overwriting the current one's data, and the
     * PERSIST cascade saves it together with the Image.
     */
    public void setImageBlob(byte[] image) {
        this.imageBlob = new ImageBlob(image);
    }

    @Override
    public Instant getCreatedAt() {
        return this.createdAt;
    }

    @Override
    public void setCreatedAt(Instant createdAt) {
        this.createdAt = createdAt;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
