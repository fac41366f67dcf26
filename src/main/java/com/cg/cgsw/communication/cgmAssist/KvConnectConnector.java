/*
 * Sends mails of type edmp through the host's KvCommunicationsPlugin.sendMail custom function and
 * turns received mails into DtoKvConnectMailReceivedWithMimeHandling objects that go to the
 * registered status-bar listeners. Outgoing calls build a parameter map and pass a caller-supplied
 * callback that receives the result. Incoming mails come either as host actions, which pass a
 * duplicate check against a static list and a test-mode date filter, or as files read from disk,
 * which go to the listeners directly. The single instance reads the assist connector only when it
 * is built, so CgmAssistConnector must be initialized before getInstance is first called.
 */
package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EDmpModule;
import com.cg.cgsw.utilities.file.KvConnectDispatchFileManagement;
import com.cg.cgsw.utilities.logger.Logger;
import com.cgm.cgmassist.common.MultiHashMap;
import com.compugroup.docportal.jdpconnect.IConnector;
import com.compugroup.docportal.jdpconnect.ICustomfunctionApi;
import com.compugroup.docportal.jdpconnect.IHostActionListener;
import com.compugroup.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;
import com.compugroup.docportal.jdpconnect.ObjectstateObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;
import javax.mail.Address;
import javax.mail.MessagingException;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;

public final class KvConnectConnector {
	// ActionCALLS
	public static final String USERNAME_USERNAME = "username";
	/**
	 * Action name under which registerMailListener subscribes to received-mail host actions.
	 */
	public static final String CONNECT_KVCOMMUNICATIONSPLUGIN_RECEIVEDMAIL = "connect.kvcommunicationsplugin.receivedmail";
	/**
	 * Prefix joined with SEND_MAIL to form the custom-function name, giving
	 * KvCommunicationsPlugin.sendMail.
	 */
	public static final String CONNECT_KVCOMMUNICATIONSPLUGIN = "KvCommunicationsPlugin.";

	public static final String SEND_MAIL = "sendMail";

	public static final String HOST_CONNECT = "host:connect";
	public static final String DMP_MODULE = "dmpmodule";
	public static final String RECIPIENTS = "recipients";

	/**
	 * Mails accepted from host actions. Each new mail's message id is compared against this list,
	 * so a mail delivered twice is shown once. Entries are added here and never removed.
	 */
	private static ArrayList<DtoKvConnectMailReceivedWithMimeHandling> dtoKvConnectMailReceiveds = new ArrayList<>();
	private static KvConnectConnector instance = null;
	private IConnector cgmAssist;
	/**
	 * Static set of status-bar listeners. Copy-on-write lets the notification loops iterate while
	 * addListener runs on another thread, and adding the same listener twice keeps one entry.
	 */
	private static CopyOnWriteArraySet<IStatusbarCommunication> listeners = new CopyOnWriteArraySet<>();
	private boolean isDebugMode;

	private KvConnectConnector() {
		isDebugMode = DtoStartParameter.isDebugMode();

		Logger.getInstance().info(this, "Debug mode is " + (isDebugMode ? "enabled" : "disabled"));

		if (cgmAssist == null) {
			IConnector cgmAssistTemp = CgmAssistConnector.getInstance().getCgmAssist();

			// A missing connector is only logged, not thrown, so the instance is built with a null
			// cgmAssist. The send methods check for that case.
			if (cgmAssistTemp == null) {
				IllegalStateException illegalStateException = new IllegalStateException("CgmAssist not initialized. \n"
						+ "Please execute CgmAssistConnector.getInstance().initializeAssist() first.");
				Logger.getInstance().error(KvConnectConnector.this, illegalStateException);
			}

			cgmAssist = cgmAssistTemp;
		}
	}

	@Nullable
	public static KvConnectConnector getInstance() {
		// The first call creates and caches the instance. A null connector read at that moment
		// stays in place for all later calls.
		if (instance == null) {
			instance = new KvConnectConnector();
			Logger.getInstance().info(instance, "KvConnectConnector instance created.");
		}
		return instance;
	}

