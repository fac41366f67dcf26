package com.cg.cgsw.dmp.objectcollection.dto.kvConnect;

import com.cg.cgsw.utilities.logger.Logger;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * A KV-Connect mail that was received, with the properties the assist host reports for it.
 */
public class DtoKvConnectMailReceived {

	private String errorMessage;
	private String isError;
	private String errorCode;
	private String serviceId;
	private String originId;
	private String origin;
	private String mailSubject;
	private String mailType;
	private String mailTypeDescription;
	private DateTime dateReceived;
	private String messageId;
	private String originalMessageId;
	private String receivedMessageID;
	private String sender;
	private String recipient;
	private String recipientUsername;
	private String mailFolder;
	private String originalMimemessage;
	private String decryptedMimemessage;
	private String signatureVerified;

	/**
	 * Reads the "date.received" text of the host, an ISO 8601 date and time such as
	 * "2024-05-06T10:15:30+02:00" (the text of DateTime.toString()).
	 *
	 * @param dateReceived the text, may be null
	 * @return the time, or null when the text is empty or no such date
	 */
	public static DateTime readDateFromString(String dateReceived) {
		if (StringUtils.isEmpty(dateReceived)) {
			return null;
		}
		try {
			return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(dateReceived.trim());
		} catch (IllegalArgumentException e) {
			Logger.getInstance().error(DtoKvConnectMailReceived.class, "Cannot read the received date: " + dateReceived, e);
			return null;
		}
	}

	/**
	 * @return the error message of the host ("error_msg")
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * @param errorMessage the error message of the host ("error_msg")
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @param isError the error flag of the host ("error")
	 */
	public void setIsError(String isError) {
		this.isError = isError;
	}

	/**
	 * @return the error code of the host ("error_code")
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the error code of the host ("error_code")
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * @param serviceId the KV-Connect service id
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * @param originId the id of the origin
	 */
	public void setOriginId(String originId) {
		this.originId = originId;
	}

	/**
	 * @param origin the origin
	 */
	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * @return the subject
	 */
	public String getMailSubject() {
		return mailSubject;
	}

	/**
	 * @param mailSubject the subject
	 */
	public void setMailSubject(String mailSubject) {
		this.mailSubject = mailSubject;
	}

	/**
	 * @param mailType the mail type
	 */
	public void setMailType(String mailType) {
		this.mailType = mailType;
	}

	/**
	 * @param mailTypeDescription the description of the mail type
	 */
	public void setMailTypeDescription(String mailTypeDescription) {
		this.mailTypeDescription = mailTypeDescription;
	}

	/**
	 * @return the time the mail was received
	 */
	public DateTime getDateReceived() {
		return dateReceived;
	}

	/**
	 * @param dateReceived the time the mail was received
	 */
	public void setDateReceived(DateTime dateReceived) {
		this.dateReceived = dateReceived;
	}

	/**
	 * @return the message id
	 */
	public String getMessageId() {
		return messageId;
	}

	/**
	 * @param messageId the message id
	 */
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * @param originalMessageId the original message id
	 */
	public void setOriginalMessageId(String originalMessageId) {
		this.originalMessageId = originalMessageId;
	}

	/**
	 * @return the stored message id of the mail this mail answers, or null when none is stored
	 */
	public String getReceivedMessageID() {
		return receivedMessageID;
	}

	/**
	 * @param receivedMessageID the message id of the mail this mail answers
	 */
	public void setReceivedMessageID(String receivedMessageID) {
		this.receivedMessageID = receivedMessageID;
	}

	/**
	 * @return the sender
	 */
	public String getSender() {
		return sender;
	}

	/**
	 * @param sender the sender
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}

	/**
	 * @return the recipient
	 */
	public String getRecipient() {
		return recipient;
	}

	/**
	 * @param recipient the recipient
	 */
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	/**
	 * @param recipientUsername the user name of the recipient
	 */
	public void setRecipientUsername(String recipientUsername) {
		this.recipientUsername = recipientUsername;
	}

	/**
	 * @param mailFolder the mail folder
	 */
	public void setMailFolder(String mailFolder) {
		this.mailFolder = mailFolder;
	}

	/**
	 * @return the path of the .eml file of the original MIME message
	 */
	public String getOriginalMimemessage() {
		return originalMimemessage;
	}

	/**
	 * @param originalMimemessage the path of the .eml file of the original MIME message
	 */
	public void setOriginalMimemessage(String originalMimemessage) {
		this.originalMimemessage = originalMimemessage;
	}

	/**
	 * @return the path of the .eml file of the decrypted MIME message
	 */
	public String getDecryptedMimemessage() {
		return decryptedMimemessage;
	}

	/**
	 * @param decryptedMimemessage the path of the .eml file of the decrypted MIME message
	 */
	public void setDecryptedMimemessage(String decryptedMimemessage) {
		this.decryptedMimemessage = decryptedMimemessage;
	}

	/**
	 * @param signatureVerified the signature check result
	 */
	public void setSignatureVerified(String signatureVerified) {
		this.signatureVerified = signatureVerified;
	}
}
