/*
 * Drives the browser dialog end to end. Each test opens it through BrowserDialog.launchBrowser,
 * finds the visible dialog among the open windows by its title, takes its BrowserPanel and polls
 * the rendered HTML of the JavaFX WebView until the expected text appears. The JavaFX platform
 * must be running before any dialog opens, which the class setup ensures. Page reads run on the
 * JavaFX thread, while Swing actions run through invokeAndWait on the event thread. The print test
 * goes on to click the print dialog's default button and waits for the PDF file in the PDF folder
 * of the user's home.
 */
package com.cg.cgsw.communication.browser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javafx.application.Platform;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens the browser dialog on an XML file with a stylesheet (needs a display, Xvfb in CI).
 */
class BrowserDialogTest {

	/**
	 * setImplicitExit(false) keeps the JavaFX runtime alive after its last window closes, so
	 * disposing one dialog does not stop the platform for the next test.
	 */
	@BeforeAll
	static void startJavaFx() {
		// The JavaFX platform starts once per JVM; another test may have started it already.
		Platform.setImplicitExit(false);
		try {
			// startup throws IllegalStateException when the platform is already running; catching
			// it lets this work whether or not an earlier test started it.
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
			// started before
		}
	}

	private static String shownPage(BrowserPanel panel) throws Exception {
		CompletableFuture<String> page = new CompletableFuture<>();
		// The WebView and its engine may only be touched on the JavaFX application thread, so the
		// script runs through runLater and its result comes back through the future; a panel
		// without a WebView yields the empty string.
		Platform.runLater(() -> page.complete(panel.getWebView() == null ? ""
				: String.valueOf(panel.getWebView().getEngine().executeScript("document.documentElement.outerHTML"))));
		// If the JavaFX thread stalls, the read fails with a TimeoutException after 10 seconds
		// instead of hanging the test.
		return page.get(10, TimeUnit.SECONDS);
	}

	private static BrowserDialog shownDialog(String title) {
		BrowserDialog dialog = null;
		// Window.getWindows also returns disposed dialogs of earlier tests, so only a visible
		// BrowserDialog with exactly this title counts; with several matches the last one wins.
		for (Window window : Window.getWindows()) {
			if (window instanceof BrowserDialog shown && shown.isVisible() && title.equals(shown.getTitle())) {
				dialog = shown;
			}
		}
		assertNotNull(dialog);
		return dialog;
	}

	private static BrowserPanel panel(BrowserDialog dialog) {
		BrowserPanel panel = null;
		// Only direct children of the content pane are searched; null comes back when none is a
		// BrowserPanel.
		for (Component component : dialog.getContentPane().getComponents()) {
			if (component instanceof BrowserPanel browserPanel) {
				panel = browserPanel;
			}
		}
		return panel;
	}

	private static String waitForPage(BrowserPanel panel, String text) throws Exception {
		String page = "";
		// The WebView loads asynchronously, so this polls every 100 ms for up to 30 seconds; the
		// last page read is returned even if the text never appeared, so the caller's assertion
		// fails with the page in its message.
		for (long end = System.currentTimeMillis() + 30000; !page.contains(text) && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			page = shownPage(panel);
		}
		return page;
	}

	@Test
	void showsXmlTransformedInTheWebView(@TempDir Path dir) throws Exception {
		String xsl = Files.writeString(dir.resolve("s.xsl"), XmlHtmlTransformerTest.XSL).toString();
		// the space in the name is URL-encoded in the file URL the panel opens
		File xml = XmlHtmlTransformerTest.xml(dir, "mein dok.xml", xsl, "Hallo");

		assertFalse(BrowserDialog.launchBrowser(xml, "Dokument Hallo", false));
		BrowserDialog dialog = shownDialog("Dokument Hallo");
		// The first menu of the menu bar must be labelled Datei; the print test clicks its first
		// item.
		assertEquals("Datei", dialog.getJMenuBar().getMenu(0).getText());
		String page = waitForPage(panel(dialog), "Transformiert Hallo");
		// The padding-right rule shows that the page went through the XML-to-HTML transformation,
		// not just that the XML text was displayed.
		assertTrue(page.contains("Transformiert Hallo") && page.contains("padding-right:18px"), page);
		// Disposing on the event thread hides the dialog before the next launch, so shownDialog in
		// a later step cannot pick it up.
		SwingUtilities.invokeAndWait(dialog::dispose);

		assertFalse(BrowserDialog.launchBrowser(dir.resolve("gone.xml").toFile(), "x", false));
	}

	/**
	 * Drucken prints the page on the default printer, the CUPS PDF printer, whose files land in
	 * ~/PDF.
	 */
	@Test
	void printsThePageAsOnePdfPage(@TempDir Path dir) throws Exception {
		// Starting one second early leaves room for coarse file timestamps, so a PDF written right
		// after the start still passes the lastModified filter below.
		long start = System.currentTimeMillis() - 1000;
		File html = Files.writeString(dir.resolve("seite.html"), "<html><body><h1>Druckseite</h1></body></html>").toFile();
		assertFalse(BrowserDialog.launchBrowser(html, "Druck", false));
		BrowserDialog dialog = shownDialog("Druck");
		assertTrue(waitForPage(panel(dialog), "Druckseite").contains("Druckseite"));

		SwingUtilities.invokeAndWait(() -> dialog.getJMenuBar().getMenu(0).getItem(0).doClick());
		// the print dialog opens on a thread of its own; its default button is Print
		JDialog printDialog = null;
		// Waits up to 60 seconds for a showing JDialog, other than the browser dialog, that has a
		// default button; clicking that button prints.
		for (long end = System.currentTimeMillis() + 60000; printDialog == null && System.currentTimeMillis() < end;) {
			Thread.sleep(100);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog shown && !(window instanceof BrowserDialog) && shown.isShowing()
						&& shown.getRootPane().getDefaultButton() != null) {
					printDialog = shown;
				}
			}
		}
		assertNotNull(printDialog);
		JButton print = printDialog.getRootPane().getDefaultButton();
		SwingUtilities.invokeAndWait(print::doClick);

		// CUPS writes the PDF on its own
		String pdf = "";
		File[] printed = {};
		// Polls every 200 ms for up to 60 seconds until the first new file ends with the PDF
		// trailer %%EOF, which shows the file is fully written; listFiles gives null for a missing
		// folder, which counts as no file yet.
		for (long end = System.currentTimeMillis() + 60000; !pdf.stripTrailing().endsWith("%%EOF") && System.currentTimeMillis() < end;) {
			Thread.sleep(200);
			printed = Path.of(System.getProperty("user.home"), "PDF").toFile().listFiles(f -> f.lastModified() >= start);
			// ISO-8859-1 maps every byte to one char, so binary PDF content reads without decoding
			// errors.
			pdf = printed == null || printed.length == 0 ? "" : Files.readString(printed[0].toPath(), StandardCharsets.ISO_8859_1);
		}
		// The word boundary keeps /Pages from matching, so exactly one match means a one-page
		// document.
		assertEquals(1, Pattern.compile("/Type\\s*/Page\\b").matcher(pdf).results().count());
		Files.delete(printed[0].toPath());
		SwingUtilities.invokeAndWait(dialog::dispose);
	}
}
