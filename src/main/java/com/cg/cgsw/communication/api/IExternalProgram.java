package com.cg.cgsw.communication.api;

/**
 * Interface for launching an external program.
 */
public interface IExternalProgram {

    /**
     * Starts the external program given by <b>programName</b>.
     *
     * @param programName The name of the program to start
     */
    public void start(String programName);
}
