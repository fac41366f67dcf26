/*
 * Sends eDMP KIM mails and handles the receipts that come back. sendMail fills one parameter map
 * and then takes one of two paths. Normally it calls a custom function on the host through the CGM
 * Assist API. In DataVital mode it copies the files into an exchange folder, writes the parameters
 * as JSON and starts the shared callback poller. getMailFromFileSystem parses a receipt folder,
 * passes the receipt to every registered listener, and deletes the folder's files only when the
 * first listener's stored mails contain an identical receipt. The instance and the listener set
 * are both static.
 */
package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.communication.sentry.SentryConnector;
import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.dmp.objectcollection.dto.helpers.Pair;
import com.cg.cgsw.dmp.objectcollection.dto.kim.DtoKIMMailReceived;
import com.cg.cgsw.dmp.objectcollection.dto.kim.acknowledgement.KIMDmpEmpfangsquittung;
import com.cg.cgsw.dmp.objectcollection.dto.kim.acknowledgement.KIMReceipt;
import com.cg.cgsw.utilities.logger.Logger;
import com.compugroup.docportal.jdpconnect.ICustomfunctionApi;
import com.compugroup.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FilenameUtils;

public class KIMConnector {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static KIMConnector inst = null;
    /**
     * Name of the custom function that the host is asked to run for a KIM send.
     */
    public static final String KIM_SEND_FUNCTION_NAME = "forwarddmpkimdispatch";
    /**
     * The keys below name entries of the parameter map. KIM_ARCHIV and KIM_BEGLEITDATEI hold full
     * paths when the host is called, but only file names in DataVital mode.
     */
    public static final String KIM_USERNAME = "username";
    public static final String KIM_RECIPIENTS = "recipients";
    public static final String KIM_SUBJECT = "mail.subject";
    public static final String KIM_MAIL_TYPE = "mail.type";
    public static final String KIM_BEGLEITDATEI = "edmp.begleitdatei";
    public static final String KIM_ARCHIV = "edmp.archiv";
    public static final String KIM_SUPPORT_MAIL = "support.mail";
    /**
     * File expected in every mail folder handed to getMailFromFileSystem; its text is also what
     * gets compared with stored receipts.
     */
    private static final String FILE_NAME_QUITTUNG = "quittung.xml";
    private static final String BSNR = "bsnr";
    private static final String LANR = "lanr";
    private static final String PHYSICIAN_ID = "physician.id";

    /**
     * Being a copy-on-write set, listeners can be added or removed while newKIMReceipt iterates,
     * and the same listener is never held twice.
     */
    private static final CopyOnWriteArraySet<IStatusbarCommunication> listeners = new CopyOnWriteArraySet<>();

    private KIMConnector() {
    }

    public static KIMConnector getInstance() {
        if (inst == null) {
            long start = System.currentTimeMillis();
            inst = new KIMConnector();
            long end = System.currentTimeMillis();
            Logger.getInstance().info(inst, "KIMConnector instance created in " + (end - start) + " ms.");
        }
        return inst;
    }

    /**
     * Any IOException thrown while exporting in DataVital mode reaches the caller; in the host
     * path the listener and sessionCallId are handed to the custom function call.
     */
    public void sendMail(String kimUserName, String recipients, String xkmPath, String idxPath, IPluginCallbackCustomFunctionListener listener, String sessionCallId, EDmpModule eDmpModule)
        throws IllegalStateException, IOException {
        Logger.getInstance().info(this, "Sending new KIM mail");

        HashMap<String, Object> param = new HashMap<>();
        param.put(KIM_USERNAME, kimUserName);
        param.put(KIM_RECIPIENTS, recipients);
        param.put(KIM_SUBJECT, "eDMP;Einsendung;V1.0");
        param.put(KIM_MAIL_TYPE, "edmp");
        param.put(KIM_BEGLEITDATEI, idxPath);
        param.put(KIM_ARCHIV, xkmPath);
        param.put(KIM_SUPPORT_MAIL, "support.mail@vendor.example");
        param.put(BSNR, DtoStartParameter.getSessionBSNR());
        param.put(LANR, DtoStartParameter.getActiveLANR());
        // If there is no physician ID, or it is empty, the key is left out of the map entirely
        // instead of being stored as null or "".
        if (DtoStartParameter.getPhysicianID() != null && !DtoStartParameter.getPhysicianID().isEmpty()) {
            param.put(PHYSICIAN_ID, DtoStartParameter.getPhysicianID());
        }
		if (DataVitalHandlerForAssist.isDataVital()) {
            exportKIMForDataVital(xkmPath, idxPath, param);
        }
		else {

			// sessionData is passed alongside param; it carries the module number, not the enum
			// itself.
			ICustomfunctionApi customFunctionApi = CgmAssistConnector.getInstance().getCgmAssist().getCustomfunctionApi();


			HashMap<String, Object> sessionData = new HashMap<>();
			sessionData.put("sessioncallid", sessionCallId);
			sessionData.put("dmpmodule", eDmpModule.getModuleNumber());
			sessionData.put("xkmpath", xkmPath);
			sessionData.put("idxpath", idxPath);
			// The call is addressed to "host:" followed by the AIS host ID, so host ID 7 gives
			// "host:7".
			customFunctionApi.callCustomfunction(listener, "host:" + DtoStartParameter.getHostIdAis(), KIM_SEND_FUNCTION_NAME, param, sessionData);
		}
    }