	// dummy to force the registration in KV Connect
	public void dummyToForceRegistration(final String kvConnectLogin,
			final IPluginCallbackCustomFunctionListener listener) {

		// Sends a sendMail call with two newly created empty temp files as archive and index, and
		// with empty sender-system and module values.
		Logger.getInstance().info(this, "Dummy to force registration for user: " + kvConnectLogin);

		// Without a connector the method returns early, and listener is never called.
		if (cgmAssist == null) {
			Logger.getInstance().warn(this, "CGMAssist is not initialized.");
			return;
		}

		ICustomfunctionApi customfunctionApi = cgmAssist.getCustomfunctionApi();

		Logger.getInstance().debug(KvConnectConnector.this, SEND_MAIL);
		final Map<String, Object> param = new HashMap<>();

		param.put(USERNAME_USERNAME, kvConnectLogin);

		param.put(RECIPIENTS, "edmp.test@kv-safenet.de");
		param.put(RECIPIENTS, "placeholder.user@mail.example");
		param.put("mail.type", "edmp");

		try {
			// The temp files are removed when the JVM exits, not after the call. If creating them
			// fails, the call still goes out without the edmp.archiv and edmp.idx entries.
			File xkm = File.createTempFile("temp", ".XKM");
			xkm.deleteOnExit();
			File idx = File.createTempFile("temp", ".idx");
			idx.deleteOnExit();
			param.put("edmp.archiv", xkm.getAbsolutePath());
			param.put("edmp.idx", idx.getAbsolutePath());
		} catch (IOException e1) {
			Logger.getInstance().error(this, e1);
		}
		param.put("sendersystem", "");
		param.put("sendersystem.version", "");
		param.put(DMP_MODULE, "");

		Logger.getInstance().info(this, "calling custom function KvCommunicationsPlugin");

		customfunctionApi.callCustomfunction(listener, HOST_CONNECT, CONNECT_KVCOMMUNICATIONSPLUGIN + SEND_MAIL,
				param, "");
	}

	/**
	 * Builds the parameter map for one dispatch file and calls the host's sendMail function. The
	 * outcome reaches listener either from the host or, when no connector exists, directly from
	 * this method.
	 */
	public void sendMail(final String kvConnectLogin, final String recipients, final String filePath,
			final EDmpModule eDmpModule, final IPluginCallbackCustomFunctionListener listener,
			final String senderSystem, final String senderSystemVersion) {

		Logger.getInstance().info(this, "Sending mail from user: " + kvConnectLogin + " to recipients: " + recipients);

		final MultiHashMap<String, Object> param = new MultiHashMap();

		// Without a connector, listener is called at once with a map holding only the module key,
		// error -17 and call id "-1". Callers therefore always get a callback.
		if (cgmAssist == null) {
			param.put(DMP_MODULE, eDmpModule.toString());
			listener.pluginCallbackCustomFunctionReceived(param, -17, "-1");
			return;
		}

		ICustomfunctionApi customfunctionApi = cgmAssist.getCustomfunctionApi();

		Logger.getInstance().debug(KvConnectConnector.this, SEND_MAIL);

		param.put(USERNAME_USERNAME, kvConnectLogin);

		// In test mode the given recipients are replaced by a fixed test address.
		if (DtoStartParameter.isKvConnectTestMode()) {
			param.put(RECIPIENTS, "edmp.test@kv-safenet.de");
		} else {
			param.put(RECIPIENTS, recipients);
		}

		param.put("mail.type", "edmp");

		KvConnectDispatchFileManagement fileManagement = new KvConnectDispatchFileManagement();
		KvConnectDispatchFileManagement.DispatchFiles dispatchFiles = null;
		try {
			// Splits the file at filePath into the XKM archive and the IDX index, which the host
			// takes as separate paths. On IOException the error is logged and the call still
			// proceeds without these two entries.
			dispatchFiles = fileManagement.extractXkmAndIdxFile(filePath);

			String idxPath = dispatchFiles.getIdxFile().getAbsolutePath();
			String xkmPath = dispatchFiles.getXkmFile().getAbsolutePath();

			param.put("edmp.archiv", xkmPath);
			param.put("edmp.idx", idxPath);

		} catch (IOException e1) {
			Logger.getInstance().error(this, e1);
		}

		// hide.registerview and the caller's sender-system values are set only here, not in
		// dummyToForceRegistration.
		param.put("hide.registerview", "true");
		param.put("sendersystem", senderSystem);
		param.put("sendersystem.version", senderSystemVersion);


		param.put(DMP_MODULE, eDmpModule.toString());
		// The whole map, including login and recipients, is written to the info log.
		Logger.getInstance().info(KvConnectConnector.this, "SEND1:  " + param);

		customfunctionApi.callCustomfunction(listener, HOST_CONNECT, CONNECT_KVCOMMUNICATIONSPLUGIN + SEND_MAIL,
				param, "");
		}


