package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.communication.sentry.SentryConnector;
import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.utilities.logger.Logger;
import com.cgm.cgmassist.common.MultiHashMap;
import com.compugroup.docportal.jdpconnect.AssistHost;
import com.compugroup.docportal.jdpconnect.ConnectorException;
import com.compugroup.docportal.jdpconnect.IConnector;

import java.util.HashMap;
import java.util.List;

/**
 * Singleton holding the connector to the assist host; {@link #initializeAssist} creates it and starts
 * the parts that depend on it.
 */
public class CgmAssistConnector {

	/**
	 * Created when the class is loaded; the connector itself only exists after initializeAssist.
	 */
	private static final CgmAssistConnector instance = new CgmAssistConnector();
	private IConnector cgmAssist;

	private CgmAssistConnector() {
	}

	/**
	 * Returns the single instance.
	 */
	public static CgmAssistConnector getInstance() {
		return instance;
	}

	/**
	 * Returns the connector to the assist host, or null before {@link #initializeAssist} ran.
	 */
	public IConnector getCgmAssist() {
		return cgmAssist;
	}

	/**
	 * Creates the connector to the AIS host, lets the program add its host functions, registers the
	 * KV-Connect mail listener, hands the telemetry host information to Sentry, starts the Connect status
	 * check for the status bar and finally reports the end of the initialisation.
	 *
	 * @param hostsystemStorage the program's host functions
	 * @param statusbar the status bar that shows the Connect status
	 * @param assistInitialized called once the initialisation is done
	 * @throws ConnectorException if the host functions cannot be added
	 * @throws NoSuchMethodException if a host function cannot be found
	 */
	public void initializeAssist(ICgmAssistExternalHostsystemStorage hostsystemStorage, IStatusbarCommunication statusbar,
			IAssistInitialized assistInitialized) throws ConnectorException, NoSuchMethodException {
		Logger.getInstance().info(this, "Initializing the assist connector for host " + DtoStartParameter.getHostIdAis());
		// The connector is stored first, because KvConnectConnector reads it when it is created.
		cgmAssist = AssistHost.createConnector(DtoStartParameter.getHostIdAis());

		// If this or any later step throws, cgmAssist stays set, but the later steps and initDone
		// do not happen.
		hostsystemStorage.addHostfunctions(cgmAssist);
		KvConnectConnector.getInstance().registerMailListener(cgmAssist);

		// Only the host values named by the telemetry keys are read and passed to Sentry.
		List<String> telemetryKeys = SentryConnector.getInstance().getTelemetryHostInfoKeys();
		HashMap<String, String> hostInfos = HostInformationReader.getHostInformation(cgmAssist, telemetryKeys);
		SentryConnector.getInstance().setSentryDataFromHostInfos(hostInfos);

		// The checker gets this singleton rather than the connector, and it reports to the status
		// bar.
		ScheduledConnectIsAliveChecker connectIsAliveChecker = new ScheduledConnectIsAliveChecker(this);
		connectIsAliveChecker.setListener(statusbar);
		connectIsAliveChecker.startScheduleTask();

		Logger.getInstance().info(this, "Assist connector initialized.");
		// Reached only when every step above succeeded.
		assistInitialized.initDone();
	}

	/**
	 * Returns a readable text of every key with all its values, one line per value.
	 */
	public static String printResults(MultiHashMap<String, Object> results) {
		StringBuilder text = new StringBuilder();
		// Keys come in keySet order, and a key with an empty value list adds no line. For example,
		// key "a" with values 1 and 2 gives "a = 1\na = 2\n".
		for (String key : results.keySet()) {
			for (Object value : results.getValues(key)) {
				text.append(key).append(" = ").append(value).append("\n");
			}
		}
		return text.toString();
	}
}
