/*
 * Prints a WebView's page through a JavaFX PrinterJob and then puts the view back as it was. print
 * creates a job, shows the print dialog, records the ScrollPane fit flags and the WebView size and
 * opacity, loosens the fit, sizes the view to the printable width, injects print-only CSS (plus
 * page breaks when multimorbid-doc elements exist) and prints. A finally step removes the injected
 * styles and restores the recorded values whether printing worked or threw. It touches the scene
 * graph and WebEngine, so it must run on the JavaFX thread, as BrowserPanel arranges with
 * runLater.
 */
package com.cg.cgsw.communication.browser;

import com.cg.cgsw.utilities.logger.Logger;

import javafx.print.PageLayout;
import javafx.print.PrinterJob;
import javafx.scene.control.ScrollPane;
import javafx.scene.web.WebView;

public class BrowserPrinter {

    public void print(final WebView webView, final ScrollPane scrollPane, final String jobName) {
        // Either being null, for example after the panel was disposed or its setup failed, ends
        // the call with nothing printed.
        if (webView == null || scrollPane == null) {
            return;
        }

        PrinterJob job = createPrinterJob(jobName);
        // Null when no printer is available or creation threw; no state has been changed yet, so
        // there is nothing to restore.
        if (job == null) {
            return;
        }

        // The dialog is owned by the view's window when it has one; on cancel the job is ended and
        // the view is left untouched.
        if (job.showPrintDialog(webView.getScene() != null ? webView.getScene().getWindow() : null) == false) {
            endJobQuietly(job);
            return;
        }

        // Captured before any change so the finally block can put each value back.
        boolean oldFitToWidth = scrollPane.isFitToWidth();
        boolean oldFitToHeight = scrollPane.isFitToHeight();
        double oldPrefWidth = webView.getPrefWidth();
        double oldPrefHeight = webView.getPrefHeight();
        double oldOpacity = webView.getOpacity();

        try {
            // Disable scrollPane constraints so webView can use its printed size
            scrollPane.setFitToWidth(false);
            scrollPane.setFitToHeight(false);

            prepareAndPrint(webView, job);

            // Reached only when printing returned normally; after a failure the catch ends the job
            // instead.
            job.endJob();
        } catch (Exception e) {
            Logger.getInstance()
                    .error(this, "Failed to print", e);
            endJobQuietly(job);
        } finally {
            // Injected styles are removed first, then restoring the size triggers a fresh layout
            // of the cleaned page.
            cleanupAfterPrint(webView);
            restoreWebViewState(webView, scrollPane, oldFitToWidth, oldFitToHeight, oldPrefWidth, oldPrefHeight, oldOpacity);
        }
    }

    private PrinterJob createPrinterJob(final String jobName) {
        try {
            PrinterJob job = PrinterJob.createPrinterJob();
            if (job != null) {
                job.getJobSettings()
                        .setJobName(jobName != null && !jobName.isBlank() ? jobName : "DMP-Dokument");
            } else {
                Logger.getInstance()
                        .warn(this, "No printer job available");
            }
            return job;
        } catch (Exception e) {
            Logger.getInstance()
                    .error(BrowserPrinter.class, "Failed to create printer job", e);
            return null;
        }
    }

    private void prepareAndPrint(final WebView webView, final PrinterJob job) {
        // Zero when the script fails or returns something other than a number, which skips the
        // page-break setup.
        int multimorbidDocCount = getMultimorbidDocCount(webView);
        boolean hasMultimorbidDocs = multimorbidDocCount > 0;

        if (hasMultimorbidDocs) {
            // Forces every multimorbid-doc element to display:block, so hidden ones are printed
            // too, each followed by a page break.
            setMultimorbidVisibility(webView);
            // Inject page breaks
            String pageBreakScript = "var style = document.createElement('style');\n"
                    + "style.id = 'print-page-breaks';\n"
                    + "style.innerHTML = '.multimorbid-doc { page-break-after: always; display: block !important; }';\n"
                    + "document.head.appendChild(style);\n";
            injectScript(webView, pageBreakScript);
        }

        // Don't fix size yet! We need browser layout for text reflow
        webView.setPrefWidth(1000.0);
        webView.setPrefHeight(1000.0);

        // Apply CSS and layout
        webView.applyCss();
        webView.layout();

        setupAndPrint(webView, job);
    }

