package com.galsanex.server.api.db.image.blob;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * The bytes of an Image, kept in a row of their own so that loading an Image does not load them.
 * It has no idHash because it never leaves the server on its own.
 */
@Entity
public class ImageBlob implements Serializable {
    private static final long serialVersionUID = -2317506478410416155L;

    /**
     * IDENTITY means the database assigns the id on insert, so it is null until the blob is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", precision = 11)
    private Integer id;

    /**
     * FetchType.LAZY on a basic field is only a hint to the JPA provider; the bytes may still be
     * read with the row.
     */
    @Lob
    @Basic(fetch = FetchType.LAZY)
    @Column(name = "data", nullable = false)
    private byte[] data;

    /**
     * JPA creates instances through this no-argument constructor.
     */
    public ImageBlob() { }

    public ImageBlob(byte[] data) {
        this.data = data;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the stored array itself, so writing into it changes the entity's data.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
