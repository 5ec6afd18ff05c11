package com.galsanex.server.api.request;

import com.galsanex.api.ModelBase;
import com.galsanex.server.api.db.ticket.Ticket;

import java.io.InputStream;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * The ticket arrives as JSON; the optional image is set from its own multipart part, with its file
 * name, after parsing.
 */
public class CreateTicketRequest implements ModelBase {

  /**
   * Required, and validated down into the ticket itself.
   */
  @NotNull
  @Valid
  private Ticket ticket;
  /**
   * Neither field is validated, and both stay null when the request has no image part.
   */
  private String fileName;
  /**
   * This request does not close the stream, and the stream can be read only once.
   */
  private InputStream inputStream;

  public Ticket getTicket() {
    return ticket;
  }

  public void setTicket(Ticket ticket) {
    this.ticket = ticket;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public InputStream getInputStream() {
    return inputStream;
  }

  public void setInputStream(InputStream inputStream) {
    this.inputStream = inputStream;
  }
}
