package com.cg.cgsw.communication.browser;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class BrowserDialog extends JDialog {

    /** serialVersionUID */
    private static final long     serialVersionUID   = 19085604287173147L;

    /**
     * Created eagerly so the JavaFX scene setup starts before any URL is opened.
     */
    private BrowserPanel          browserPanel       = new BrowserPanel();

    private JMenuBar              menuBar            = null;

    private JMenu                 fileMenu           = null;

    private JMenuItem             closeMenuItem      = null;

    private PrintAction           printAction;

    private JToolBar              toolBar            = null;

    /**
     * Set only by print(), so the flag means a print was requested here, not that the printer
     * finished.
     */
    private boolean               printed            = false;

    public BrowserDialog(final Component parent, final boolean showMenuBar) {
        // The parent becomes the owner only when it is a Frame or Dialog; any other component, or
        // null, yields an ownerless dialog.
        super(
                parent instanceof Frame ? (Frame) parent : (parent instanceof Dialog ? (Dialog) parent : (Window) null));
        init(showMenuBar);
    }

    private void init(final boolean showMenuBar) {
        this.setTitle("Browser");
        this.setIconImage(getIcon("earth_network.png")
                .getImage());
        // Disposing on close also releases the embedded browser through the overridden dispose().
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // The single action instance is shared by menu and toolbar, so both carry the same Ctrl+P
        // accelerator.
        printAction = new PrintAction("Drucken", getIcon("printer2.png"), "Drucken", KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK);

        if (showMenuBar == true) {
            addMenuBar();
        }

        getContentPane().add(browserPanel, BorderLayout.CENTER);

        registerEscapeKey(this);
    }

    private void addMenuBar() {
        menuBar = new JMenuBar();
        fileMenu = new JMenu("Datei");
        closeMenuItem = new JMenuItem("Schliessen");
        closeMenuItem.addActionListener((e) -> {
            dispose();
        });
        fileMenu.add(printAction);
        fileMenu.add(closeMenuItem);
        menuBar.add(fileMenu);
        setJMenuBar(menuBar);

        toolBar = new JToolBar();
        // Right-to-left orientation pushes the print button to the right edge of the toolbar.
        toolBar.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        toolBar.add(printAction);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        toolBar.setFloatable(false);
    }

    public void openUrl(final String url) {
        browserPanel.openUrl(url);
    }

    public void print() {
        // The panel hands printing to the JavaFX thread, so this returns before the print dialog
        // is closed.
        browserPanel.print();
        printed = true;
    }

    public ImageIcon getIcon(final String name) {
        // Resolves the image from the classpath; a missing file gives a null URL and the ImageIcon
        // constructor then fails.
        URL url = getClass().getClassLoader()
                .getResource(EPathManager.PATH_IMAGE_MEDIUM.getPath() + name);
        return new ImageIcon(url);
    }

    /**
     * Checks if some print has been performed on the browser panel.<br>
     * <b>Note</b>: Use this information only at the return from a modal dialog!
     * 
     * @return <code>true</code> if some print has been done, <code>false</code> otherwise
     */
    public boolean isPrinted() {
        // Only meaningful after a modal dialog has returned; for a non-modal dialog this is read
        // right after showing.
        return printed;
    }

    /**
     * Opens the given <b>file</b> in a browser. The title of the modal dialog
     * is "Dokumentation".
     * 
     * @param file The file to open
     * @return <code>true</code> if some print has been done, <code>false</code> otherwise
     */
    public static boolean launchBrowser(final File file) {
        return launchBrowser(null, file, "Dokumentation");
    }

    /**
     * Opens the given <b>file</b> in a browser. The title of the modal dialog
     * is "Dokumentation".
     * 
     * @param parent The parent component
     * @param file The file to open
     * @return <code>true</code> if some print has been done, <code>false</code> otherwise
     */
    public static boolean launchBrowser(final Component parent, final File file) {
        return launchBrowser(parent, file, "Dokumentation");
    }

    /**
     * Opens the given <b>file</b> in a browser. The given <b>title</b> is used as
     * modal dialogs title.
     * 
     * @param file The file to open
     * @param title The modal dialogs title
     * @return <code>true</code> if some print has been done, <code>false</code> otherwise
     */
    public static boolean launchBrowser(final File file, final String title) {
        return launchBrowser(null, file, title, true);
    }

    /**
     * Opens the given <b>file</b> in a browser. The given <b>title</b> is used as
     * modal dialogs title.
     * 
     * @param parent The parent component
     * @param file The file to open
     * @param title The modal dialogs title
     * @return <code>true</code> if some print has been done, <code>false</code> otherwise
     */
    public static boolean launchBrowser(final Component parent, final File file, final String title) {
        return launchBrowser(parent, file, title, true);
    }

    /**
     * Opens the given <b>file</b> in a browser. The given <b>title</b> is used as
     * dialogs title.
     * 
     * @param file The file to open
     * @param title The dialogs title
     * @param modalDialog <code>true</code> for modal, <code>false</code> for non modal dialog
     * @return <code>true</code> if some print has been done, <code>false</code> otherwise
     */
    public static boolean launchBrowser(final File file, final String title, final boolean modalDialog) {
        return launchBrowser(null, file, title, modalDialog);
    }

    /**
     * Opens the given <b>file</b> in a browser. The given <b>title</b> is used as
     * dialogs title.
     * 
     * @param parent The parent component
     * @param file The file to open
     * @param title The dialogs title
     * @param modalDialog <code>true</code> for modal, <code>false</code> for non modal dialog
     * @return <code>true</code> if some print has been done, <code>false</code> otherwise
     */
    public static boolean launchBrowser(final Component parent,
            final File file,
            final String title,
            final boolean modalDialog) {
        // A null or missing file is only logged and reported as not printed.
        if (file != null && file.exists() == true) {
            // With the no-browser start option set, the system browser is used and printing is
            // never tracked, hence false.
            boolean useExternalBrowser = DtoStartParameter.isNoBrowser();
            if (useExternalBrowser == true) {
                // Use the system's default browser if the start option is set
                openExternalBrowser(file);

                return false;
            } else {
                try {
                    // Building the dialog loads JavaFX; an UnsatisfiedLinkError here falls back to
                    // the system browser.
                    BrowserDialog browser = new BrowserDialog(parent, true);
                    browser.setTitle(title);
                    browser.openUrl(file.toURI()
                            .toString());
                    browser.pack();
                    browser.setLocationRelativeTo(parent);
                    browser.setModal(modalDialog);
                    // For a modal dialog this call blocks until the dialog closes, so isPrinted
                    // reflects the whole session.
                    browser.setVisible(true);
                    return browser.isPrinted();
                } catch (UnsatisfiedLinkError e) {
                    Logger.getInstance()
                            .error(BrowserDialog.class, "64-bit java used", e);
                    // Use default browser as fallback because the JFX browser dialog could not be created
                    openExternalBrowser(file);
                }
            }
        } else {
            Logger.getInstance()
                    .error(BrowserDialog.class, "Could not open this file in a browser:  " + (file != null ? file.getAbsolutePath() : "file is null"));
        }
        return false;
    }

    private static void openExternalBrowser(final File file) {
        // show XML content in the OS browser (via a temp HTML file)
        try {
            // XML files are rendered to HTML first so the system browser shows the transformed
            // view rather than raw XML.
            if (file.isFile() == true && file.getName()
                    .toLowerCase()
                    .endsWith(".xml") == true) {
                String html = XmlHtmlTransformer.tryTransformXmlToHtml(file);
                // When the transformation returns null the XML file itself is opened.
                if (html != null) {
                    try {
                        File tempFile = File.createTempFile("browser_", ".html");
                        // The temp file must outlive this call because the browser reads it
                        // asynchronously; it is removed on JVM exit.
                        tempFile.deleteOnExit();

                        try (FileWriter writer = new FileWriter(tempFile)) {
                            writer.write(html);
                        }

                        Desktop.getDesktop()
                                .browse(tempFile.toURI());
                    } catch (IOException ioException) {
                        Logger.getInstance()
                                .error(BrowserDialog.class, "Could not create temporary HTML file for external browser", ioException);
                    }
                } else {
                    Desktop.getDesktop()
                            .browse(file.toURI());
                }
            } else {
                Desktop.getDesktop()
                        .browse(file.toURI());
            }
        } catch (IOException ioException) {
            Logger.getInstance()
                    .error(BrowserDialog.class, "Could not open the file: " + file.getAbsolutePath(), ioException);
        }
    }

    /**
     * Registers the escape key to close the given <b>dialog</b>.
     * 
     * @param dialog The dialog to close on pressing escape
     */
    private void registerEscapeKey(final JDialog dialog) {
        // Programmatically adds accelerators to a dialog
        String escapeKey = "ESCAPE";
        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(escapeKey);
        Action actionListener = new AbstractAction() {
            private static final long serialVersionUID = 3557857706897051357L;

            @Override
            public void actionPerformed(final ActionEvent actionEvent) {
                dialog.dispose();
            }
        };
        JRootPane rootPane = dialog.getRootPane();
        InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // Bound for the whole focused window so Escape closes the dialog regardless of which child
        // has focus.
        inputMap.put(escapeKeyStroke, escapeKey);
        rootPane.getActionMap()
                .put(escapeKey, actionListener);
    }

    @Override
    public void dispose() {
        // Releases the JavaFX web engine before the Swing window goes away.
        if (browserPanel != null) {
            browserPanel.dispose();
        }
        super.dispose();
    }

    /**
     * Inner action that delegates to the enclosing dialog so the printed flag is updated.
     */
    private class PrintAction extends AbstractAction {
        public PrintAction(final String text, final ImageIcon icon, final String desc, final int keyCode,
                final int modifier) {
            super(text, icon);
            putValue(SHORT_DESCRIPTION, desc);
            KeyStroke keyStroke = KeyStroke.getKeyStroke(keyCode, modifier);
            putValue(ACCELERATOR_KEY, keyStroke);
        }

        @Override
        public void actionPerformed(final ActionEvent evt) {
            BrowserDialog.this.print();
        }
    }
}
