package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.communication.xml.XMLParser;
import com.cg.cgsw.dmp.objectcollection.dto.kvConnect.DtoKvConnectMail;
import com.cg.cgsw.dmp.objectcollection.dto.kvConnect.DtoKvConnectMailReceived;
import com.cg.cgsw.dmp.objectcollection.dto.kvConnect.acknowledgment.DmpEmpfangsquittung;
import com.cg.cgsw.dmp.objectcollection.dto.kvConnect.acknowledgment.Paket;
import com.cg.cgsw.utilities.logger.Logger;
import com.compugroup.docportal.jdpconnect.ObjectstateObject;

import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Date;

import javax.mail.MessagingException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;

/**
 * This class is used to represent a KvConnect mail that has already been received. It is based on the
 * DtoKvConnectMailReceived class, but adds additional functionality for handling MIME messages, including
 * decoding and parsing the message content.
 */
public class DtoKvConnectMailReceivedWithMimeHandling extends DtoKvConnectMailReceived {

    /**
     * This class includes the additional methods for handling the original and the decoded MIME message
     */
    private class MimeHandling {
        /**
         * Built lazily from the original MIME string and reused on later calls; stays null while
         * that string is empty.
         */
        private DmpMimeMessage originalMime;
        /**
         * Built lazily from the decrypted MIME string; getMime() prefers it over the original.
         */
        private DmpMimeMessage decodedMime;

        /**
         * The instantiateMimeMessage() method creates a new instance of the DmpMimeMessage class from the original
         * MIME message of the DtoKvConnectMailReceivedWithMimeHandling object or returns the existing instance
         * if it already exists.
         *
         * @return An instance of the DmpMimeMessage class created from the original MIME message of the
         * DtoKvConnectMailReceivedWithMimeHandling object, or null if there is no original MIME message.
         *
         * @throws FileNotFoundException If the original MIME message file is not found.
         * @throws MessagingException If the original MIME message cannot be read.
         */
        private DmpMimeMessage instantiateMimeMessage() throws FileNotFoundException, MessagingException {
            Logger.getInstance().info(this, "Instantiating original MIME message.");

            // The cache is only filled once; if the string is empty, the method returns null and
            // tries again on the next call.
            if (originalMime == null && StringUtils.isNotEmpty(getOriginalMimemessage())) {
                originalMime = DmpMimeMessage.getMessage(getOriginalMimemessage());

                Logger.getInstance().info(this, "Original MIME message instantiated.");
            }

            return originalMime;
        }

        /**
         * Returns a DmpMimeMessage instance containing the decoded MIME message content.
         * If the decoded MIME message has not been instantiated yet, it will be parsed from the decrypted MIME
         * message string.
         *
         * @return A DmpMimeMessage instance containing the decoded MIME message content, or null if there is no
         * decrypted MIME message.
         *
         * @throws FileNotFoundException If the decrypted MIME message file cannot be found.
         * @throws MessagingException If the retrieval of the MIME message fails.
         */
        private DmpMimeMessage instantiateDecodedMimeMessage() throws FileNotFoundException, MessagingException {
            Logger.getInstance().info(this, "Instantiating decoded MIME message.");

            // No success log here, unlike the original message; an empty decrypted string leaves
            // this null, so getMime() falls back to the original.
            if (decodedMime == null && StringUtils.isNotEmpty(getDecryptedMimemessage())) {
                decodedMime = DmpMimeMessage.getMessage(getDecryptedMimemessage());
            }

            return decodedMime;
        }