    private void exportKIMForDataVital(String xkmPath, String idxPath, HashMap<String, Object> param) throws IllegalStateException, IOException {
        // The files are copied first, so if a copy fails no JSON is written and polling is not
        // started.
        copyFilesToExchangeFolder(xkmPath, idxPath);
        // The idx file's base name identifies the export, so "/out/4711.idx" gives "4711".
        String fileNameWithoutExtension = FilenameUtils.getBaseName(idxPath);
        // In the exchange folder the files sit next to each other, so only their names go into the
        // JSON and not the sender's paths.
        updateKIMAttachmentsForDataVital(param, xkmPath, idxPath);
        KIMParam2JSONWriter kimParam2JSONWriter = new KIMParam2JSONWriter();
        kimParam2JSONWriter.exportParamsToJson(param, fileNameWithoutExtension);
        startPollingForDataVital();
    }

    /**
     * Startet den {@link KIMDataVitalCallbackPoller}, falls dieser nicht bereits läuft.
     * Der Scheduler führt den {@link KIMDataVitalCallbackPoller} periodisch aus, um DataVital Antworten zu
     * verarbeiten.
     */
    public static void startPollingForDataVital() {
        try {
            KIMDataVitalCallbackPoller kimDataVitalCallbackPoller = KIMDataVitalCallbackPoller.getInstance();
            // If the poller is still active it is left alone, so several sends share a single
            // scheduled task.
            if (!kimDataVitalCallbackPoller.isTaskRunning()) {
                Path kimDataVital2DMPPath = DataVitalHandlerForAssist.getKIMDataVital2DMPPath();
                // The poller lists this folder on every run, and listing a folder that does not
                // exist throws an IOException on each run.
                Files.createDirectories(kimDataVital2DMPPath);
                // The first scan runs 3 seconds after scheduling and then every 5 seconds, until
                // the poller cancels its own future.
                ScheduledFuture<?> future = KIMDataVitalCallbackPoller.scheduler.scheduleAtFixedRate(
                        kimDataVitalCallbackPoller, 3, 5, TimeUnit.SECONDS);
                kimDataVitalCallbackPoller.setFuture(future);
            }
        } catch (IOException e) {
            Logger.getInstance().error(KIMConnector.class,
                    "Error while starting KIMDataVitalCallbackPoller",
                    e);
        }
    }

