package com.cg.cgsw.utilities.logger;

import java.io.PrintStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Writes the program's log lines to {@code System.err}: time, level, source and message, followed
 * by the stack trace when a throwable is given. Debug lines are written only when the system
 * property {@code dmp.debug} is "true".
 */
public final class Logger {

	/**
	 * Built when the class loads; the logger keeps no state of its own, so one instance serves all
	 * threads.
	 */
	private static final Logger INSTANCE = new Logger();

	/**
	 * DateTimeFormatter is immutable and can be shared by all threads, unlike SimpleDateFormat.
	 */
	private static final DateTimeFormatter TIME_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

	private Logger() {
	}

	/**
	 * @return the one logger of the program
	 */
	public static Logger getInstance() {
		return INSTANCE;
	}

	/**
	 * Logs an error.
	 *
	 * @param source the object, class or name that logs
	 * @param message the text
	 */
	public void error(Object source, String message) {
		write("ERROR", source, message, null);
	}

	/**
	 * Logs an error with its cause.
	 *
	 * @param source the object, class or name that logs
	 * @param message the text
	 * @param throwable the cause, printed with its stack trace
	 */
	public void error(Object source, String message, Throwable throwable) {
		write("ERROR", source, message, throwable);
	}

	/**
	 * Logs an error whose text is the throwable itself.
	 *
	 * @param source the object, class or name that logs
	 * @param throwable the cause, printed with its stack trace
	 */
	public void error(Object source, Throwable throwable) {
		// String.valueOf gives "null" for a null throwable; write then prints no stack trace.
		write("ERROR", source, String.valueOf(throwable), throwable);
	}

	/**
	 * Logs a warning.
	 *
	 * @param source the object, class or name that logs
	 * @param message the text
	 */
	public void warn(Object source, String message) {
		write("WARN", source, message, null);
	}

	/**
	 * Logs a warning with its cause.
	 *
	 * @param source the object, class or name that logs
	 * @param message the text
	 * @param throwable the cause, printed with its stack trace
	 */
	public void warn(Object source, String message, Throwable throwable) {
		write("WARN", source, message, throwable);
	}

	/**
	 * Logs an information.
	 *
	 * @param source the object, class or name that logs
	 * @param message the text
	 */
	public void info(Object source, String message) {
		write("INFO", source, message, null);
	}

	/**
	 * Logs a debug line (only with {@code dmp.debug=true}).
	 *
	 * @param source the object, class or name that logs
	 * @param message the text
	 */
	public void debug(Object source, String message) {
		debug(source, message, null);
	}

	/**
	 * Logs a debug line with its cause (only with {@code dmp.debug=true}).
	 *
	 * @param source the object, class or name that logs
	 * @param message the text
	 * @param throwable the cause, printed with its stack trace
	 */
	public void debug(Object source, String message, Throwable throwable) {
		if (isDebugEnabled()) {
			write("DEBUG", source, message, throwable);
		}
	}

	/**
	 * Logs a throwable as a debug line (only with {@code dmp.debug=true}).
	 *
	 * @param source the object, class or name that logs
	 * @param throwable the cause, printed with its stack trace
	 */
	public void debug(Object source, Throwable throwable) {
		// Same as the error variant: a null throwable logs "null" and no stack trace.
		debug(source, String.valueOf(throwable), throwable);
	}

	/**
	 * Logs an object's {@code toString()} as a debug line (only with {@code dmp.debug=true}).
	 *
	 * @param source the object, class or name that logs
	 * @param message the object to write
	 */
	public void debug(Object source, Object message) {
		debug(source, String.valueOf(message), null);
	}

	private boolean isDebugEnabled() {
		// Reads the system property on every call, so debug output can be switched at run time;
		// only "true", in any case, enables it.
		return java.lang.Boolean.getBoolean("dmp.debug");
	}

	/**
	 * A Class gives its name, a String is taken as the name itself, any other object gives the
	 * name of its class (anonymous classes included).
	 */
	private String sourceName(Object source) {
		// Class is tested first; otherwise a Class object would be named "java.lang.Class".
		if (source instanceof Class) {
			return ((Class<?>) source).getName();
		}
		// null gives "null" instead of a NullPointerException from getClass().
		if (source instanceof String || source == null) {
			return String.valueOf(source);
		}
		return source.getClass().getName();
	}

	private void write(String level, Object source, String message, Throwable throwable) {
		// System.err is read on each call, so a stream set later with System.setErr is used from
		// then on.
		PrintStream out = System.err;
		// Locking the stream keeps one call's line and stack trace together;
		// printStackTrace(PrintStream) locks the same stream, so it nests without blocking.
		synchronized (out) {
			out.println(LocalDateTime.now().format(TIME_FORMAT) + " " + level + " [" + sourceName(source) + "] "
					+ message);
			if (throwable != null) {
				throwable.printStackTrace(out);
			}
		}
	}
}
