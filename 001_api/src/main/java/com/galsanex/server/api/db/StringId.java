package com.galsanex.server.api.db;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

import javax.validation.constraints.NotBlank;

/**
 * Public id of an entity: its idHash, optionally paired with the version the client read. It goes
 * over the wire as one string, "idHash" or "idHash-version".
 */
public class StringId {

    /**
     * Separates idHash and version; an idHash is alphanumeric, so it never holds this character.
     */
    private static final char SEPARATOR = '-';

    @NotBlank
    private final String id;

    /**
     * Null when the id was given without a version; optimistic-lock checks are then skipped.
     */
    private final Integer version;

    /**
     * Takes a bare idHash as it is; use valueOf to parse a string that may carry a version.
     */
    public StringId(final String id) {
        this(id, null);
    }

    public StringId(final String id, final Integer version) {
        this.id = id;
        this.version = version;
    }

    /**
     * Parses "idHash" or "idHash-version". Used by Jackson and, ahead of the String constructor,
     * by JAX-RS for path parameters. A version that is not a number throws
     * IllegalArgumentException.
     */
    @JsonCreator
    public static StringId valueOf(final String value) {
        if (value == null) {
            return null;
        }
        // Only the first separator splits the value. In "abc-1-2" the version text "1-2" fails to
        // parse and throws.
        final int index = value.indexOf(SEPARATOR);
        if (index < 0) {
            return new StringId(value);
        }
        // A trailing separator with no digits after it also throws. "abc--5" gives version -5.
        final String versionString = value.substring(index + 1);
        try {
            return new StringId(value.substring(0, index), Integer.valueOf(versionString));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid version in id: " + value, e);
        }
    }

    /**
     * @return the idHash of the entity.
     */
    public String getId() {
        return id;
    }

    public Integer getVersion() {
        return version;
    }

    /**
     * Equality and hash use only the idHash, as in DatabaseBean, so a set of ids names each entity
     * once whatever versions came with it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The classes must match exactly, so an instance of a subclass never equals a StringId.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final StringId other = (StringId) obj;
        return Objects.equals(id, other.id);
    }

    /**
     * The inverse of valueOf: "idHash" without a version, otherwise "idHash-version".
     */
    @JsonValue
    @Override
    public String toString() {
        // For example, id abc with version 3 is written as abc-3, and valueOf reads it back the
        // same way.
        return version == null ? id : id + SEPARATOR + version;
    }
}
