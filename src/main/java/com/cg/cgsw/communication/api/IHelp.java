package com.cg.cgsw.communication.api;

import java.awt.Component;

/**
 * Contract for attaching context help to Swing components; the two methods differ only in whether
 * the F1 key is bound.
 */
public interface IHelp {
    
    /**
     * Enables the help for the given <b>component</b>, using the given <b>helpID</b>.
     * @param component The parent component
     * @param helpID The help ID to open on pressing F1
     */
    void enableHelp(Component component, String helpID);
    
    /**
     * Enables the help for the given <b>component</b>, using the given <b>helpID</b> only but not activate the F1 key.
     * @param component The parent component
     * @param helpID The help ID to open
     */
    void enableHelpKey(Component component, String helpID);
}