        /**
         * Checks if the email was sent today, using a 8 hour margin.
         *
         * @param mime the MIME message to check for date/time information
         * @return true if the email was sent less than 8 hours ago, false otherwise.
         * @throws MessagingException if there is an error getting the sent date from the mime object
         */
        private boolean isFromTodayFromMime(DmpMimeMessage mime) throws MessagingException {
            // A null mime throws NullPointerException here, because getMime() may return null.
            Date sentDate = mime.getSentDate();
            DateTime jodaDate = new DateTime(sentDate);

            // The window is relative to now, not to the calendar day: a mail sent at 23:00 still
            // counts as "today" at 06:00 the next morning, and one sent at 09:00 no longer counts
            // at 17:01.
            DateTime thisDay = DateTime.now();
            thisDay = thisDay.minusHours(8);
            return jodaDate.isAfter(thisDay);
        }

        /**
         * Returns a human-readable date and time string of when the email was sent.
         * @param sentDate the date and time the email was sent
         * @return a string representing the date and time using the format specified by the DateTimeFormat
         */
        private String getReadableDateSent(Date sentDate) {
            // The pattern depends on the default locale, so the text differs between machines.
            return DmpMimeMessage.getReadableDateSent(sentDate);
        }

        public void setDecodedMime(DmpMimeMessage decodedMime) {
            this.decodedMime = decodedMime;
        }
    }

    private Path filePath;

    private MimeHandling mimeHandling = new MimeHandling();
    
    /**
     * AcknowledgmentObject (representing the Empfangsquittung of an KvConnect mail) that was read from mime file
     */
    DmpEmpfangsquittung acknowledgmentObject;

    public DtoKvConnectMailReceivedWithMimeHandling() {
        Logger.getInstance().info(this, "DtoKvConnectMailReceivedWithMimeHandling default constructor called.");

        // The field is already null after construction; this call does not change the result.
        mimeHandling.setDecodedMime(null);
    }

    /**
     *
     * @param mail represents the raw parameters of the received mail. As this is usually the important part,
     * this class can be instantiated much faster and simpler, without needing to set each parameter individually.
     * @throws InvocationTargetException returned from the {@link BeanUtils.copyProperties} method
     * @throws IllegalAccessException returned from the {@link BeanUtils.copyProperties} method
     */
    public DtoKvConnectMailReceivedWithMimeHandling(DtoKvConnectMail mail) throws InvocationTargetException,
            IllegalAccessException {

        // Runs the default constructor first, so mimeHandling is ready before the bean copy.
        this();

        Logger.getInstance().info(this,
                "DtoKvConnectMailReceivedWithMimeHandling constructor with mail parameter called.");

        // Properties are copied from mail onto this object by matching getter and setter names;
        // the bean property names of both classes must stay in step.
        BeanUtils.copyProperties(this, mail);
    }

    /**
     * Copies every known property by its key; missing keys go straight to the setters as whatever
     * getObjectPropertyValue returns.
     */
    public static DtoKvConnectMailReceivedWithMimeHandling createInstanceFromObjectState(ObjectstateObject objectstate) {
        Logger.getInstance().info(DtoKvConnectMailReceivedWithMimeHandling.class, "Creating instance from ObjectstateObject.");

        DtoKvConnectMailReceivedWithMimeHandling dto = new DtoKvConnectMailReceivedWithMimeHandling();

        dto.setErrorMessage(objectstate.getObjectPropertyValue("error_msg"));
        dto.setIsError(objectstate.getObjectPropertyValue("error"));
        dto.setErrorCode(objectstate.getObjectPropertyValue("error_code"));

        dto.setServiceId(objectstate.getObjectPropertyValue("service.id"));
        dto.setOriginId(objectstate.getObjectPropertyValue("originid"));
        dto.setOrigin(objectstate.getObjectPropertyValue("origin"));

        dto.setMailSubject(objectstate.getObjectPropertyValue("mail.subject"));
        dto.setMailType(objectstate.getObjectPropertyValue("mail.type"));
        dto.setMailTypeDescription(objectstate.getObjectPropertyValue("mail.type.description"));
        String dateReceivedProperty = objectstate.getObjectPropertyValue("date.received");
        // readDateFromString is inherited, so its format must match the stored "date.received"
        // text.
        DateTime dateReceived = readDateFromString(dateReceivedProperty);
        dto.setDateReceived(dateReceived);
        dto.setMessageId(objectstate.getObjectPropertyValue("message.id"));
        dto.setOriginalMessageId(objectstate.getObjectPropertyValue("original.message.id"));
        dto.setSender(objectstate.getObjectPropertyValue("sender"));
        dto.setRecipient(objectstate.getObjectPropertyValue("recipient"));
        dto.setRecipientUsername(objectstate.getObjectPropertyValue("recipient.username"));

        dto.setMailFolder(objectstate.getObjectPropertyValue("mail.folder"));
        dto.setOriginalMimemessage(objectstate.getObjectPropertyValue("original.mimemessage"));
        dto.setDecryptedMimemessage(objectstate.getObjectPropertyValue("decrypted.mimemessage"));
        dto.setSignatureVerified(objectstate.getObjectPropertyValue("signature.verified"));

        Logger.getInstance().info(DtoKvConnectMailReceivedWithMimeHandling.class, "Instance created from ObjectstateObject.");

        return dto;
    }

