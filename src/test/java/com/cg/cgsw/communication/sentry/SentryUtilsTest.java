package com.cg.cgsw.communication.sentry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.jupiter.api.Test;

/**
 * Anonymising of exception texts.
 */
class SentryUtilsTest {

	@Test
	void absolutePathsBecomeFileNames() {
		assertEquals("", SentryUtils.replaceAbsolutePath(null));
		assertEquals("", SentryUtils.replaceAbsolutePath(""));
		// The path runs up to the blank, so only the folders before a.txt are cut and the
		// following word stays.
		assertEquals("Datei ***/a.txt fehlt", SentryUtils.replaceAbsolutePath("Datei C:\\Users\\m\\a.txt fehlt"));
		assertEquals("***/b.xml, weiter", SentryUtils.replaceAbsolutePath("\\\\srv\\share\\b.xml, weiter"));
		assertEquals("Pfad ***/c.log: kaputt", SentryUtils.replaceAbsolutePath("Pfad D:/x/y/c.log: kaputt"));
		// A drive letter followed by a blank is not taken as a path, so the text comes back
		// unchanged.
		assertEquals("Laufwerk C: a/b", SentryUtils.replaceAbsolutePath("Laufwerk C: a/b"));
	}

	@Test
	void filteredExceptionIsRebuiltOnlyWhenAPathWasReplaced() {
		IllegalStateException plain = new IllegalStateException("kein Pfad");
		// Without a replacement the very same instance comes back, not a copy.
		assertSame(plain, SentryUtils.filterExceptionMessage(plain));

		IllegalStateException withPath = new IllegalStateException("in C:\\x\\f.txt", plain);
		Throwable rebuilt = SentryUtils.filterExceptionMessage(withPath);
		assertEquals(IllegalStateException.class, rebuilt.getClass());
		assertEquals("in ***/f.txt", rebuilt.getMessage());
		// the rebuilt exception keeps cause and stack trace
		assertSame(plain, rebuilt.getCause());
		assertArrayEquals(withPath.getStackTrace(), rebuilt.getStackTrace());

		// no constructor taking only a message: a plain Exception keeps cause and stack trace
		UncheckedIOException noStringConstructor = new UncheckedIOException("in C:\\x\\g.txt", new IOException());
		Throwable generic = SentryUtils.filterExceptionMessage(noStringConstructor);
		assertEquals(Exception.class, generic.getClass());
		assertEquals("in ***/g.txt", generic.getMessage());
		assertSame(noStringConstructor.getCause(), generic.getCause());
		assertArrayEquals(noStringConstructor.getStackTrace(), generic.getStackTrace());
	}
}
