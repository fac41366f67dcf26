package com.cg.cgsw.communication.cgmAssist;

/**
 * Callback contract; implementors learn when initialisation has finished.
 */
public interface IAssistInitialized {
    /**
     * Wird aufgerufen, wenn die Initialisierung abgeschlossen ist.
     */
    void initDone();

}
