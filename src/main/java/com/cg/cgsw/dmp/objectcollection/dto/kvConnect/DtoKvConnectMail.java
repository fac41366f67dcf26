package com.cg.cgsw.dmp.objectcollection.dto.kvConnect;

import org.joda.time.DateTime;

/**
 * The plain properties of a KV-Connect mail. DtoKvConnectMailReceived extends it, so the
 * properties can be copied onto a received mail.
 */
public class DtoKvConnectMail {

	/**
	 * Every property is null until set; there are no defaults.
	 */
	private String errorMessage;
	/**
	 * The host's flag is kept as text rather than a boolean, so it must be compared as a string
	 * and may be null.
	 */
	private String isError;
	/**
	 * Kept as text, so a code such as "007" keeps its leading zeros.
	 */
	private String errorCode;
	private String serviceId;
	private String originId;
	private String origin;
	private String mailSubject;
	/**
	 * The type and its description are independent, so setting one never updates the other.
	 */
	private String mailType;
	private String mailTypeDescription;
	/**
	 * Joda DateTime is immutable, so the getter can hand out this instance without a copy.
	 */
	private DateTime dateReceived;
	private String messageId;
	private String originalMessageId;
	/**
	 * The bean property is receivedMessageID with capital ID, unlike messageId and
	 * originalMessageId. Anything that copies properties by name must use that spelling.
	 */
	private String receivedMessageID;
	private String sender;
	private String recipient;
	/**
	 * This user name is stored apart from recipient, so setting one leaves the other as it was.
	 */
	private String recipientUsername;
	private String mailFolder;
	/**
	 * Both MIME fields hold paths of .eml files, not message content. Reading the message means
	 * opening the file.
	 */
	private String originalMimemessage;
	private String decryptedMimemessage;
	/**
	 * The check result is text, so it must be compared as a string, and it is null until set.
	 */
	private String signatureVerified;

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
	 * @return the error flag of the host ("error")
	 */
	public String getIsError() {
		return isError;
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
	 * @return the KV-Connect service id
	 */
	public String getServiceId() {
		return serviceId;
	}

	/**
	 * @param serviceId the KV-Connect service id
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	/**
	 * @return the id of the origin
	 */
	public String getOriginId() {
		return originId;
	}

	/**
	 * @param originId the id of the origin
	 */
	public void setOriginId(String originId) {
		this.originId = originId;
	}

	/**
	 * @return the origin
	 */
	public String getOrigin() {
		return origin;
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
	 * @return the mail type
	 */
	public String getMailType() {
		return mailType;
	}

	/**
	 * @param mailType the mail type
	 */
	public void setMailType(String mailType) {
		this.mailType = mailType;
	}

	/**
	 * @return the description of the mail type
	 */
	public String getMailTypeDescription() {
		return mailTypeDescription;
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
	 * @return the original message id
	 */
	public String getOriginalMessageId() {
		return originalMessageId;
	}

	/**
	 * @param originalMessageId the original message id
	 */
	public void setOriginalMessageId(String originalMessageId) {
		this.originalMessageId = originalMessageId;
	}

	/**
	 * @return the message id of the mail this mail answers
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
	 * @return the user name of the recipient
	 */
	public String getRecipientUsername() {
		return recipientUsername;
	}

	/**
	 * @param recipientUsername the user name of the recipient
	 */
	public void setRecipientUsername(String recipientUsername) {
		this.recipientUsername = recipientUsername;
	}

	/**
	 * @return the mail folder
	 */
	public String getMailFolder() {
		return mailFolder;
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
	 * @return the signature check result
	 */
	public String getSignatureVerified() {
		return signatureVerified;
	}

	/**
	 * @param signatureVerified the signature check result
	 */
	public void setSignatureVerified(String signatureVerified) {
		this.signatureVerified = signatureVerified;
	}
}
