package com.galsanex.server.api.converter;

import java.time.Duration;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Stores a Duration as its ISO-8601 text, for example PT1H30M; null maps to null in both
 * directions.
 */
@Converter
public class DurationConverter implements AttributeConverter<Duration, String> {
    /**
     * Column length for the stored text. A Duration whose text is longer than 30 characters does
     * not fit.
     */
    public static final int LENGTH = 30;

    @Override
    public String convertToDatabaseColumn(Duration duration) {
        return duration != null ? duration.toString() : null;
    }

    @Override
    public Duration convertToEntityAttribute(String dbData) {
        // Text that is not in ISO-8601 form makes Duration.parse throw DateTimeParseException.
        return dbData != null ? Duration.parse(dbData) : null;
    }
}