    /**
     * This method attempts to get the MIME message of the received mail.
     * The decrypted MIME message is preferred; if it is not available, the original MIME message is used.
     *
     * @return the MIME message of the KvConnect mail, or null if neither is available
     * @throws FileNotFoundException if the MIME message is not found in the file system
     * @throws MessagingException if there is an error creating the MIME message
     */
    public DmpMimeMessage getMime() throws FileNotFoundException, MessagingException {
        Logger.getInstance().info(this, "Attempting to get MIME message.");

        // Parses lazily; each call after the first reuses the cached message.
        DmpMimeMessage mimeMessage = mimeHandling.instantiateDecodedMimeMessage();
        if (mimeMessage == null) {
            Logger.getInstance().info(this, "Decoded MIME message is null, attempting to get original MIME message.");
            mimeMessage = mimeHandling.instantiateMimeMessage();
        }

        return mimeMessage;
    }

    /**
     * Gets the 'Empfangsquittung' of the KvConnect mail.
     * @return The acknowledgment object representing the 'Empfangsquittung', or null if it cannot be found.
     * @throws JAXBException if there is an error reading the XML data
     * @throws IOException if there is an error reading the file
     * @throws MessagingException if there is an error creating the MIME message
     */
    public DmpEmpfangsquittung getAcknowledgmentObject() throws JAXBException, IOException, MessagingException {
        Logger.getInstance().info(this, "Attempting to get acknowledgment object.");

        // The parsed result is never stored in acknowledgmentObject, so every call parses the MIME
        // content and the XML again.
        if (acknowledgmentObject == null) {
            DmpMimeMessage mime = getMime();

            // null check
            if(mime == null) {
                Logger.getInstance().warn(this, "MIME message is null, cannot get acknowledgment object.");
                return null;
            }

            // Content must be parsed before getAcknowledgment() has a value.
            mime.parseContent(mime.getContent());
            if (StringUtils.isNotEmpty(mime.getAcknowledgment())) {
                // The acknowledgment text is turned back into bytes as UTF-8 for the XML parser.
                InputStream stream = new ByteArrayInputStream(mime.getAcknowledgment().getBytes(StandardCharsets.UTF_8));
                XMLParser<DmpEmpfangsquittung> xmlParser = new XMLParser<>();

                // This is logged before the parse runs, so it also appears when the parse then
                // throws.
                Logger.getInstance().info(this, "Acknowledgment object parsed successfully.");

                return xmlParser.createObjectFromXml(DmpEmpfangsquittung.class,stream);
            }
        }

        return acknowledgmentObject;
    }

