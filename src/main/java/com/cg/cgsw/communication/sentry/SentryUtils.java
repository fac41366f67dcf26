package com.cg.cgsw.communication.sentry;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ETelemetryEnvironment;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ETelemetryLoggingLevel;

import io.sentry.SentryLevel;

import java.lang.reflect.Constructor;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SentryUtils {
    private SentryUtils() {
        // Utility class, no instances
    }

    public static boolean isSentryLoggingTelemetryActivated() {
        // Both TELEMETRY_ONLY and USER_EVENTS enable sending; any other level disables it.
        return DtoStartParameter.getTelemetryLoggingLevel() == ETelemetryLoggingLevel.TELEMETRY_ONLY
                || DtoStartParameter.getTelemetryLoggingLevel() == ETelemetryLoggingLevel.USER_EVENTS;
    }

    public static boolean isSentryLoggingUserEventsActivated() {
        return DtoStartParameter.getTelemetryLoggingLevel() == ETelemetryLoggingLevel.USER_EVENTS;
    }

    /**
     * Replaces absolute paths in the exception message by a relative path (only the filename).
     *
     * @param exceptionMessage
     *            Message to filter for paths
     * @return Message with stripped absolute path
     */
    public static String replaceAbsolutePath(String exceptionMessage) {
        // Null and empty both become "", never null.
        if (exceptionMessage == null || exceptionMessage.isEmpty()) {
            return "";
        }
        // Regex to detect Windows paths, with either separator, so text outside a path is kept as it is
        final String regex = "((?:[A-Za-z]:[\\\\/]|[\\\\/]{2})[^\\s,]+)";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher matcher = pattern.matcher(exceptionMessage);

        while (matcher.find()) {
            try {
                String matchedPath = matcher.group(1);
                // Drops one trailing colon, e.g. "C:\x\f.log:" becomes "C:\x\f.log"; the bare "C:"
                // keeps its colon.
                if (matchedPath.length() > 2 && matchedPath.endsWith(":")) {
                    // Remove the last character (':')
                    matchedPath = matchedPath.substring(0, matchedPath.length() - 1);
                }
                final Path path = Paths.get(matchedPath.replace("\\", "/"));
                exceptionMessage = exceptionMessage.replace(matchedPath, "***/" + path.getFileName());
            }
            catch (final Exception ex) {
                // A path that cannot be parsed yields an empty message
                return "";
            }
        }
        // Stripped exception message
        return exceptionMessage;
    }

    /**
     * Filters the exception message with respect to the replaced string.
     * 
     * @param ex
     *            The throwable to be filtered.
     * @return The original or a new throwable object depending on filtering result.
     */
    public static Throwable filterExceptionMessage(final Throwable ex) {
        final String message = ex.getMessage();
        if (message == null || message.isEmpty()) {
            return ex;
        } else {
            String newMessage = replaceAbsolutePath(message);
            // A new throwable is built only when the text changed; otherwise the original is
            // returned.
            if (!message.equals(newMessage)) {
                try {
                    final Class<?> clazz = ex.getClass();
                    final Class<?>[] paramTypes = { String.class };
                    // Find the constructor that takes a String message.
                    final Constructor<?> constructor = clazz.getConstructor(paramTypes);
                    // The same class is rebuilt with the filtered message and given the original's
                    // cause and stack trace. A subclass of Error with a String constructor makes
                    // the cast fail and ends in the generic fallback.
                    final Exception newException = (Exception) constructor.newInstance(newMessage);
                    newException.initCause(ex.getCause());
                    newException.setStackTrace(ex.getStackTrace());
                    return newException;
                } catch (final Exception e) {
                    // Fall back to a generic exception keeping cause and stack trace
                    final Exception newException = new Exception(newMessage, ex.getCause());
                    newException.setStackTrace(ex.getStackTrace());
                    return newException;
                }
            }
            return ex;
        }
    }

    static SentryLevel getDiagnosticLevel() {
        if (DtoStartParameter.isDebugMode()) {
            return SentryLevel.DEBUG;
        }

        return SentryLevel.ERROR;
    }

    static String getEnvironment() {
        // Debug mode always reports DEVELOPMENT, whatever the configured environment.
        if (DtoStartParameter.isDebugMode()) {
            return ETelemetryEnvironment.DEVELOPMENT.name();
        }

        return DtoStartParameter.getTelemetryEnvironment().name();
    }
}
