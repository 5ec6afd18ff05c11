package com.galsanex.server.api;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import javax.enterprise.context.ApplicationScoped;
import javax.enterprise.inject.Produces;

/**
 * Builds the ObjectMapper shared by the JAX-RS JSON provider and the resources that parse JSON
 * themselves, so both read and write the same format.
 */
@ApplicationScoped
public class ObjectMapperProducer {

    /**
     * The mapper is built once, when the producer is created. A setting changed in
     * createObjectMapper therefore reaches every injection point.
     */
    private final ObjectMapper objectMapper = createObjectMapper();

    /**
     * Dependent scope on purpose: ObjectMapper has final methods and cannot be proxied. Every
     * injection point still gets the one mapper held by this application-scoped producer.
     */
    @Produces
    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * java.time values are written as ISO-8601 strings (Instant as 2020-01-01T10:00:00Z, Duration
     * as PT1H), and unknown properties in a request are ignored.
     */
    public static ObjectMapper createObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new JavaTimeModule());
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        mapper.disable(SerializationFeature.WRITE_DURATIONS_AS_TIMESTAMPS);
        // Without this, a request that carries a property the target class does not declare would
        // fail to parse.
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return mapper;
    }
}