    /**
     * This method returns the sending date and time as a readable string from the provided MIME message.
     * @return returns a String (in readable date & time) when the mail (from this mime) was sent
     * @throws MessagingException if there is an error checking the date
     * @throws FileNotFoundException if given file is not found
     */
    public String getSendDateFromMime() throws MessagingException, FileNotFoundException {
        Logger.getInstance().info(this, "Attempting to get send date from MIME.");

        // Throws NullPointerException when neither MIME string is set, because getMime() then
        // returns null.
        Date sentDate = getMime().getSentDate();
        return mimeHandling.getReadableDateSent(sentDate);
    }

    /**
     * This method checks if the provided MIME message is from today.
     * @return returns true when the mail (from this mime) was sent less than 8 hours ago, false otherwise
     * @throws MessagingException if there is an error checking the date
     * @throws FileNotFoundException if given file is not found
     */
    public boolean isFromTodayFromMime() throws MessagingException, FileNotFoundException {
        Logger.getInstance().info(this, "Checking if MIME is from today.");

        // Any null from getMime() surfaces as NullPointerException inside isFromTodayFromMime.
        return mimeHandling.isFromTodayFromMime(getMime());
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder();
        output.append(DtoKvConnectMailReceivedWithMimeHandling.class.toGenericString());
        output.append(": [");

        output.append(getMessageId());
        output.append("; ");
        output.append(getDateReceived());
        output.append("; ");
        output.append(getErrorCode());
        output.append("; ");
        output.append(getErrorMessage());

        output.append("]");

        return output.toString();
    }

    /**
     * Uses a cascade of information sources to determine the received MessageId:
     * the In-Reply-To header, the MessageId within the Paket of a Quittung, or the MIME body.
     * @return The value of ReceivedMessageID, or the MessageId found in the MIME message.
     */
    @Override
    public String getReceivedMessageID() {
        Logger.getInstance().info(this, "Attempting to get received message ID.");

        // A value stored on the object wins over every MIME-derived source.
        String receivedMessageID = super.getReceivedMessageID();

        if (receivedMessageID != null) {
            return receivedMessageID;
        }

        // Any failure in the cascade is logged and swallowed; the caller then gets null.
        try {
            DmpMimeMessage mime = getMime();

            // MessageId from the In-Reply-To header
            if (mime != null) {
                String inReplyTo = mime.getInReplyTo();
                
                if(StringUtils.isNotEmpty(inReplyTo)) {
                    // Only a non-empty In-Reply-To header ends the cascade at this step.
                    return stripAngleBrackets(inReplyTo);
                }
            }

            // MessageId from the Paket of a Quittung
            DmpEmpfangsquittung acknowledgmentObject = getAcknowledgmentObject();

            if (acknowledgmentObject != null) {
                Paket paket = acknowledgmentObject.getPaket();
                // A null Paket throws here and is caught below, so the cascade ends with null.
                String messageid = paket.getMessageid();
                return stripAngleBrackets(messageid);
            }

            // MessageId from the MIME body
            DmpMimeMessage bodymime = getMime();

            if (bodymime != null) {
                // The body content is returned unchanged, without brace stripping.
                String received = bodymime.getContentFromSharedByteArrayIS();

                Logger.getInstance().info(this, "Received message ID found in MIME body.");

                return received;
            }

            // The exception is only logged, never thrown.
            IllegalStateException illegalStateException = new IllegalStateException("Could not read the MessageId from file.");
            Logger.getInstance().error(this, illegalStateException);

        } catch (Exception e) {
            Logger.getInstance().error(this, e);
        }

        return receivedMessageID;
    }

    /**
     * Removes angle brackets from a String containing a MessageId
     *
     * @param messageid MessageId in format "&lt;messageid&gt;"
     * @return MessageId in format "messageid"
     */
    private String stripAngleBrackets(String messageid) {
        // Removes every '<' and '>', not only the outer ones: "<a@b>" becomes "a@b".
        String removed = StringUtils.remove(messageid, "<");
        removed = StringUtils.remove(removed, ">");
        return removed;
    }

    public Path getFilePath() {
        return filePath;
    }

    public void setFilePath(Path filePath) {
        this.filePath = filePath;
    }
}
