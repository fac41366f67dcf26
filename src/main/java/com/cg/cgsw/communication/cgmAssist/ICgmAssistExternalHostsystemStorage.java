package com.cg.cgsw.communication.cgmAssist;

import com.compugroup.docportal.jdpconnect.ConnectorException;
import com.compugroup.docportal.jdpconnect.IConnector;

/**
 * Implementations register their host functions on a connector; reflective lookup failures surface
 * as NoSuchMethodException.
 */
public interface ICgmAssistExternalHostsystemStorage {

    /**
     * Adds the host functions to the given CGM Assist connector.
     */
    void addHostfunctions(IConnector connector) throws ConnectorException, NoSuchMethodException;
}