    private void setupAndPrint(final WebView webView, final PrinterJob job) {
        PageLayout pageLayout = job.getJobSettings()
                .getPageLayout();
        // Convert printable width from points (1/72 inch) to pixels (1/96 inch)
        double printableWidthPx = pageLayout.getPrintableWidth() * (96.0 / 72.0);

        // NOW we fix the size to print width.
        webView.setPrefWidth(printableWidthPx);

        // Recalculate CSS with new constraints
        webView.applyCss();
        webView.layout();

        // Remove margins and fix Legend white background for print
        String fixLayoutScript = "var style = document.createElement('style');"
                + "style.id = 'print-style-fixes';"
                + "style.innerHTML = '@page { margin: 0; } @media print { * { background-color: transparent !important; background-image: none !important; box-shadow: none !important; text-shadow: none !important; -webkit-box-shadow: none !important; filter: none !important; transform: none !important; } .caption { white-space: normal !important; overflow: visible !important; overflow-wrap: normal !important; word-break: normal !important; hyphens: none !important; } legend { background-color: white !important; color: black !important; font-weight: normal !important; white-space: nowrap !important; } }';"
                + "document.head.appendChild(style);"
                + "document.body.style.margin = '0px';"
                + "document.body.style.padding = '0px';"
                + "document.body.offsetHeight;";
        // The script ends by reading offsetHeight, which forces the browser to lay out again with
        // the new margins before printing.
        injectScript(webView, fixLayoutScript);

        // Renders the engine's current document into the job using the page layout chosen in the
        // dialog.
        webView.getEngine().print(job);
    }

    private int getMultimorbidDocCount(final WebView webView) {
        try {
            Object res = webView.getEngine()
                    .executeScript("document.getElementsByClassName('multimorbid-doc').length");
            // A JavaScript number arrives as a Java Number, so any numeric subtype is accepted.
            if (res instanceof Number n) {
                return n.intValue();
            }
        } catch (Exception e) {
            Logger.getInstance()
                    .debug(this, "Failed to get multimorbid doc count");
        }
        return 0;
    }

    private void setMultimorbidVisibility(final WebView webView) {
        String jsShow = "var docs = document.getElementsByClassName('multimorbid-doc');"
                + "for (var i = 0; i < docs.length; i++) { docs[i].style.display = 'block'; }"
                + "window.scrollTo(0, 0);" + "document.body.scrollTop = 0;" + "document.documentElement.scrollTop = 0;"
                + "document.body.offsetHeight;";
        // Also scrolls the document to the top so printing starts at the beginning of the page.
        injectScript(webView, jsShow);
    }

    private void cleanupAfterPrint(final WebView webView) {
        // Keep multimorbid documents visible
        if (getMultimorbidDocCount(webView) > 0) {
            setMultimorbidVisibility(webView);
        }
        // Cleanup print style fixes and page breaks
        String cleanupScript = "document.body.style.margin = '';" + "document.body.style.padding = '';"
                + "var fix = document.getElementById('print-style-fixes'); if (fix) fix.remove();"
                + "var pb  = document.getElementById('print-page-breaks');  if (pb)  pb.remove();";
        // Each style element is removed only if found by id, so running this when none were
        // injected is harmless.
        injectScript(webView, cleanupScript);
    }

    private void injectScript(final WebView webView, final String script) {
        try {
            webView.getEngine()
                    .executeScript(script);
        } catch (Exception e) {
            // Script errors are logged only at debug level, so one failed script does not stop the
            // print.
            Logger.getInstance()
                    .debug(this, "Failed to execute print script", e);
        }
    }

    /**
     * Used after a cancelled dialog or a failed print; an error while ending is logged and not
     * rethrown.
     */
    private void endJobQuietly(final PrinterJob job) {
        try {
            job.endJob();
        } catch (Exception e) {
            Logger.getInstance()
                    .debug(this, "Failed to end printjob",e );
        }
    }

    private void restoreWebViewState(final WebView webView, final ScrollPane scrollPane, final boolean oldFitToWidth,
            final boolean oldFitToHeight, final double oldPrefWidth, final double oldPrefHeight,
            final double oldOpacity) {
        // Any failure here is logged and not rethrown, so the print call itself never fails
        // because of the restore.
        try {
            // Restore ScrollPane fit settings
            scrollPane.setFitToWidth(oldFitToWidth);
            scrollPane.setFitToHeight(oldFitToHeight);

            // Restore WebView size and opacity
            webView.setPrefWidth(oldPrefWidth);
            webView.setPrefHeight(oldPrefHeight);
            webView.setOpacity(oldOpacity);

            // Layout again with normal size
            webView.applyCss();
            webView.layout();
        } catch (Exception e) {
            Logger.getInstance()
                    .error(this, "Failed to restore WebView size after printing", e);
        }
    }

}