	/**
	 * Reads a KV-Connect mail from the file system and notifies the listeners.
	 */
	public void getMailFromFileSystem(Path path) throws FileNotFoundException, MessagingException {
		// Unlike a mail from a host action, a mail read here skips the duplicate list and the
		// test-mode date filter and goes to the listeners at once.
		Logger.getInstance().info(this, "Getting mail from file system at path: " + path);

		DtoKvConnectMailReceivedWithMimeHandling mailReceivedWithMimeHandling = new DtoKvConnectMailReceivedWithMimeHandling();

		mailReceivedWithMimeHandling.setFilePath(path);
		mailReceivedWithMimeHandling.setDecryptedMimemessage(path.toString());
		DmpMimeMessage mime = mailReceivedWithMimeHandling.getMime();
		String subject = mime.getSubject();
		mailReceivedWithMimeHandling.setMailSubject(subject);
		// The message id comes from the file name, not from a MIME header.
		String messageId = getMessageIdFromFileName(path);
		mailReceivedWithMimeHandling.setMessageId(messageId);
		Date date = mime.getReceivedDate();
		mailReceivedWithMimeHandling.setDateReceived(new DateTime(date));
		// The Sender header is preferred, with the first From address as fallback. If there is no
		// From header either, the file is logged as a problem and no listener is notified.
		Address sender = mime.getSender();
		if (sender != null) {
			mailReceivedWithMimeHandling.setSender(sender.toString());
		} else {
			Address[] from = mime.getFrom();
			if (from == null) {
				Logger.getInstance().error(this,
						String.format("Problems while reading KV-Connect report file %s", path.toString()));
				return;
			} else {
				Address fromAdress = from[0];
				if (fromAdress != null) {
					mailReceivedWithMimeHandling.setSender(fromAdress.toString());
				}
			}
		}

		Address[] recipients = mime.getAllRecipients();
		// Only the first recipient is kept. With no recipients the field stays unset.
		if (recipients != null && recipients.length >= 1) {
			mailReceivedWithMimeHandling.setRecipient(recipients[0].toString());
		}

		System.out.println("## " + mailReceivedWithMimeHandling);

		createPopup(mailReceivedWithMimeHandling);
		newMailRecieved(mailReceivedWithMimeHandling);
	}

	/**
	 * Cuts the name at the last dot: "abc.def.eml" gives "abc.def". "noext" comes back unchanged,
	 * and so does ".hidden", because its dot at index 0 fails pos > 0.
	 */
	private String getMessageIdFromFileName(Path path) {
		Path fileName = path.getFileName();
		String name = fileName.toString();
		int pos = name.lastIndexOf(".");
		if (pos > 0) {
			name = name.substring(0, pos);
		}
		return name;
	}

	/**
	 * The set is static, so a listener added before getInstance is called still receives mails.
	 */
	public static void addListener(IStatusbarCommunication listener) {
		listeners.add(listener);
	}

	private void createPopup(DtoKvConnectMailReceivedWithMimeHandling mail) {
		for (IStatusbarCommunication listener : listeners) {
			if (listener == null)
				continue;
			// Because the class is final, getClass() is always KvConnectConnector.class, so
			// listeners can tell this source apart from other senders.
			listener.createPopup(getClass(), mail);
		}
	}