    private void copyFilesToExchangeFolder(String xkmPath, String idxPath) throws IllegalStateException, IOException {
        //kim-Ordner verwenden
        File xkmFile = new File(xkmPath);
        File idxFile = new File(idxPath);

        Path destinationPath = DataVitalHandlerForAssist.getKIMDMP2DataVitalPath();
        // REPLACE_EXISTING lets a resend with the same file names overwrite the earlier copies
        // instead of failing.
        Files.createDirectories(destinationPath);

        Files.copy(xkmFile.toPath(), destinationPath.resolve(xkmFile.getName()), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(idxFile.toPath(), destinationPath.resolve(idxFile.getName()), StandardCopyOption.REPLACE_EXISTING);
        Logger.getInstance().info(this, "KIM files copied to " + destinationPath);
    }

    private void updateKIMAttachmentsForDataVital(HashMap<String, Object> param, String xkmPath, String idxPath) {

        // Only the last path element is kept, so "/a/b/123.xkm" becomes "123.xkm".
        String xkmFileName = new File(xkmPath).getName();
        String idxFileName = new File(idxPath).getName();
        param.put(KIM_ARCHIV, xkmFileName);
        param.put(KIM_BEGLEITDATEI, idxFileName);
    }

    /**
     * path is the mail folder itself. A missing or unparsable quittung.xml leaves getReceipt
     * returning null, and then nothing happens; any other exception is logged and not rethrown.
     */
    public void getMailFromFileSystem(Path path) {
        Logger.getInstance().info(this, "Getting KIM mail from file system at path: " + path);
        try {
            //Aus dem Pfad kann eine KIMReceipt gelesen werden
            File file = path.resolve(FILE_NAME_QUITTUNG).toFile();
            KIMDmpEmpfangsquittung kimDmpEmpfangsquittung = getReceipt(file);
            if (kimDmpEmpfangsquittung != null) {
                KIMReceipt kimReceipt = new KIMReceipt(kimDmpEmpfangsquittung, file);
                // Listeners are told about the receipt before any deletion is tried, so they see
                // it even when its files remain on disk.
                newKIMReceipt(kimReceipt);
                deleteReceiptFolder(path, kimDmpEmpfangsquittung);
            }
        } catch (Exception e) {
            Logger.getInstance().error(this, "Error reading " + FILE_NAME_QUITTUNG + " at" + path, e);
        }
    }

    /*
        Der Quittungsinhalt wird mit den Quittungsinhalten in unserer Datenbank verglichen. Nur wenn ein KIM Dispatch
        zur Message-ID einen gleichen Quittungsinhalt besitzt, werden die Dateien geloescht.
     */
    private void deleteReceiptFolder(Path path, KIMDmpEmpfangsquittung kimDmpEmpfangsquittung) {
        try {
            String messageId = kimDmpEmpfangsquittung.getPaket().getMessageid();
            List<DtoKIMMailReceived> mailsFromKIMMessageId = getMailsFromKIMMessageId(messageId);
            // null means no listener is registered, so nothing is compared and the files stay.
            if (mailsFromKIMMessageId == null) {
                return;
            }
            if (receiptFoundInDB(path, mailsFromKIMMessageId)) {
                // Only these four known files are removed; any other file keeps the folder from
                // being empty.
                Files.deleteIfExists(path.resolve(FILE_NAME_QUITTUNG));
                Files.deleteIfExists(path.resolve("body.txt"));
                Files.deleteIfExists(path.resolve("ForwardedMessage.eml"));
                Files.deleteIfExists(path.resolve("maildownload.properties"));

                File directory = path.toFile();
                // If list() returns null, requireNonNull throws a NullPointerException, which the
                // catch below reports to Sentry. deleteOnExit removes the folder only when the JVM
                // exits.
                if (directory.isDirectory() && Objects.requireNonNull(directory.list()).length == 0) { // Check if the directory is empty
                    directory.deleteOnExit(); // Delete the empty folder on exit
                }
            }
        } catch (NullPointerException | IOException e) {
            SentryConnector.getInstance().captureInfoMessageWithTags("KIM - Could not delete folder", new Pair<>("path", path.toString()));
            Logger.getInstance().error(this, "Error deleting KIM mail folder at path: " + path, e);
        }
    }

    private boolean receiptFoundInDB(Path path, List<DtoKIMMailReceived> mailsFromKIMMessageId) {
        // The first stored receipt whose text matches exactly ends the search with true. A mail
        // without a receipt path, or with a file that is missing or cannot be read, is skipped.
        for (DtoKIMMailReceived mail : mailsFromKIMMessageId) {
            if (mail.getReceiptPath() != null) {
                File dbReceiptFile = new File(mail.getReceiptPath());
                File newAISReceiptFile = path.resolve(FILE_NAME_QUITTUNG).toFile();
                if (dbReceiptFile.exists() && newAISReceiptFile.exists()) {
                    try {
                        String dbContent = Files.readString(dbReceiptFile.toPath(), StandardCharsets.UTF_8);
                        String newContent = Files.readString(newAISReceiptFile.toPath(), StandardCharsets.UTF_8);
                        if (dbContent.equals(newContent)) {
                            Logger.getInstance().debug(this, "Receipt content found in database.");
                            return true;
                        }
                    } catch (IOException e) {
                        Logger.getInstance().error(this, "Error reading receipt files for comparison", e);
                    }
                }
            }
        }
        // An empty list or no match ends here, and the files are kept.
        Logger.getInstance().error(this, "Receipt content not found in database - receipt is not deleted: " + path);
        return false;
    }

    /**
     * Both addListener and removeListener change the one static set, although only addListener is
     * static.
     */
    public static void addListener(IStatusbarCommunication listener) {
        KIMConnector.listeners.add(listener);
    }

    public void removeListener(IStatusbarCommunication listener) {
        KIMConnector.listeners.remove(listener);
    }

    /**
     * Every non-null listener is told about the receipt, in the set's iteration order.
     */
    public void newKIMReceipt(KIMReceipt kimReceipt) {
        for (IStatusbarCommunication listener : listeners) {
            if (listener != null) {
                listener.newKIMReceipt(kimReceipt);
            }
        }
    }

    private List<DtoKIMMailReceived> getMailsFromKIMMessageId(String messageId) {
        // Only the first non-null listener is asked, and its answer is returned even when it is
        // null.
        for (IStatusbarCommunication listener : listeners) {
            if (listener != null) {
                return listener.getMailsFromKIMMessageId(messageId);
            }
        }
        return null;
    }

    /**
     * A new JAXB context is built on every call. Parse errors are logged only at debug level.
     */
    public KIMDmpEmpfangsquittung getReceipt(File file) {
        KIMDmpEmpfangsquittung empfangsQuittung = null;

        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(KIMDmpEmpfangsquittung.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            empfangsQuittung = (KIMDmpEmpfangsquittung) jaxbUnmarshaller.unmarshal(file);
        } catch (JAXBException jaxbException) {
            Logger.getInstance().debug(this,
                    "Unable to process receipt in " + file.getAbsolutePath(),
                    jaxbException);
            Logger.getInstance().debug(this, jaxbException.getMessage(), jaxbException);
        }

        // A receipt without a Paket is treated as unreadable, so callers can call getPaket() on
        // any non-null result without a null check.
        if (empfangsQuittung != null && empfangsQuittung.getPaket() != null) {
            return empfangsQuittung;
        }
        return null;
    }
}
