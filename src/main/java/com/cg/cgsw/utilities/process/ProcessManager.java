package com.cg.cgsw.utilities.process;

import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts external programs. A bare program name (no directory) is run from the working directory
 * when it is there, else from the install directory {@link EPathManager#PATH_DMP_ASSIST_DIRECTORY}
 * when it is there; otherwise the name is left to the system's program search. The programs'
 * output goes to the debug log.
 */
public final class ProcessManager {

	private ProcessManager() {
	}

	/**
	 * Starts a command line whose parts are separated by blanks (parts are not quoted).
	 *
	 * @param caller the object that starts the program, named in the log
	 * @param commandLine the program and its arguments
	 * @param waitForEnd 0 starts the program and returns at once; any other value waits until the
	 *            program has ended
	 * @return the program's exit code when waited for, otherwise 0 once the program was started
	 * @throws IOException if the program cannot be started, or the wait is interrupted
	 */
	public static int startProcess(Object caller, String commandLine, int waitForEnd) throws IOException {
		// trim first, since a leading blank would make split give an empty first part as the
		// program. An argument with blanks is split into several; use the list variant for it.
		return startProcess(caller, Arrays.asList(commandLine.trim().split("\\s+")), waitForEnd);
	}

	/**
	 * Starts the program (first entry) with its arguments; each entry is handed over as one part,
	 * blanks included.
	 *
	 * @param caller the object that starts the program, named in the log
	 * @param command the program and its arguments
	 * @param waitForEnd 0 starts the program and returns at once; any other value waits until the
	 *            program has ended
	 * @return the program's exit code when waited for, otherwise 0 once the program was started
	 * @throws IOException if the program cannot be started, or the wait is interrupted
	 */
	public static int startProcess(Object caller, List<String> command, int waitForEnd) throws IOException {
		// Copied because start replaces the first entry, and the caller's list may be
		// unmodifiable.
		Process process = start(caller, new ArrayList<String>(command));
		// Not waited for: the output thread keeps reading after this returns.
		if (waitForEnd == 0) {
			return 0;
		}
		try {
			int exitCode = process.waitFor();
			Logger.getInstance().debug(caller, "Process ended with exit code " + exitCode + ": " + command);
			return exitCode;
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching cleared, so callers further up still see
			// the interruption.
			Thread.currentThread().interrupt();
			// InterruptedIOException fits the method's IOException signature; the started program
			// keeps running.
			throw new InterruptedIOException("Interrupted while waiting for: " + command);
		}
	}

	/**
	 * Starts the program (first entry) with its arguments and returns at once. A program that
	 * cannot be started is logged.
	 *
	 * @param caller the object that starts the program, named in the log
	 * @param command the program and its arguments
	 */
	public static void startProcess(Object caller, List<String> command) {
		try {
			startProcess(caller, command, 0);
		} catch (IOException e) {
			// Only logged; the caller gets no sign that the start failed.
			Logger.getInstance().error(caller, "Could not start process " + command, e);
		}
	}

	private static Process start(Object caller, List<String> command) throws IOException {
		// Only the program is resolved; arguments are passed as given.
		command.set(0, resolveProgram(command.get(0)));
		Logger.getInstance().debug(caller, "Starting process: " + command);
		// Error output is merged into standard output, so one thread drains both and the program
		// cannot block on a full pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		Thread outputReader = new Thread(() -> logOutput(caller, process), "process-output");
		// Daemon, so this thread does not keep the JVM alive while a program still runs.
		outputReader.setDaemon(true);
		outputReader.start();
		return process;
	}

	/**
	 * Reads the program's output (standard and error) until it ends and writes each line to the
	 * debug log, so the program never blocks on a full pipe.
	 */
	private static void logOutput(Object caller, Process process) {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			String line;
			while ((line = reader.readLine()) != null) {
				Logger.getInstance().debug(caller, "Process output: " + line);
			}
		} catch (IOException e) {
			Logger.getInstance().debug(caller, "Process output could not be read", e);
		}
	}

	/**
	 * A bare name is looked up in the working directory first, as Windows does, then in the
	 * install directory: "mkisofs.exe" becomes "&lt;install directory&gt;mkisofs.exe" when it is
	 * not in the working directory but there.
	 */
	private static String resolveProgram(String program) {
		File given = new File(program);
		// Only a name without any directory part is looked up; "bin/x.exe" or an absolute path is
		// used as given.
		if (given.getParent() == null) {
			if (given.isFile()) {
				return given.getAbsolutePath();
			}
			File installed = new File(EPathManager.PATH_DMP_ASSIST_DIRECTORY.getPath() + program);
			if (installed.isFile()) {
				return installed.getAbsolutePath();
			}
		}
		// Found in neither place: the plain name is left to the system's program search.
		return program;
	}
}
