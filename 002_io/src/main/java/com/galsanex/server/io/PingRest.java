/*
 * Provides two endpoints that are hidden from the OpenAPI description and answer with fixed text:
 * a GET ping and a multipart POST under ping/multipart.
 */
package com.galsanex.server.io;

import io.swagger.v3.oas.annotations.Hidden;

import java.io.InputStream;

import javax.enterprise.context.ApplicationScoped;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataContentDisposition;
import org.glassfish.jersey.media.multipart.FormDataParam;

// Public endpoints that require no authorization.
@ApplicationScoped
@Path("ping")
public class PingRest {

	public PingRest() {

	}

	@Hidden
	@GET
	public Response ping() {

		return Response.ok("ping").build();
	}

	/**
	 * The form-data parameters bind only because RestApplication registers MultiPartFeature.
	 */
	@Hidden
	@POST
	@Path("/multipart")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	public Response multipart(@FormDataParam("file") InputStream fileInputStream,
			@FormDataParam("file") FormDataContentDisposition fileMetaData) {

		return Response.ok("Data uploaded successfully !!").build();
	}

}
