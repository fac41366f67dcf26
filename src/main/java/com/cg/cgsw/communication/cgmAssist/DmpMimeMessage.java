/*
 * Loads eDMP mails, for example from .eml files through getMessage, and pulls out their
 * acknowledgment attachment and plain-text body. Parsing is lazy: getAcknowledgment and getBody
 * run parseContent only while their field is still null. Parsing goes ahead only when the
 * X-KVC-Dienstkennung header contains eDMP;Quittung, and then walks nested multiparts recursively.
 * toString and getInReplyTo read only headers and the fields already filled, without starting a
 * parse.
 */
package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.utilities.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Scanner;

import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.SharedByteArrayInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DmpMimeMessage extends MimeMessage {

  /**
   * Text of the saved acknowledgment attachment, read as UTF-8; null until a parse finds an
   * attachment with a file name.
   */
  private String acknowledgment;
  /**
   * Text of the last text/plain part seen while parsing; null until then.
   */
  private String body;
  private Session session;

  /**
   * Narrows the content to MimeMultipart, giving null for any other content, so parseContent then
   * returns early.
   */
  @Override
  public MimeMultipart getContent() throws IOException, MessagingException {
    Object content = super.getContent();
    if (content != null && content instanceof MimeMultipart) {
      return (MimeMultipart) content;
    }
    return null;
  }

  public String getContentFromSharedByteArrayIS() throws IOException, MessagingException {
    Object content = super.getContent();

    int data;
    String out = "";
    if (content instanceof SharedByteArrayInputStream) {
      SharedByteArrayInputStream stream = (SharedByteArrayInputStream) content;

      // Reads one byte at a time and widens each byte to a char, so multi-byte characters are not
      // decoded.
      for (data = stream.read(); data != -1; data = stream.read()) {
        out += (char) data;
      }
      // Without a messageid tag there is no id, the same as for content that is no stream.
      int tag = out.lastIndexOf("<messageid>");
      if (tag < 0) {
        return "";
      }
      // The offset 15 skips the 11 characters of "<messageid>" plus 4 more, the length of an
      // escaped "&lt;" before the id.
      out = out.substring(tag + 15);
      // If the closing sequence is missing, split returns the whole rest of the text as its first
      // element.
      out = out.split("&gt;</messageid>")[0];
    }
    return out;
  }

  /**
   * When the service header lacks the eDMP;Quittung marker, nothing is parsed and the field stays
   * null, so every later call parses again.
   */
  public String getAcknowledgment() throws IOException, MessagingException {
    if (acknowledgment == null) {
      parseContent(getContent());
    }
    return acknowledgment;
  }

  public String getBody() throws IOException, MessagingException {
    if (body == null) {
      parseContent(getContent());
    }
    return body;
  }

  public void parseContent(Multipart mp) throws MessagingException, IOException {
    if (mp == null) {
      return;
    }
    // getHeader gives null when the header is absent; Arrays.toString then yields "null", which
    // does not contain the marker.
    String[] identificationArray = mp.getParent().getHeader("X-KVC-Dienstkennung");
    String identification = Arrays.toString(identificationArray);
    if (StringUtils.contains(identification, "eDMP;Quittung")) {
      processMail(mp);
    }
  }

  public void processMail(Multipart mp) throws MessagingException, IOException {
    int count = mp.getCount();
    for (int i = 0; i < count; i++) {
      BodyPart bodyPart = mp.getBodyPart(i);
      String contentType = bodyPart.getContentType();
      // Attachment parts with a file name are read as the acknowledgment, and with several such
      // parts the last one wins. The content-type checks below still run, so an attachment of type
      // text/plain also becomes the body.
      if (Part.ATTACHMENT.equalsIgnoreCase(bodyPart.getDisposition())
          && StringUtils.isNotBlank(bodyPart.getFileName())) {
        readAcknowledgment(bodyPart);
      }
      if (StringUtils.contains(contentType, "multipart")) {
        Multipart multipart = (Multipart) bodyPart.getContent();
        processMail(multipart);
      } else if (StringUtils.contains(contentType, "text/plain")) {
        readBody(bodyPart);
      } else if (StringUtils.contains(contentType, "message/disposition-notification")) {
        Object mimeBodyPartContent = bodyPart.getContent();
        if (mimeBodyPartContent instanceof SharedByteArrayInputStream) {
          SharedByteArrayInputStream stream = (SharedByteArrayInputStream) mimeBodyPartContent;
          String messageId = tryToGetMessageIdIfExists(stream);
          // body is whatever text part has been read so far and may still be null at this point.
          Logger.getInstance().error(this, "Message could not be processed: \n" + body + "\n\nOriginal-Message-ID: " + messageId);
        }
      }
    }
  }


  private void readBody(BodyPart bodyPart) throws IOException, MessagingException {
    this.body = (String) bodyPart.getContent();
  }

  /**
   * Saves the part to a temp file with a random name such as eDMP_Quittung_a1B2c3D4.xml and then
   * reads it back. The cast requires the part to be a MimeBodyPart.
   */
  private void readAcknowledgment(BodyPart bodyPart) throws MessagingException, IOException {
    File sysTempDir = new File(System.getProperty("java.io.tmpdir"));
    String filename = String.format("%s_%s.%s", "eDMP_Quittung", RandomStringUtils.randomAlphanumeric(8), "xml");
    String quittungFile = new File(sysTempDir, filename).getAbsolutePath();

    ((MimeBodyPart) bodyPart).saveFile(quittungFile);
    File quittung = new File(quittungFile);
    // In debug mode the file is kept after exit so it can be inspected.
    if (!DtoStartParameter.isDebugMode()) {
      quittung.deleteOnExit();
    }
    this.acknowledgment = FileUtils.readFileToString(quittung, StandardCharsets.UTF_8);
  }

  private String tryToGetMessageIdIfExists(SharedByteArrayInputStream stream) {
    Scanner scanner = new Scanner(stream);

    // The end-of-input delimiter makes the whole stream a single token.
    scanner.useDelimiter("\\Z");
    String data = "";
    if (scanner.hasNext()) {
      data = scanner.next();
    }
    if (StringUtils.isNotEmpty(data) && StringUtils.contains(data, "Original-Message-ID")) {
      // For data containing "Original-Message-ID: <abc@x>" the first match is "abc@x"; the angle
      // brackets are dropped.
      String[] between = StringUtils.substringsBetween(data, "Original-Message-ID: <", ">");
      if (between == null || between.length == 0) {
        return null;
      }
      return between[0];
    }

    return null;
  }


  public static DmpMimeMessage getMessage(String filePath) throws FileNotFoundException, MessagingException {
    File emlFile = new File(filePath);

    // These entries change the JVM-wide system properties. getDefaultInstance reuses a default
    // session that already exists, so the entries matter only when no default session has been
    // created yet.
    Properties props = System.getProperties();
    props.put("mail.host", "smtp.dummydomain.com");
    props.put("mail.transport.protocol", "smtp");

    Session mailSession = Session.getDefaultInstance(props, null);
    // The constructor reads the whole stream, so it is closed right after.
    InputStream source = new FileInputStream(emlFile);

    try {
      return new DmpMimeMessage(mailSession, source);
    } finally {
      IOUtils.closeQuietly(source);
    }
  }


  /**
   * Formats with Joda's medium date-time style in the default locale; a null date gives the
   * current time.
   */
  public static String getReadableDateSent(Date sentDate) {
    DateTime dateSent = new DateTime(sentDate);
    DateTimeFormatter dateTimeFormatter = DateTimeFormat.mediumDateTime();
    return dateTimeFormatter.print(dateSent);
  }

  public void printSimpleMessage() throws MessagingException {
    System.out.println("New Mail: <" + this.getMessageID() + "; " + this.getSentDate() + "; " + this.getSubject() + ">");
  }

  @Override
  public String toString() {
    return getString();
  }

  /**
   * Lists each header as "Name : Value", then a separator, then the acknowledgment and body only
   * if a parse has already filled them. If reading the headers fails, the text built so far is
   * returned.
   */
  private String getString() {
    StringBuffer result = new StringBuffer();
    Enumeration allHeaders = null;
    try {
      allHeaders = this.getAllHeaders();
      while (allHeaders.hasMoreElements()) {
        Header header = (Header) allHeaders.nextElement();
        String headerValue = header.getName() + " : " + header.getValue() + "\n";
        result.append(headerValue);
      }
      result.append("--------------\n");
      if (StringUtils.isNotEmpty(this.acknowledgment)) {
        result.append(acknowledgment + "\n");
      }
      if (StringUtils.isNotEmpty(this.body)) {
        result.append(body + "\n");
      }
    } catch (MessagingException e) {
      Logger.getInstance().error(this, e.getMessage(), e);
      Logger.getInstance().error(this, e);

    }
    return result.toString();
  }
  
  /**
   * Returns the value of the first header whose name is exactly In-Reply-To, with case taken into
   * account, or null when there is none or reading fails.
   */
  public String getInReplyTo()
  {
    try {
        Enumeration allHeaders = this.getAllHeaders();
        while (allHeaders.hasMoreElements()) {
          Header header = (Header) allHeaders.nextElement();
          String headerName = header.getName();
          String headerValue = header.getValue();
          if (StringUtils.isNotEmpty(headerName)) {
            if (headerName.equals("In-Reply-To")) {
              return headerValue;
            }
          }
        }
    }catch(MessagingException e)
    {
      Logger.getInstance().error(this,e);
    }
    return null;
  }
  
  /**
   * These constructors only pass their arguments to MimeMessage; none fills acknowledgment or
   * body, which stay null until parsing.
   */
  public DmpMimeMessage(Session session) {
    super(session);
  }

  public DmpMimeMessage(Session session, InputStream is) throws MessagingException {
    super(session, is);
  }

  public DmpMimeMessage(MimeMessage source) throws MessagingException {
    super(source);
  }

  public DmpMimeMessage(Folder folder, int msgnum) {
    super(folder, msgnum);
  }

  public DmpMimeMessage(Folder folder, InputStream is, int msgnum) throws MessagingException {
    super(folder, is, msgnum);
  }

  public DmpMimeMessage(Folder folder, InternetHeaders headers, byte[] content, int msgnum) throws MessagingException {
    super(folder, headers, content, msgnum);
  }

}