	public void newMailRecieved(DtoKvConnectMailReceivedWithMimeHandling mail) {
		for (IStatusbarCommunication listener : listeners) {
			if (listener == null)
				continue;
			listener.newMailRecieved(mail);
		}
	}

	/**
	 * Registers a host action listener that parses received KV-Connect mails.
	 */
	public void registerMailListener(IConnector cgmAssist) {
		// Uses the connector passed in, not the one held by this instance.
		Logger.getInstance().debug(KvConnectConnector.this, "Register ObjectState Listener");
		cgmAssist.addHostActionListener(new IHostActionListener() {
			@Override
			public void hostActionReceived(ObjectstateObject objectstate) {
				parseEmail(objectstate);
			}
		}, CONNECT_KVCOMMUNICATIONSPLUGIN_RECEIVEDMAIL);
	}

	/**
	 * Host-action path: build the DTO from the object state, drop duplicates, then apply the date
	 * filter before notifying the listeners.
	 */
	private void parseEmail(ObjectstateObject objectstate) {
		DtoKvConnectMailReceivedWithMimeHandling kvConnectMailReceived = DtoKvConnectMailReceivedWithMimeHandling
				.createInstanceFromObjectState(objectstate);

		removeDuplicatesAndFilter(kvConnectMailReceived);
	}

	private void removeDuplicatesAndFilter(DtoKvConnectMailReceivedWithMimeHandling currentMail) {
		String messageId;
		String currentMessageId;

		boolean isDuplicate = false;

		// Compares ids with equals over the whole list, so the cost grows with the number of mails
		// accepted so far. Any match drops the mail before filtering.
		for (DtoKvConnectMailReceivedWithMimeHandling dtoKvConnectMailReceived : dtoKvConnectMailReceiveds) {
			messageId = dtoKvConnectMailReceived.getMessageId();
			currentMessageId = currentMail.getMessageId();

			if (messageId.equals(currentMessageId)) {
				isDuplicate = true;
			}
		}

		if (isDuplicate) {
			return;
		}

		filterEmails(currentMail);
	}

	private void filterEmails(DtoKvConnectMailReceivedWithMimeHandling currentMail) {
		try {
			// Outside test mode every non-duplicate mail passes.
			boolean isFromToday = true;
			if (DtoStartParameter.isKvConnectTestMode()) {
				// in test mode only mails from today are shown
				isFromToday = currentMail.isFromTodayFromMime();
			}
			if (isFromToday == true) {
				// The mail is recorded before the listeners run. If a listener throws, the mail
				// still counts as seen, and a later redelivery is dropped as a duplicate.
				dtoKvConnectMailReceiveds.add(currentMail);

				if (isDebugMode) {
					Logger.getInstance().debug(this, currentMail);
				}

				createPopup(currentMail);
				newMailRecieved(currentMail);
			}
		} catch (Exception e) {
			// Only the exception message is logged, without the stack trace.
			Logger.getInstance().error(this, "Error while filtering mails: " + e.getMessage());
		}

	}

	/**
	 * Returns a callback that only logs. It writes the results at debug level, and writes them
	 * again at error level when err is non-zero or the map holds a non-empty errorcode or
	 * error_code value.
	 */
	public IPluginCallbackCustomFunctionListener getDefaultListener() {

		return new IPluginCallbackCustomFunctionListener() {
			@Override
			public void pluginCallbackCustomFunctionReceived(MultiHashMap<String, Object> param, int err,
					String callId) {
				boolean isDpError = err != 0;
				String errorcode = (String) param.get("errorcode");
				String error_code = (String) param.get("error_code");

				Logger.getInstance().debug(this, CgmAssistConnector.printResults(param));
				if (isDpError || StringUtils.isNotEmpty(errorcode) || StringUtils.isNotEmpty(error_code)) {
					Logger.getInstance().error(this, CgmAssistConnector.printResults(param));
				} // end if
			}
		};
	}

}
