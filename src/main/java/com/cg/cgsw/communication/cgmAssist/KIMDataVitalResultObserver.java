package com.cg.cgsw.communication.cgmAssist;

import com.cgm.cgmassist.common.MultiHashMap;

/**
 * Receives DataVital KIM responses from the poller and tells it whether polling must go on.
 */
public interface KIMDataVitalResultObserver {


    /**
     * Returning true allows the poller to delete the response file.
     */
    boolean processDataVitalKIMResult(String packageName, MultiHashMap<String, Object> params);


    /**
     * @return true if the Observer is waiting for KIM dispatches to be processed, false if all processed
     */
    boolean isWaitingForOpenKIMDispatches();
}
