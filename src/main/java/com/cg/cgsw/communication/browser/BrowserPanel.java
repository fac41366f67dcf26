/*
 * Embeds a JavaFX WebView inside a Swing panel so pages, and XML files turned into HTML, can be
 * shown and printed from Swing. The constructor sets the layout, then queues creation of the
 * WebView, its scrollbar stylesheet and a wrapping ScrollPane on the JavaFX thread, and sets
 * initialized only after the scene is attached. Calls to openUrl made before that poll with a
 * Swing timer; later calls hand loading to the JavaFX thread, where a local .xml URL is
 * transformed to HTML first. print passes the current view to BrowserPrinter on the JavaFX thread,
 * and dispose unloads the page, detaches the JFXPanel and clears initialized.
 */
package com.cg.cgsw.communication.browser;

import com.cg.cgsw.utilities.logger.Logger;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class BrowserPanel extends JPanel {

    /** serialVersionUID */
    private static final long  serialVersionUID = 5649584921683783405L;

    /**
     * Set to null by dispose; the polling timer in scheduleOpenUrlAfterInit treats that as its
     * signal to stop.
     */
    private JFXPanel           jfxPanel;
    /**
     * Assigned and cleared only inside Platform.runLater blocks, so it is null until the JavaFX
     * setup has run and again after dispose.
     */
    private transient WebView  webView;
    private transient ScrollPane scrollPane;
    /**
     * Written on the JavaFX thread and read on the Swing thread, hence volatile.
     */
    private volatile boolean   initialized      = false;
    /**
     * Default job name, also restored by setPrintJobName when it is given null or a blank name.
     */
    private String             printJobName     = "DMP-Dokument";

    /**
     * Global ScrollBar styling. Width of 16px allows the scrollbar to be grabbed easily
     */
    private static final String USER_STYLE_SHEET     = "::-webkit-scrollbar { width: 16px; height: 16px; } ::-webkit-scrollbar-track { background-color: transparent; } ::-webkit-scrollbar-thumb { background-color: rgba(100, 100, 100, 0.5); border-radius: 8px; border: 4px solid transparent; background-clip: content-box; } ::-webkit-scrollbar-thumb:hover { background-color: rgba(100, 100, 100, 0.8); }";

    public BrowserPanel() {
        init();
        initJavaFX();
    }

    private void init() {
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(800, 600));
    }

    private void initJavaFX() {
        jfxPanel = new JFXPanel();
        // Keeps the JavaFX runtime alive after its last window closes, so later panels can still
        // queue work with runLater.
        Platform.setImplicitExit(false);

        // Runs asynchronously: the constructor returns before webView exists, which is why openUrl
        // must check initialized.
        Platform.runLater(() -> {
            try {
                webView = new WebView();
                WebEngine engine = webView.getEngine();
                engine.setJavaScriptEnabled(true);

                // Inject CSS for the scrollbar styling
                // Use a data URI to load the CSS directly
                final String cssDataUri = "data:text/css;charset=utf-8;base64,"
                        + Base64.getEncoder()
                                .encodeToString(USER_STYLE_SHEET.getBytes(StandardCharsets.UTF_8));
                // The user style sheet is applied on top of every page the engine loads, so the
                // scrollbar styling holds for each document.
                engine.setUserStyleSheetLocation(cssDataUri);

                // Wrap WebView in a ScrollPane
                scrollPane = new ScrollPane(webView);
                scrollPane.setFitToWidth(true);
                scrollPane.setFitToHeight(true);
                scrollPane.setPannable(true);
                scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
                scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);

                Scene scene = new Scene(scrollPane);
                jfxPanel.setScene(scene);

                // Set last, after the scene is attached, so a Swing thread that reads true also
                // finds webView and scrollPane assigned.
                initialized = true;
            } catch (Exception e) {
                // On failure initialized stays false; any pending openUrl timer keeps polling
                // until dispose nulls jfxPanel.
                Logger.getInstance()
                        .error(BrowserPanel.class, "Failed to initialize JavaFX WebView", e);
            }
        });

        // Added right away on the calling thread, before its scene exists; the scene appears once
        // the queued setup runs.
        add(jfxPanel, BorderLayout.CENTER);
    }

    public void openUrl(final String url) {
        if (initialized == false) {
            // Each early call starts its own timer, so two early calls load two URLs in turn once
            // ready.
            scheduleOpenUrlAfterInit(url);
            return;
        }

        // WebEngine may only be used on the JavaFX thread, hence the hop even when already
        // initialized.
        Platform.runLater(() -> loadUrlInWebView(url));
    }

    private void scheduleOpenUrlAfterInit(final String url) {
        SwingUtilities.invokeLater(() -> {
            // Polls every 100 ms until the scene is ready, then retries openUrl once and stops. It
            // also stops once the panel is disposed, e.g. after the WebView setup failed.
            Timer timer = new Timer(100, e -> {
                // Example: if setup takes 250 ms, the ticks at 100 and 200 ms see false and the
                // tick at 300 ms stops the timer and calls openUrl, which now queues the load.
                if (initialized == true) {
                    ((Timer) e.getSource()).stop();
                    openUrl(url);
                } else if (jfxPanel == null) {
                    ((Timer) e.getSource()).stop();
                }
            });
            timer.start();
        });
    }

    private void loadUrlInWebView(final String url) {
        // dispose may have cleared the view between queuing this runnable and its run.
        if (webView == null) {
            return;
        }
        try {
            if (tryLoadXml(url) == true) {
                return;
            }

            webView.getEngine()
                    .load(url);
        } catch (Exception e) {
            Logger.getInstance()
                    .error(BrowserPanel.class, "Failed to load URL: " + url, e);
            // Whether the XML transform or the load threw, the URL is loaded directly once more; a
            // second failure is dropped.
            try {
                webView.getEngine()
                        .load(url);
            } catch (Exception ignored) {
                // nothing more we can do here
            }
        }
    }

    private boolean tryLoadXml(final String url) {
        // Matches case-insensitively, so "FILE:/C:/doc.XML" qualifies while http URLs or .html
        // files fall through to a plain load.
        if (url != null && url.toLowerCase()
                .startsWith("file:") == true && url.toLowerCase()
                        .endsWith(".xml") == true) {
            File xmlFile = XmlHtmlTransformer.fileUrlToFile(url);
            // A missing file or directory returns false, leaving the caller to load the URL as is.
            if (xmlFile.isFile() == true) {
                String html = XmlHtmlTransformer.tryTransformXmlToHtml(xmlFile);
                if (html != null) {
                    webView.getEngine()
                            .loadContent(html, "text/html");
                    return true;
                } else {
                    Logger.getInstance()
                            .warn(BrowserPanel.class, "XSLT transformation failed for " + xmlFile.getName() + " \u2014 falling back to direct load (print headers will appear)");
                }
            }
        }
        // False tells loadUrlInWebView to load the URL directly.
        return false;
    }

    public void setPrintJobName(final String printJobName) {
        if (printJobName != null && !printJobName.isBlank()) {
            this.printJobName = printJobName;
        } else {
            this.printJobName = "DMP-Dokument";
        }
    }

    public void print() {
        if (initialized == false) {
            return;
        }

        // webView and scrollPane are read when the runnable runs, so a dispose queued earlier
        // leaves webView null and the printer returns without printing.
        Platform.runLater(() -> new BrowserPrinter().print(webView, scrollPane, printJobName));
    }

    public void dispose() {
        // load(null) unloads the current page before the view is dropped.
        Platform.runLater(() -> {
            if (webView != null) {
                webView.getEngine()
                        .load(null);
                webView = null;
            }
        });

        // Swing-side removal happens at once, before the queued JavaFX cleanup has run.
        if (jfxPanel != null) {
            remove(jfxPanel);
            jfxPanel = null;
        }
        // A still-running scheduleOpenUrlAfterInit timer sees jfxPanel null and stops.
        initialized = false;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(final WebView webView) {
        this.webView = webView;
    }

    public ScrollPane getScrollPane() {
        return scrollPane;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(final boolean initialized) {
        this.initialized = initialized;
    }

    public String getPrintJobName() {
        return printJobName;
    }
}
