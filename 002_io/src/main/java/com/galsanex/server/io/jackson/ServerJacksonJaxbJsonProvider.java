/*
 * JAX-RS JSON provider that serializes through Jackson with the mapper built by
 * ObjectMapperProducer instead of Jackson's default mapper.
 */
package com.galsanex.server.io.jackson;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;
import com.galsanex.server.api.ObjectMapperProducer;

import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.ext.Provider;

@Provider
@Produces(MediaType.APPLICATION_JSON)
public class ServerJacksonJaxbJsonProvider extends JacksonJaxbJsonProvider {

  public ServerJacksonJaxbJsonProvider() {
    setMapper(ObjectMapperProducer.createObjectMapper());
  }
}
