/*
 * Converts Instant entity attributes to epoch milliseconds stored as Long and back, passing null
 * through in both directions, so sub-millisecond precision is lost.
 */
package com.galsanex.server.api.converter;

import java.time.Instant;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

@Converter
public class InstantConverter implements AttributeConverter<Instant, Long> {
    /**
     * The converter itself never reads this value.
     */
    public static final int PRECISION = 20;

    @Override
    public Long convertToDatabaseColumn(Instant instant) {
        // For example, Instant.ofEpochSecond(1, 500_999_999) is stored as 1500, and the remaining
        // nanoseconds are dropped.
        return instant != null ? instant.toEpochMilli() : null;
    }

    @Override
    public Instant convertToEntityAttribute(Long dbData) {
        return dbData != null ? Instant.ofEpochMilli(dbData) : null;
    }
}
