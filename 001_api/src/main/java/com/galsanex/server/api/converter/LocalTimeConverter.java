package com.galsanex.server.api.converter;

import java.time.LocalTime;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Stores a LocalTime as its ISO-8601 text, at most 18 characters (HH:mm:ss.nnnnnnnnn); null maps
 * to null in both directions.
 */
@Converter
public class LocalTimeConverter implements AttributeConverter<LocalTime, String> {
    /**
     * 18 covers the longest form: 8 characters for HH:mm:ss, 1 for the dot and 9 nanosecond
     * digits.
     */
    public static final int LENGTH = 18;

    @Override
    public String convertToDatabaseColumn(LocalTime localTime) {
        // For example, half past ten is stored as 10:30.
        return localTime != null ? localTime.toString() : null;
    }

    @Override
    public LocalTime convertToEntityAttribute(String dbData) {
        // Also reads the shorter forms that toString writes, such as 10:30.
        return dbData != null ? LocalTime.parse(dbData) : null;
    }
}
