// Stand-in for the assist host program (not available): creates connectors, records and answers their calls,
// and delivers host actions. Settings (system properties, read on every call):
//   assist.outbox   folder for the recorded custom-function calls, default ${java.io.tmpdir}/assist-outbox
//   assist.settings properties file (UTF-8), default ${java.io.tmpdir}/assist-settings.properties, with
//                   user=<logged-in user>, unreachable=true, hostinfo.<key>=<value>
package com.compugroup.docportal.jdpconnect;

import com.cgm.cgmassist.common.MultiHashMap;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The assist host: {@link #createConnector(String)} connects to it, {@link #fireHostAction(String, Map)}
 * sends a host action to the listeners registered for it.
 */
public final class AssistHost {

	private static final String HOST_INFO_PREFIX = "hostinfo.";
	private static final AtomicLong callCounter = new AtomicLong();
	private static final Map<String, List<IHostActionListener>> hostActionListeners = new ConcurrentHashMap<>();

	private AssistHost() {
	}

	/**
	 * Creates a connector to the host with the given id.
	 */
	public static IConnector createConnector(String hostId) {
		return new Connector(hostId);
	}

	/**
	 * Delivers a host action, on the caller's thread, to every listener registered for its name.
	 *
	 * @return the number of listeners reached
	 */
	public static int fireHostAction(String actionName, Map<String, String> properties) {
		List<IHostActionListener> listeners = hostActionListeners.getOrDefault(actionName, List.of());
		for (IHostActionListener listener : listeners) {
			listener.hostActionReceived(new ObjectstateObject(properties));
		}
		return listeners.size();
	}

	/**
	 * Gives the folder the calls are recorded in (setting {@code assist.outbox}).
	 */
	public static Path getOutbox() {
		return Paths.get(System.getProperty("assist.outbox",
				Paths.get(System.getProperty("java.io.tmpdir"), "assist-outbox").toString()));
	}

	private static Properties readSettings() {
		Path file = Paths.get(System.getProperty("assist.settings",
				Paths.get(System.getProperty("java.io.tmpdir"), "assist-settings.properties").toString()));
		Properties settings = new Properties();
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				settings.load(reader);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return settings;
	}

	private static boolean isUnreachable(Properties settings) {
		return Boolean.parseBoolean(settings.getProperty("unreachable", "false").trim());
	}

	private static void record(String callId, String hostId, String target, String function,
			Map<String, Object> params, Object sessionData) {
		Properties call = new Properties();
		call.setProperty("host", hostId);
		call.setProperty("target", target);
		call.setProperty("function", function);
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			call.setProperty("param." + entry.getKey(), String.valueOf(entry.getValue()));
		}
		if (sessionData instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) sessionData).entrySet()) {
				call.setProperty("session." + entry.getKey(), String.valueOf(entry.getValue()));
			}
		} else {
			call.setProperty("session", String.valueOf(sessionData));
		}
		try {
			Path outbox = getOutbox();
			Files.createDirectories(outbox);
			try (Writer writer = Files.newBufferedWriter(outbox.resolve(callId + ".properties"), StandardCharsets.UTF_8)) {
				call.store(writer, "custom function call " + callId);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A connection to the host.
	 */
	private static final class Connector implements IConnector, ICustomfunctionApi, IStateApi {

		private final String hostId;

		private Connector(String hostId) {
			this.hostId = hostId;
		}

		@Override
		public ICustomfunctionApi getCustomfunctionApi() {
			return this;
		}

		@Override
		public IStateApi getStateApi() {
			return this;
		}

		@Override
		public void addHostActionListener(IHostActionListener listener, String actionName) {
			hostActionListeners.computeIfAbsent(actionName, name -> new CopyOnWriteArrayList<>()).add(listener);
		}

		/**
		 * Records the call in the outbox and answers on a short background thread: error 0 with
		 * "result" (and for getCurrentLoggedInUser "username") plus the entries of map session data,
		 * or DP_HOST_UNREACHABLE with an empty map when the host is unreachable.
		 */
		@Override
		public void callCustomfunction(IPluginCallbackCustomFunctionListener listener, String target, String function,
				Map<String, Object> params, Object sessionData) {
			String callId = String.format("call-%d-%06d", System.currentTimeMillis(), callCounter.incrementAndGet());
			Properties settings = readSettings();
			MultiHashMap<String, Object> result = new MultiHashMap<>();
			int err;
			if (isUnreachable(settings)) {
				err = DpReturnCode.DP_HOST_UNREACHABLE;
			} else {
				record(callId, hostId, target, function, params, sessionData);
				err = DpReturnCode.DP_OK;
				if ("getCurrentLoggedInUser".equals(function)) {
					String user = settings.getProperty("user", "").trim();
					result.put("result", String.valueOf(!user.isEmpty()));
					if (!user.isEmpty()) {
						result.put("username", user);
					}
				} else {
					result.put("result", "true");
				}
				if (sessionData instanceof Map) {
					for (Map.Entry<?, ?> entry : ((Map<?, ?>) sessionData).entrySet()) {
						result.put(String.valueOf(entry.getKey()), entry.getValue());
					}
				}
			}
			int answerErr = err;
			Thread answer = new Thread(() -> listener.pluginCallbackCustomFunctionReceived(result, answerErr, callId),
					"assist-host-answer-" + callId);
			answer.setDaemon(true);
			answer.start();
		}

		/**
		 * Knows only "gethostinformation": fills the result with the hostinfo.&lt;key&gt; settings, all of
		 * them for the name "", else only the named one.
		 */
		@Override
		public int callPluginCustomFunctionSynchron(String plugin, String function, Map<String, Object> arguments,
				MultiHashMap<String, Object> result) {
			if (!"gethostinformation".equals(function)) {
				throw new UnsupportedOperationException("The assist host stand-in does not know " + plugin + "/" + function);
			}
			Properties settings = readSettings();
			if (isUnreachable(settings)) {
				return DpReturnCode.DP_HOST_UNREACHABLE;
			}
			String name = String.valueOf(arguments.get("name"));
			for (String key : settings.stringPropertyNames()) {
				if (key.startsWith(HOST_INFO_PREFIX)) {
					String infoName = key.substring(HOST_INFO_PREFIX.length());
					if (name.isEmpty() || name.equals(infoName)) {
						result.put(infoName, settings.getProperty(key));
					}
				}
			}
			return DpReturnCode.DP_OK;
		}
	}
}
