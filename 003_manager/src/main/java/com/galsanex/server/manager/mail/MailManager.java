package com.galsanex.server.manager.mail;

import com.galsanex.server.api.Resources;

import de.yathos.common.el.EscapingType;
import de.yathos.common.el.TemplateParser;
import de.yathos.common.el.TemplateToken;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.el.ELProcessor;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class MailManager {

	/** Template path to use of local templates */
	private static final String LOCAL_TEMPLATE_PATH = "/templates/email/";

	/** Extension of non html templates */
	private static final String EXTENSION_TXT = "txt";

	/** Extension of html templates */
	private static final String EXTENSION_HTML = "html";


	/** The Logger */
	private final Logger log = LoggerFactory.getLogger(getClass());


	/** {@link Session} provider for the mail resource */
	@Inject
	@Named(Resources.EMAIL_SESSION)
	private Provider<Session> mailSessionProvider;




	public abstract static class Attachment {
		protected final String nameProposal;

		public Attachment(String nameProposal) {
			this.nameProposal = nameProposal;
		}

		protected abstract void addToMessage(Multipart mixed) throws MessagingException;
	}

	public static class BytesAttachment extends Attachment {

		private final byte[] fileData;
		private final String mimeType;

		public BytesAttachment(String nameProposal, byte[] fileData, String mimeTyp) {
			super(nameProposal);
			this.fileData = fileData;
			this.mimeType = mimeTyp;
		}

		@Override
		protected void addToMessage(Multipart mixed) throws MessagingException {
			// A null byte array adds nothing to the message, silently.
			if (fileData != null) {
				String filename = nameProposal;
				String mimeType = this.mimeType;
				// An empty or missing name becomes a random UUID, so each such attachment gets a
				// distinct file name.
				if (filename == null || filename.isEmpty()) {
					filename = UUID.randomUUID().toString();
				}
				// Without a MIME type the bytes are declared as plain text.
				if (mimeType == null || mimeType.isEmpty()) {
					mimeType = "text/plain";
				}

				MimeBodyPart partAttachment = new MimeBodyPart();
				ByteArrayDataSource attachDataSource = new ByteArrayDataSource(fileData, mimeType);
				partAttachment.setFileName(filename);
				partAttachment.setDataHandler(new DataHandler(attachDataSource));
				mixed.addBodyPart(partAttachment);
			}
		}

	}

	public static class FileAttachment extends Attachment {
		public final Path file;

		public FileAttachment(String nameProposal, Path file) {
			super(nameProposal);
			this.file = file;
		}

		@Override
		protected void addToMessage(Multipart mixed) throws MessagingException {
			// A missing file is skipped without an error, so the message is still built without
			// it.
			if (file != null && Files.exists(file)) {

				// Nutze nameProposal besser own dateiname, wenn das vorhanden ist.
				String filename = nameProposal;
				// The proposed name wins; the file's own name is used only when no name is
				// proposed.
				if (filename == null || filename.isEmpty()) {
					filename = file.getFileName().toString();
				}

				MimeBodyPart partAttachment = new MimeBodyPart();
				FileDataSource attachDataSoure = new FileDataSource(file.toFile());
				partAttachment.setFileName(filename);
				partAttachment.setDataHandler(new DataHandler(attachDataSoure));
				mixed.addBodyPart(partAttachment);
			}
		}

	}

	/**
	 * {@link LocalizedContent} is a temporarily helper class that contains the localized {@link TemplateToken}s. It is only used for share those content inside
	 * the {@link MailManager}.
	 *
	 */
	public static class LocalizedContent {

		/** The {@link TemplateToken} of Subject. */
		public final TemplateToken subjectTemplate;

		/** The {@link TemplateToken} of Html Template. */
		public final TemplateToken template;

		/** The {@link TemplateToken} of Text Template. */
		public final TemplateToken textOnlyTemplate;

		/**
		 *
		 * @param subjectTemplate
		 * @param template
		 * @param textOnlyTemplate
		 */
		protected LocalizedContent(TemplateToken subjectTemplate,
				TemplateToken template,
				TemplateToken textOnlyTemplate) {
			this.subjectTemplate = subjectTemplate;
			this.template = template;
			this.textOnlyTemplate = textOnlyTemplate;
		}

	}

	/**
	 * Send an email message with default settings.
	 *
	 * @param message
	 *            The message to deliver
	 * @param keepCopy
	 *            Currently not used
	 * @throws MessagingException
	 *             If transport mailserver or message is not correct
	 */
	public void sendMail(Message message, boolean keepCopy) throws MessagingException {
		sendMail(message, keepCopy, null);
	}

	/**
	 * Send an email message with default settings.
	 *
	 * @param message
	 *            The message to deliver
	 * @param keepCopy
	 *            Currently not used
	 * @param additionalBccRecipients
	 *            Currently not used
	 * @throws MessagingException
	 *             If transport mailserver or message is not correct
	 */
	public void sendMail(Message message, boolean keepCopy, String additionalBccRecipients) throws MessagingException {
		// Delivery uses the settings of the message's own session; the copy flag and extra BCC
		// recipients have no effect here.
		Transport.send(message);
	}

	/**
	 * Create an UTF-8 email message with given local template data
	 *
	 * @param template
	 *            The optional Html template as TemplateToken or null
	 * @param textOnlyTemplate
	 *            The Text only template as TemplateToken
	 * @param rcpts
	 *            The recipients
	 * @param from
	 *            The optional from address or null
	 * @param subject
	 *            The optional message subject
	 * @param attachments
	 *            Optional list of Attachements or null
	 * @param elProcessor
	 *            The processor that evaluates the expressions in the templates.
	 * @return The message
	 * @throws MessagingException
	 *             If message not correct with given params
	 */
	private Message createMail(TemplateToken template, TemplateToken textOnlyTemplate, InternetAddress[] rcpts, InternetAddress from, String subject,
			List<Attachment> attachments, ELProcessor elProcessor)
			throws MessagingException {

		// The text part is always built, so a text template, at least one recipient and a
		// processor are required.
		if (textOnlyTemplate == null || rcpts == null || rcpts.length == 0 || elProcessor == null) {
			throw new IllegalArgumentException();
		}

		Session mailSession = mailSessionProvider.get();

		// Without an explicit sender, the session must supply a local address; otherwise the
		// message cannot be created.
		if (from == null) {
			from = InternetAddress.getLocalAddress(mailSession);
			if (from == null) {
				throw new IllegalArgumentException(
						"Mail session does not define information for getting local address. So from parameter is required!");
			}
		}

		MimeMessage message = new MimeMessage(mailSession);
		message.setRecipients(MimeMessage.RecipientType.TO, rcpts);
		message.setFrom(from);

		if (subject != null) {
			message.setSubject(subject, "utf-8");
		}

		Multipart content = new MimeMultipart("alternative");

		MimeBodyPart partText = new MimeBodyPart();
		// The text part is evaluated without escaping, the HTML part below with HTML escaping of
		// evaluated values.
		String textData = evalTemplate(textOnlyTemplate, elProcessor, EscapingType.NONE).toString();
		partText.setContent(textData, "text/plain; charset=UTF-8");
		content.addBodyPart(partText);

		if (template != null) {
			MimeBodyPart partHTML = new MimeBodyPart();
			String htmlData = evalTemplate(template, elProcessor, EscapingType.HTML3).toString();
			partHTML.setContent(htmlData, "text/html; charset=UTF-8");
			content.addBodyPart(partHTML);
		} else if (attachments == null || attachments.size() == 0) {
			// This plain body is replaced when content is set below, since every path ends in a
			// setContent call.
			message.setText(textData, "utf8");
		}

		// With attachments, the alternative multipart is wrapped as the first part of a mixed
		// multipart so mail clients show it as the body and the rest as attachments.
		if (attachments != null && attachments.size() > 0) {

			// The alternative text/html content becomes the first part of the mixed multipart
			Multipart mixed = new MimeMultipart();
			MimeBodyPart alternative = new MimeBodyPart();
			alternative.setContent(content);
			mixed.addBodyPart(alternative);
			message.setContent(mixed);

			for (Attachment attachment : attachments) {
				// Null entries in the attachment list are skipped.
				if (attachment != null) {
					attachment.addToMessage(mixed);
				}
			}
		} else {
			message.setContent(content);
		}

		return message;
	}

	/**
	 * Evaluation of tokenized template.
	 *
	 * @param template
	 *            The tokenized template.
	 *
	 * @param processor
	 *            The processor that evaluates the expressions in the template.
	 *
	 * @param escapingType
	 *            The escaping to apply on evaluated values.
	 *
	 * @return The result
	 *
	 * @throws RuntimeException
	 *             if template not correct or resource issue
	 */
	private CharSequence evalTemplate(TemplateToken template, ELProcessor processor, EscapingType escapingType) {

		try {
			StringBuilder result = new StringBuilder();
			// The token writes its output into the builder; any runtime failure is rewrapped with
			// a uniform message.
			template.executeToken(result, processor, escapingType);
			return result;
		} catch (RuntimeException e) {
			throw new RuntimeException("Could not evaluate template!", e);
		}
	}

	/**
	 * Extracts and parses the subject and the template of the template file.
	 *
	 * @param subjectOut
	 *            optional output where subject wil be set if it exists
	 * @param resourceStreamSupplier
	 *            {@link Supplier} of the {@link InputStream} to read.
	 *
	 * @return The TemplateToken with template content without the subject line
	 *
	 * @throws FileNotFoundException
	 *             if resource could not be found
	 * @throws RuntimeException
	 *             on parsing or general resource issues
	 */
	private TemplateToken readTemplateFileWithSubject(StringBuilder subjectOut, Supplier<InputStream> resourceStreamSupplier)
			throws FileNotFoundException {
		BufferedReader reader = null;
		try {

			reader = new BufferedReader(new InputStreamReader(resourceStreamSupplier.get(), "utf8"));

			// Inhalt laden
			StringBuilder builder = new StringBuilder();
			String line;

			final String SUBJECT_PREFIX = "SUBJECT:";
			// Only the very first line may carry the subject, and only when a subject output is
			// given; afterwards the flag is cleared whatever the line held.
			boolean firstLine = (subjectOut != null);

			while ((line = reader.readLine()) != null) {
				if (firstLine && line.startsWith(SUBJECT_PREFIX)) {
					// The text after "SUBJECT:" is trimmed, so "SUBJECT:  Hello " yields "Hello";
					// the subject line is not copied into the template body.
					subjectOut.append(line.substring(SUBJECT_PREFIX.length(), line.length()).trim());
				} else {
					// Every kept line ends in "\n", including the last, whatever line ending the
					// file used.
					builder.append(line).append("\n");
				}
				firstLine = false;
			}

			return TemplateParser.parse(builder);

		} catch (FileNotFoundException e) {
			// Rethrown unchanged so callers can tell a missing template from an unreadable one; it
			// must come before the IOException catch, which would otherwise absorb it.
			throw e;
		} catch (IOException e) {
			throw new RuntimeException("Could not read template file", e);
		} finally {
			try {
				// If the supplier or the reader constructor failed, reader is still null here; the
				// resulting exception is swallowed along with close failures.
				reader.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Opens the template resource below the local template path and returns a supplier of its stream.
	 */
	private Supplier<InputStream> createSupplierForResource(String resourceFolder, String resource, String language, String extension) throws IOException {

		StringBuilder localPathBuilder = new StringBuilder(LOCAL_TEMPLATE_PATH);

		if (resourceFolder != null) {
			// Only one leading slash is dropped; the result is appended after LOCAL_TEMPLATE_PATH,
			// which already ends in "/".
			if (resourceFolder.startsWith("/")) {
				resourceFolder = resourceFolder.substring(1);
			}

			localPathBuilder.append(resourceFolder);
			if (!resourceFolder.endsWith("/")) {
				localPathBuilder.append("/");
			}
		}

		// A language other than the default is appended to the resource name, e.g. folder
		// "processcontrol/", resource "registration" and language "de" give
		// "/templates/email/processcontrol/registration_de.txt".
		localPathBuilder.append(resource);
		if (language != null && !language.isEmpty()) {
			localPathBuilder.append("_").append(language);
		}
		localPathBuilder.append(".").append(extension);

		InputStream resultStream = getClass().getResourceAsStream(localPathBuilder.toString());
		if (resultStream == null) {
			throw new FileNotFoundException(String.format("Template file '%s' not found!", localPathBuilder));
		}

		// The stream is opened here, before the supplier exists, so a missing resource surfaces as
		// FileNotFoundException from this method; the supplier hands out that one stream, so it
		// must be read only once.
		return () -> resultStream;
	}

	/**
	 * Liest aus Resourcen pfad die Templatefiles und parst diese mit einem Template Parser.
	 *
	 * @param resourceFolder
	 *            The folder that contains resource optional, e.g. "snowsurvey" (it can exist exclude one "/" at begin and/or end, see
	 *            {@link #createSupplierForResource(String, String, String, String)})
	 * @param resource
	 *            The resource prefix like 'finished'
	 * @param extension
	 *            The extension like 'txt' or 'html'
	 * @param language
	 *            The language of the template like 'de'.
	 *
	 * @return The TemplateToken that contains parsed input data.
	 *
	 * @throws FileNotFoundException
	 *             if file not exists
	 * @throws RuntimeException
	 *             on general resource or parsing issues
	 */
	private TemplateToken readLocalizedTemplateFile(StringBuilder subjectOut, String resourceFolder, String resource, String extension, String language)
			throws FileNotFoundException {

		if (language == null) {
			language = "";
		}

		TemplateToken template = null;
		try {
			template = readTemplateFileWithSubject(subjectOut, createSupplierForResource(resourceFolder, resource, language, extension));
		} catch (FileNotFoundException e) {
			// Fallback auf Default Language
			this.log.warn(String.format("eMail template %s not available for language %s.", resource, language));
		} catch (IOException | RuntimeException e) {
			this.log.error(String.format("eMail template file %s in language %s is not parseable, fallback to default!", resource, language), e);
		}

		// Second attempt with a null language; it is reached after a missing file or a parse error
		// in the first attempt, and its failures propagate.
		if (template == null) {
			try {
				template = readTemplateFileWithSubject(subjectOut, createSupplierForResource(resourceFolder, resource, null, extension));
			} catch (IOException e) {
				// Wraps any IOException, including FileNotFoundException, so the declared
				// FileNotFoundException never leaves this method from the fallback.
				throw new RuntimeException(e);
			}
		}

		return template;
	}

	/**
	 * Returns the {@link LocalizedContent} of given template file in given language.
	 *
	 * @param resourceFolder
	 *            The folder that contains resource optial, e.g. "snowsurvey"s
	 * @param resource
	 *            The resource
	 * @param language
	 *            The language to load the template in
	 *
	 * @return the LocalizedContent
	 *
	 * @throws FileNotFoundException
	 *             If template file not found.
	 */
	private LocalizedContent getLocalizedTemplates(String resourceFolder, String resource, String language) throws FileNotFoundException {
		TemplateToken txt = null;
		TemplateToken html = null;
		StringBuilder subject = new StringBuilder();

		// The text template is mandatory and is the only one whose first line is scanned for a
		// subject; the HTML template is read with no subject output.
		txt = readLocalizedTemplateFile(subject, resourceFolder, resource, EXTENSION_TXT, language);
		// Any failure for the HTML template is tolerated, so the message is built text-only.
		try {
			html = readLocalizedTemplateFile(null, resourceFolder, resource, EXTENSION_HTML, language);
		} catch (Exception e) {
			this.log.warn("eMail template only available in TEXT format: " + resource);
		}

		TemplateToken subjectTemplate = null;
		try {
			// An empty or missing subject line leaves the subject template null, and the message
			// then has no subject header set.
			if (subject != null && subject.length() > 0) {
				subjectTemplate = TemplateParser.parse(subject);
			}
		} catch (Exception e) {
			this.log.warn("Subject could not be parsed for template (.txt): " + resource, e);
		}

		return new LocalizedContent(subjectTemplate, html, txt);
	}

	/**
	 * Creates a new possible unsendeable message with given local templates and parameters.
	 *
	 * @param resourceFolder
	 *            The optional folder that contains resource, e.g. articles (it can exist exclude one "/" at begin and/or end)
	 * @param resourcePrefix
	 *            The prefix of template resource like "artikel_uebersicht"
	 * @param elProcessor
	 *            The processor that evaluates the expressions in the templates.
	 * @param language
	 *            The language of message.
	 * @param rcptTos
	 *            Recipients as comma separated list
	 *
	 * @throws AddressException
	 *             If recipient string are faulty in this case
	 *
	 * @return The message
	 */
	public Message createMailFromLocalTemplate(String resourceFolder, String resourcePrefix, ELProcessor elProcessor, String language, String rcptTos)
			throws AddressException {
		// Strict parsing of the comma separated list; a malformed address raises AddressException
		// before any template is read.
		InternetAddress[] rcpts = InternetAddress.parse(rcptTos, true);
		return createMailFromLocalTemplate(resourceFolder, resourcePrefix, elProcessor, language, rcpts);
	}

	/**
	 * Creates a new possible unsendeable message with given local templates and parameters.
	 *
	 * @param resourceFolder
	 *            The optional folder that contains resource, e.g. "processcontrol" (it can exist exclude one "/" at begin and/or end)
	 * @param resourcePrefix
	 *            The prefix of template resource like "registration".
	 * @param elProcessor
	 *            The processor that evaluates the expressions in the templates.
	 * @param language
	 *            The language of message.
	 * @param rcptTo
	 *            Recipients
	 *
	 * @return The message
	 */
	public Message createMailFromLocalTemplate(String resourceFolder, String resourcePrefix, ELProcessor elProcessor, String language, InternetAddress... rcptTo) {
		return createMailFromLocalTemplateWithAttachment(resourceFolder, resourcePrefix, elProcessor, language, rcptTo);
	}

	/**
	 * Creates a new possible unsendeable message with given local templates and parameters.
	 *
	 * @param resourceFolder
	 *            The optional folder that contains resource, e.g. "processcontrol" (it can exist exclude one "/" at begin and/or end)
	 * @param resourcePrefix
	 *            The prefix of template resource like "registration".
	 * @param elProcessor
	 *            The processor that evaluates the expressions in the templates.
	 * @param language
	 *            The language of message.
	 * @param rcptTos
	 *            Recipients as comma separated list
	 * @param attachments
	 *            Optional attchements or null
	 *
	 * @throws AddressException
	 *             If recipient string are faulty in this case
	 *
	 * @return The message
	 */
	public Message createMailFromLocalTemplateWithAttachment(String resourceFolder, String resourcePrefix, ELProcessor elProcessor, String language,
			String rcptTos, Attachment... attachments) throws AddressException {
		InternetAddress[] rcpts = InternetAddress.parse(rcptTos, true);
		return createMailFromLocalTemplateWithAttachment(resourceFolder, resourcePrefix, elProcessor, language, rcpts, attachments);
	}

	/**
	 * Creates a new possible unsendeable message with given local templates and parameters.
	 *
	 * @param resourceFolder
	 *            The optional folder that contains resource, e.g. "processcontrol" (it can exist exclude one "/" at begin and/or end)
	 * @param resourcePrefix
	 *            The prefix of template resource like "registration".
	 * @param elProcessor
	 *            The processor that evaluates the expressions in the templates.
	 * @param language
	 *            The language of message.
	 * @param rcptTo
	 *            Recipients
	 * @param attachments
	 *            Optional attchements or null
	 *
	 * @return The message
	 */
	public Message createMailFromLocalTemplateWithAttachment(String resourceFolder, String resourcePrefix, ELProcessor elProcessor,
			String language, InternetAddress[] rcptTo, Attachment... attachments) {
		return _createMailFromTemplateWithAttachment(resourceFolder, resourcePrefix, elProcessor, language, rcptTo, attachments);
	}

	/**
	 * Creates a new possible unsendeable message with given local templates and parameters.
	 *
	 * @param resourceFolder
	 *            The optional folder that contains resource, e.g. "processcontrol" (it can exist exclude one "/" at begin and/or end)
	 * @param resourcePrefix
	 *            The prefix of template resource like "registration".
	 * @param elProcessor
	 *            The processor that evaluates the expressions in the templates.
	 * @param language
	 *            The language of message.
	 * @param rcptTo
	 *            Recipients, must not be null or empty
	 *
	 * @param attachments
	 *            Optional attachements, can containt null
	 *
	 * @return The message
	 */
	private Message _createMailFromTemplateWithAttachment(String resourceFolder, String resourcePrefix, ELProcessor elProcessor,
			String language, InternetAddress[] rcptTo, Attachment... attachments) {
		if (resourcePrefix == null) {
			throw new IllegalArgumentException("resourcePrefix must not be null!");
		}

		if (elProcessor == null) {
			throw new IllegalArgumentException("elProcessor must not be null!");
		}

		if (rcptTo == null || rcptTo.length == 0) {
			throw new IllegalArgumentException("rcptTp must not be null or empty!");
		}

		// Underscores are rejected in the language code, e.g. "de" is accepted but "de_AT" is not.
		if (language != null && language.contains("_")) {
			throw new IllegalArgumentException("language must not contain '_'!");
		}
		if (language == null) {
			language = "";
		}

		try {
			LocalizedContent templates = getLocalizedTemplates(resourceFolder, resourcePrefix, language);
			TemplateToken template = templates.template;
			TemplateToken textOnlyTemplate = templates.textOnlyTemplate;

			String subject = null;
			if (templates.subjectTemplate != null) {
				try {
					// A subject that fails to evaluate is logged and the message is still built
					// without a subject.
					subject = evalTemplate(templates.subjectTemplate, elProcessor, EscapingType.NONE).toString();
				} catch (Exception e) {
					this.log.warn("Could evaluate subject template for registerLink!", e);
				}
			}
			List<Attachment> attachmentList = null;
			if (attachments != null) {
				// The list is a fixed-size view over the varargs array and may contain null
				// entries.
				attachmentList = Arrays.asList(attachments);
			}

			return createMail(template, textOnlyTemplate, rcptTo, null, subject, attachmentList, elProcessor);
		} catch (FileNotFoundException e) {
			// Missing templates and message construction errors both leave this method as
			// unchecked exceptions.
			throw new RuntimeException(String.format("Template(s) not found for resource folder=%s, prefix=%s", resourceFolder, resourcePrefix), e);
		} catch (MessagingException e) {
			throw new RuntimeException(
					String.format("Could not send message of resource folder '%s' prefix '%s' to %s", resourceFolder, resourcePrefix,
							Arrays.toString(rcptTo)), e);
		}
	}

}
