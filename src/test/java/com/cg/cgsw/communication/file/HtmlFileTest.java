package com.cg.cgsw.communication.file;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cg.cgsw.communication.browser.BrowserDialog;
import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hands local files to the desktop's default browser: a recording handler, made the XDG default
 * for HTML, XML and http in the folders that Surefire names in XDG_CONFIG_HOME and XDG_DATA_HOME
 * (needs a display and a D-Bus session bus with gvfs).
 */
class HtmlFileTest {

	@TempDir
	Path dir;

	private Path opened;

	@BeforeEach
	void installRecordingBrowser() throws Exception {
		// The XDG folders come from the environment; if they are unset, Path.of throws.
		Path config = Files.createDirectories(Path.of(System.getenv("XDG_CONFIG_HOME")));
		Path apps = Files.createDirectories(Path.of(System.getenv("XDG_DATA_HOME"), "applications"));
		// The handler writes its first argument to a file named after itself with .txt added.
		Path recorder = Files.writeString(apps.resolve("record.sh"), "#!/bin/sh\necho \"$1\" > \"$0.txt\"\n");
		recorder.toFile().setExecutable(true);
		opened = apps.resolve("record.sh.txt");
		// Removes a record left by an earlier test, so recorded waits for this one.
		Files.deleteIfExists(opened);
		Files.writeString(apps.resolve("recorder.desktop"), "[Desktop Entry]\nType=Application\nName=Recorder\nExec=\""
				+ recorder + "\" %u\nMimeType=text/html;application/xml;x-scheme-handler/http;\n");
		Files.writeString(config.resolve("mimeapps.list"), "[Default Applications]\ntext/html=recorder.desktop\n"
				+ "application/xml=recorder.desktop\nx-scheme-handler/http=recorder.desktop\n");
	}

	/** Waits for the handler, which runs on its own, and gives the file it was handed. */
	private Path recorded() throws Exception {
		String recorded = "";
		// Waits up to 60 seconds for a whole line; echo ends it with a newline, so a half-written
		// file is not taken.
		for (long end = System.currentTimeMillis() + 60000; !recorded.endsWith("\n") && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			recorded = Files.exists(opened) ? Files.readString(opened) : "";
		}
		// GIO hands a local file to %u as its path (or, elsewhere, as a file URI)
		String arg = recorded.strip();
		return arg.startsWith("file:") ? Path.of(URI.create(arg)) : Path.of(arg);
	}

	@Test
	void openUrlHandsALocalFileToTheDefaultBrowser() throws Exception {
		Path page = Files.writeString(dir.resolve("seite.html"), "<html><body>Hallo</body></html>");
		new HtmlFile().openUrl(page.toString());
		assertEquals(page, recorded());
	}

	@Test
	void noBrowserHandsAnXmlFileWithoutStylesheetOverAsItIs() throws Exception {
		Path xml = Files.writeString(dir.resolve("befund.xml"), "<?xml version=\"1.0\"?><doc>Hallo</doc>");
		DtoStartParameter.setNoBrowser(true);
		try {
			// With noBrowser set, launchBrowser returns false, yet the file still goes unchanged
			// to the default handler.
			assertFalse(BrowserDialog.launchBrowser(xml.toFile(), "Befund", false));
		} finally {
			// The flag is static; it is reset so later tests open a browser.
			DtoStartParameter.setNoBrowser(false);
		}
		assertEquals(xml, recorded());
	}
}
