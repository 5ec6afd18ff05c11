/*
 * Configures the JAX-RS application by returning a fixed set of resource and feature classes. The
 * Jackson marshalling feature, Jersey multipart support and the OpenAPI resource are registered
 * beside the REST resources.
 */
package com.galsanex.server.io;

import com.galsanex.server.io.jackson.ManagerMarshallingFeature;

import io.swagger.v3.jaxrs2.integration.resources.OpenApiResource;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

/**
 * Everything is served under "galsanex"; only the classes listed here are registered.
 */
@ApplicationPath("galsanex")
public class RestApplication extends Application {

	public Set<Class<?>> getClasses() {
		// Each call builds a new HashSet. The multipart endpoints in PingRest and TaskRest depend
		// on MultiPartFeature being in this list.
		return Stream.of(
				PingRest.class,
				MeRest.class,
				UserRest.class,
				ImageRest.class,
				DepartmentRest.class,
				TaskRest.class,
				BadgeRest.class,
				ChallengeRest.class,
				FacilityRest.class,
				TicketRest.class,
				ManagerMarshallingFeature.class,
				MultiPartFeature.class,
				OpenApiResource.class
		).collect(Collectors.toCollection(HashSet::new));
	}
}
