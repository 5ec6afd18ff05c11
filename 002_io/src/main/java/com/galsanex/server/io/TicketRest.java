/*
 * REST resource under "ticket" that creates a ticket from a multipart form and accepts or discards
 * an existing ticket by id. Creation reads the caller's session, builds a CreateTicketRequest from
 * the form's request part and optional image part, validates it and hands it to the TicketAdapter.
 * Accept and discard answer with a short German confirmation text. Adapter exceptions are turned
 * into HTTP statuses.
 */
package com.galsanex.server.io;

import com.galsanex.server.api.adapter.TicketAdapter;
import com.galsanex.server.api.db.StringId;
import com.galsanex.server.api.db.ticket.Ticket;
import com.galsanex.server.api.exception.DuplicateBeanException;
import com.galsanex.server.api.exception.UnknownEntityException;
import com.galsanex.server.api.request.CreateTicketRequest;
import com.galsanex.server.api.session.IntranetUserSessionId;
import com.galsanex.server.api.validation.group.Create;

import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.media.SchemaProperty;
import io.swagger.v3.oas.annotations.parameters.RequestBody;

import java.io.InputStream;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;
import javax.inject.Provider;
import javax.validation.Valid;
import javax.validation.constraints.NotNull;
import javax.validation.groups.Default;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response.Status;

import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

@ApplicationScoped
@Path("ticket")
public class TicketRest extends BaseRest {

  /**
   * Form field name of the optional image part, also declared in the OpenAPI schema below.
   */
  private static final String MULTI_PART_KEY_IMAGE = "image";

  /**
   * The Provider resolves the adapter on each get() call instead of once at injection.
   */
  @Inject
  private Provider<TicketAdapter> ticketAdapterProvider;

  /**
   * Documents the body as an object whose request part is required and whose image part is
   * optional.
   */
  @POST
  @Consumes(MediaType.MULTIPART_FORM_DATA)
  @RequestBody(content = @Content(schema = @Schema(type = "object", requiredProperties = MULTI_PART_KEY_REQUEST),
      schemaProperties = {
          @SchemaProperty(name = MULTI_PART_KEY_REQUEST, schema = @Schema(implementation = CreateTicketRequest.class)),
          @SchemaProperty(name = MULTI_PART_KEY_IMAGE, schema = @Schema(type = "object"))}))
  public Ticket createTicket(final FormDataMultiPart multiPart) {
    // The session's user id is passed to the adapter as the ticket's creator.
    final IntranetUserSessionId sessionId = checkAuthorization(false);
    final StringId userId = new StringId(sessionId.getUserId());

    CreateTicketRequest request = parseMultiPartRequest(
        multiPart,
        CreateTicketRequest.class);
    // When parsing yields no request, an empty one is used, so a form with only an image still
    // reaches validation.
    if (request == null) {
      request = new CreateTicketRequest();
    }

    // Without an image part the request keeps no stream and no file name.
    final FormDataBodyPart imageBodyPart = multiPart.getField(MULTI_PART_KEY_IMAGE);
    if (imageBodyPart != null) {
      request.setInputStream(imageBodyPart.getEntityAs(InputStream.class));
      request.setFileName(imageBodyPart.getFormDataContentDisposition().getFileName());
    }

    // The Create group adds constraints that apply only to creation, on top of Default.
    validate(request, Default.class, Create.class);


    try {
      return ticketAdapterProvider.get().create(request, userId);
    } catch (final DuplicateBeanException e) {
      throw new WebApplicationException(
          e.getMessage(),
          Status.CONFLICT);
    }
  }

  /**
   * The answer is plain text carrying the ticket's id hash, and an unknown id gives 404.
   */
  @GET
  @Path("{ticketId}/accept")
  public String acceptTicket(
      @Valid
      @NotNull
      @PathParam("ticketId")
          StringId ticketId) {
    try {
      final Ticket ticket = ticketAdapterProvider.get().accept(ticketId);
      return "Ticket " + ticket.getIdHash() + " wurde akzeptiert.";
    } catch (final UnknownEntityException e) {
      throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
    }
  }

  /**
   * Mirrors acceptTicket but calls discard on the adapter and reports rejection.
   */
  @GET
  @Path("{ticketId}/discard")
  public String discardTicket(
      @Valid
      @NotNull
      @PathParam("ticketId")
          StringId ticketId) {
    try {
      final Ticket ticket = ticketAdapterProvider.get().discard(ticketId);
      return "Ticket " + ticket.getIdHash() + " wurde abgelehnt.";
    } catch (final UnknownEntityException e) {
      throw new WebApplicationException(e.getMessage(), Status.NOT_FOUND);
    }
  }
}
