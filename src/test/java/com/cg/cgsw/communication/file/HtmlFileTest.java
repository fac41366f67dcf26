package com.cg.cgsw.communication.file;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens a local page with the desktop's default browser: a recording handler, made the XDG default
 * for HTML and http in the folders that Surefire names in XDG_CONFIG_HOME and XDG_DATA_HOME (needs a
 * display and a D-Bus session bus with gvfs).
 */
class HtmlFileTest {

	@Test
	void openUrlHandsALocalFileToTheDefaultBrowser(@TempDir Path dir) throws Exception {
		Path config = Files.createDirectories(Path.of(System.getenv("XDG_CONFIG_HOME")));
		Path apps = Files.createDirectories(Path.of(System.getenv("XDG_DATA_HOME"), "applications"));
		Path recorder = Files.writeString(apps.resolve("record.sh"), "#!/bin/sh\necho \"$1\" > \"$0.txt\"\n");
		recorder.toFile().setExecutable(true);
		Path opened = apps.resolve("record.sh.txt");
		Files.deleteIfExists(opened);
		Files.writeString(apps.resolve("recorder.desktop"),
				"[Desktop Entry]\nType=Application\nName=Recorder\nExec=\"" + recorder + "\" %u\nMimeType=text/html;x-scheme-handler/http;\n");
		Files.writeString(config.resolve("mimeapps.list"),
				"[Default Applications]\ntext/html=recorder.desktop\nx-scheme-handler/http=recorder.desktop\n");
		Path page = Files.writeString(dir.resolve("seite.html"), "<html><body>Hallo</body></html>");

		new HtmlFile().openUrl(page.toString());

		// the handler runs on its own
		String recorded = "";
		for (long end = System.currentTimeMillis() + 60000; !recorded.endsWith("\n") && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			recorded = Files.exists(opened) ? Files.readString(opened) : "";
		}
		// GIO hands a local file to %u as its path (or, elsewhere, as a file URI)
		String arg = recorded.strip();
		assertEquals(page, arg.startsWith("file:") ? Path.of(URI.create(arg)) : Path.of(arg));
	}
}
