package com.cg.cgsw.communication.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens the browser dialog on an XML file with a stylesheet (needs a display, Xvfb in CI).
 */
class BrowserDialogTest {

	@BeforeAll
	static void startJavaFx() {
		// The JavaFX platform starts once per JVM; another test may have started it already.
		Platform.setImplicitExit(false);
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
			// started before
		}
	}

	private static String shownPage(BrowserPanel panel) throws Exception {
		CompletableFuture<String> page = new CompletableFuture<>();
		Platform.runLater(() -> page.complete(panel.getWebView() == null ? ""
				: String.valueOf(panel.getWebView().getEngine().executeScript("document.documentElement.outerHTML"))));
		return page.get(10, TimeUnit.SECONDS);
	}

	@Test
	void showsXmlTransformedInTheWebView(@TempDir Path dir) throws Exception {
		String xsl = Files.writeString(dir.resolve("s.xsl"), XmlHtmlTransformerTest.XSL).toString();
		// the space in the name is URL-encoded in the file URL the panel opens
		File xml = XmlHtmlTransformerTest.xml(dir, "mein dok.xml", xsl, "Hallo");

		assertFalse(BrowserDialog.launchBrowser(xml, "Dokument Hallo", false));
		BrowserDialog dialog = null;
		for (Window window : Window.getWindows()) {
			if (window instanceof BrowserDialog shown && shown.isVisible() && "Dokument Hallo".equals(shown.getTitle())) {
				dialog = shown;
			}
		}
		assertNotNull(dialog);
		assertEquals("Datei", dialog.getJMenuBar().getMenu(0).getText());
		BrowserPanel panel = null;
		for (Component component : dialog.getContentPane().getComponents()) {
			if (component instanceof BrowserPanel browserPanel) {
				panel = browserPanel;
			}
		}
		String page = "";
		for (long end = System.currentTimeMillis() + 30000; !page.contains("Transformiert Hallo") && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			page = shownPage(panel);
		}
		assertTrue(page.contains("Transformiert Hallo") && page.contains("padding-right:18px"), page);
		SwingUtilities.invokeAndWait(dialog::dispose);

		assertFalse(BrowserDialog.launchBrowser(dir.resolve("gone.xml").toFile(), "x", false));
	}
}
