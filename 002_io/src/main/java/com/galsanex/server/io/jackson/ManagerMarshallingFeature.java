package com.galsanex.server.io.jackson;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;

/**
 * Registers the Jackson provider configured by ObjectMapperProducer, so JSON is read and written
 * with it rather than with a provider the container brings.
 */
public class ManagerMarshallingFeature implements Feature {

  @Override
  public boolean configure(FeatureContext context) {
    // Names this feature as the JSON feature, so the container's JSON-B feature stays out.
    context.property("jersey.config.jsonFeature", getClass().getSimpleName());
    context.register(ServerJacksonJaxbJsonProvider.class);
    // Returning true reports the feature as enabled; with false the registrations made above would
    // not count as configured.
    return true;
  }
}
