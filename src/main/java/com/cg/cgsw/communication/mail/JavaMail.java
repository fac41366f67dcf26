/*
 * Sends one HTML mail with file attachments over SMTP using the JavaMail API. It can be called
 * directly through mail(), or on its own thread through start(), which reaches mail() via run().
 * The constructors only store the message data, and a non-empty username also creates a
 * MailAuthenticator. mail() builds a multipart message from an HTML text part followed by one part
 * per attachment, connects with this object registered as listener, sends and closes. Every
 * failure is logged and swallowed, so callers get no result back.
 */
package com.cg.cgsw.communication.mail;

import com.cg.cgsw.utilities.logger.Logger;
import com.sun.mail.smtp.SMTPTransport;

import java.util.Collection;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.event.ConnectionEvent;
import javax.mail.event.ConnectionListener;
import javax.mail.event.TransportEvent;
import javax.mail.event.TransportListener;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class JavaMail extends Thread implements ConnectionListener, TransportListener{
  private String smtpHost = "";
  private String senderAddress = "";
  private String recipientsAddress = "";
  private String subject = "";
  private String text = "";
  /**
   * Must not be null, because mail() iterates it. An empty collection yields a message with only
   * the text part.
   */
  private Collection<MailAttachment> attachmentCollection = null;
  /**
   * Stays null when the username is empty. That choice selects both the plain session and the
   * argument-less connect in mail().
   */
  private MailAuthenticator authentication = null;
  
  
  public JavaMail(String smtpHost, String senderAddress, String recipientsAddress, String subject, String text, Collection<MailAttachment> attachmentCollection) {
	this(smtpHost, "", "", senderAddress, recipientsAddress, subject, text, attachmentCollection);
  }
  public JavaMail(String smtpHost, String username, String password, String senderAddress, String recipientsAddress, String subject, String text, Collection<MailAttachment> attachmentCollection) {
	// Any non-empty username, even whitespace, enables authentication. A null username throws
	// NullPointerException.
	if (!username.equalsIgnoreCase("")) {
	  authentication = new MailAuthenticator(username, password);
	}
	
	this.smtpHost = smtpHost;
	this.senderAddress = senderAddress;
	this.recipientsAddress = recipientsAddress;
	this.subject = subject;
	this.text = text;
	this.attachmentCollection = attachmentCollection;
  }
  
  public void mail() {
	Logger.getInstance().info(this, "eMail sending started.");
	
	Properties properties = new Properties(); 
	properties.put("mail.smtp.host", this.smtpHost); 
	// quitwait false lets close() return without waiting for the server's reply to QUIT. Both
	// timeouts are in milliseconds, so 60000 is 60 seconds.
	properties.put("mail.smtp.quitwait", "false");
	properties.put("mail.smtp.timeout", "60000");
	properties.put("mail.smtp.connectiontimeout", "60000");
	
	Session session = null;
	
	if (this.authentication != null) {
	  session = Session.getInstance(properties, this.authentication);
	  properties.put("mail.smtp.auth", "true");
	} else {
	  session = Session.getInstance(properties);
	  properties.put("mail.smtp.auth", "false");
	}
	// Debug mode makes JavaMail print the whole SMTP dialogue, by default to System.out.
	session.setDebug(true);
	
	try {
	  //-- Create a new message --
	  Message msg = new MimeMessage(session);
	  MimeMultipart contentPart = new MimeMultipart();
	  //-- Set the FROM and TO fields --
	  msg.setFrom(new InternetAddress(this.senderAddress)); 
	  InternetAddress[] addresses = InternetAddress.parse(this.recipientsAddress, false);
	  msg.setRecipients(Message.RecipientType.TO, addresses);  
	  
	  msg.setSubject(this.subject);
	  MimeBodyPart textPart = new MimeBodyPart();
	  textPart.setContent(this.text, "text/html; charset=UTF-8");
	  contentPart.addBodyPart(textPart);
	  
	  for (MailAttachment myMailAttachment: this.attachmentCollection) {
		BodyPart attachmentPart = new MimeBodyPart();
		// Content comes from the attachment's FileDataSource. The name shown in the mail is only
		// the last element of the file path.
		attachmentPart.setDataHandler(new DataHandler(myMailAttachment.getFileDataSource()));
		attachmentPart.setFileName(myMailAttachment.getFilename());
		contentPart.addBodyPart(attachmentPart);
	  }
	  msg.setContent(contentPart); 
	  msg.setSentDate(new Date());

	  // send the message
	  SMTPTransport transport = ((SMTPTransport)session.getTransport("smtp"));
	  transport.addConnectionListener(this);
	  transport.addTransportListener(this);
	  Logger.getInstance().info(this, "eMail connecting...");
	  if (this.authentication != null) {
		// The outer class can read the inner class's private fields, so the stored credentials go
		// straight to the server here.
		transport.connect(this.smtpHost, authentication.user, authentication.password);
	  } else {
		transport.connect();
	  }

	  Logger.getInstance().info(this, "eMail has connected");
	  // send over the connection opened above, then release it
	  try {
		transport.sendMessage(msg, msg.getAllRecipients());
	  } finally {
		transport.close();
	  }
	} catch (AddressException e) {
	  Logger.getInstance().error(this, "Could not parse eMail addresses while sending mail", e);
	} catch (Exception e) {
	  Logger.getInstance().error(this, "Could not send the mail", e);
	}
	
  }

  
  
  
  /**
   * Holds the credentials that mail() reads for transport.connect. It does not override
   * getPasswordAuthentication, so the session itself gets no password from it.
   */
  class MailAuthenticator extends Authenticator {
	private final String user;
	private final String password;
	public MailAuthenticator(String user, String password) {
	  this.user = user;
	  this.password = password;
	}
  }
  
  
  /**
   * Connection events are only printed to standard output.
   */
  @Override
  public void closed(ConnectionEvent event) {
	System.out.println(">>> ConnectionListener.closed()");
  }
  @Override
  public void disconnected(ConnectionEvent event) {
	System.out.println(">>> ConnectionListener.disconnected()");
  }
  @Override
  public void opened(ConnectionEvent event) {
	System.out.println(">>> ConnectionListener.opened()");
  }
  /**
   * Delivery results are not tracked here; a failed send shows up only as the exception logged in
   * mail().
   */
  @Override
  public void messageDelivered(TransportEvent event) {
	// not used
  }
  @Override
  public void messageNotDelivered(TransportEvent event) {
	// not used
  }
  @Override
  public void messagePartiallyDelivered(TransportEvent event) {
	// not used
  }
  @Override
  public void run() {
	this.mail();
  }
}
