/*
 * Polls the logged-in user through CgmConnectConnector until an answer without error arrives, and
 * shows progress on an optional status-bar listener. startScheduleTask runs the poll at once and
 * then every 10 seconds on a one-thread scheduler. Each failed answer raises a retry counter and
 * updates the tooltip and status. The first answer without error cancels the task and shuts the
 * scheduler down. If no listener is set at that moment, polling still stops, but nothing is shown.
 */
package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.utilities.logger.Logger;
import com.cgm.cgmassist.common.MultiHashMap;
import com.compugroup.docportal.jdpconnect.IConnector;
import com.compugroup.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;

/**
 * The Class ScheduledConnectIsAliveChecker.
 */
public class ScheduledConnectIsAliveChecker {
	private CgmAssistConnector cgmAssistConnector;
	/**
	 * Counts failed answers. It sets the number of dots in the tooltip and, once above 6, switches
	 * the status to error.
	 */
	private int tryCounter = 0;
	private IStatusbarCommunication listener;
	private CgmConnectConnector cgmConnectConnector;
	/**
	 * Handle of the current polling task. The callback cancels it after the first answer without
	 * error.
	 */
	private ScheduledFuture<?> taskHandle;
	private ScheduledExecutorService scheduler;
	private boolean changeIntervall = true;

	/**
	 * Instantiates a new scheduled connect is alive checker.
	 *
	 * @param cgmAssistConnector the cgm assist connector
	 */
	public ScheduledConnectIsAliveChecker(CgmAssistConnector cgmAssistConnector) {
		this.cgmAssistConnector = cgmAssistConnector;
	}

	/**
	 * Connect to CGM Connect.
	 */
	private void connectToCgmConnect() {
		IPluginCallbackCustomFunctionListener callback = getCgmConnectCallback();
		// The connector is created on the first run and reused, so the assist connector is read
		// only once.
		if (cgmConnectConnector == null) {
			IConnector cgmAssist = cgmAssistConnector.getCgmAssist();
			cgmConnectConnector = new CgmConnectConnector(cgmAssist);
		}
		cgmConnectConnector.getLogedInUser(callback);
	}

	/**
	 * Gets the cgm connect callback.
	 *
	 * @return the cgm connect callback
	 */
	private IPluginCallbackCustomFunctionListener getCgmConnectCallback() {

		return new IPluginCallbackCustomFunctionListener() {

			@Override
			public void pluginCallbackCustomFunctionReceived(MultiHashMap<String, Object> param, int err, String callId) {
				if (err != 0) {
					Logger.getInstance().error(this, CgmAssistConnector.printResults(param));
					// Example: after three failed answers tryCounter is 3, so the tooltip ends in
					// three dots.
					String dots = StringUtils.repeat(".", tryCounter);
					String connectMessage = "Verbindungsaufbau zum CGM Connect" + dots;
					// The status bar is optional; without a listener only its calls are skipped.
					if (listener != null) {
						listener.setTooltip(CgmConnectConnector.class, connectMessage);
						listener.setStatus(CgmConnectConnector.class, IStatusbarCommunication.Status.WARNING);
					}

					if (DtoStartParameter.isDebugMode()) {
						Logger.getInstance().debug(this, connectMessage);
					}

					// tryCounter is raised after this check, so the error status first appears on
					// the eighth failed answer (counter 7). Polling continues, and each later
					// failure sets the warning and then the error again.
					if (tryCounter > 6) {
						String message = "Eine Verbindung zum CGM Connect konnte nicht hergestellt werden.<br><br>" + "Fehler-Code: <font size =\"3\"><i>"
								+ DPReturnCodeResolver.resolveDpReturnCode(err) + "</i></font>";

						Logger.getInstance().error(this, "Could not connect to CGM Connect");
						if (listener != null) {
							listener.setTooltip(CgmConnectConnector.class, message);
							listener.setStatus(CgmConnectConnector.class, IStatusbarCommunication.Status.ERROR);
						}
					}
					tryCounter++;
					return;
				}
				if (listener == null) {
					// Without a status bar the first answer still stops the polling task.
					taskHandle.cancel(true);
					scheduler.shutdown();
					return;
				}

				String result = CgmConnectConnector.getValue(param, "result");
				boolean isUserConnected = com.cg.cgsw.utilities.wrapper.Boolean.valueOf(result);
				String message;
				if (isUserConnected) {
					String username = CgmConnectConnector.getValue(param, "username");
					message = "Verbindung zum CGM CONNECT erfolgreich hergestellt:<br> Benutzer " + username + " verbunden.";
				} else {
					message = "Verbindung zum CGM CONNECT erfolgreich hergestellt:<br><u>Kein</u> CGM CONNECT Benutzer im System angemeldet.";
				}
				listener.setTooltip(CgmConnectConnector.class, message);
				listener.setStatus(CgmConnectConnector.class, IStatusbarCommunication.Status.OK);
				listener.cgmConnectSuccessfullyInitializied();
				// The first successful answer stops the polling task and ends the scheduler thread.
				taskHandle.cancel(true);
				scheduler.shutdown();
				return;
			}
		};
	}

	/**
	 * Start schedule task.
	 */
	public void startScheduleTask() {
		scheduler = Executors.newScheduledThreadPool(1);
		// An initial delay of 0 runs the first check at once. Fixed-rate runs never overlap, and
		// because getTask catches every exception, a failing run does not end the schedule.
		taskHandle = scheduler.scheduleAtFixedRate(getTask(), 0, 10, TimeUnit.SECONDS);
	}

	private void changeIntervall() {
		// The flag makes the switch to the slower interval happen at most once per checker.
		if (changeIntervall) {
			taskHandle.cancel(true);
			scheduler.shutdown();
			scheduler = Executors.newScheduledThreadPool(1);
			// A new one-thread scheduler is made for the 90-second interval; the old one is shut
			// down.
			taskHandle = scheduler.scheduleAtFixedRate(getTask(), 0, 90, TimeUnit.SECONDS);
			changeIntervall = false;
		}
	}

	/**
	 * Exceptions are logged at debug level and swallowed; an escaping exception would make
	 * scheduleAtFixedRate suppress every later run.
	 */
	private Runnable getTask() {
		return new Runnable() {
			public void run() {
				try {
					connectToCgmConnect();
				} catch (Exception ex) {
					Logger.getInstance().debug(this, ex);
				}
			}
		};
	}

	public IStatusbarCommunication getListener() {
		return listener;
	}

	public void setListener(IStatusbarCommunication listener) {
		this.listener = listener;
	}

}
