package com.cg.cgsw.communication.cd;

import com.cg.cgsw.dmp.objectcollection.entities.SCSIDevice;

import java.io.IOException;
import java.util.Collection;

public class CdRecHandler {

    /**
     * Options used to define how we will write information.
     * These objects can be created, used, and then discarded without any
     * costly side effect.
     */
    CDRECORDConfiguration cdrecord;

    private void initializeCDRECORDConfig()
    {
        if (cdrecord == null)
        {
            cdrecord = new CDRECORDConfiguration();
        }
    }

    /**
     * Returns a list of SCSI devices detected.
     */
    public Collection<SCSIDevice> scanForRecordingDevices() throws IOException
    {
        initializeCDRECORDConfig();
        try
        {
            // A fresh analyzer is used on each scan, so devices found by earlier scans do not
            // build up.
            CDRECORDOutputAnalyzer oAnalyzer = new CDRECORDOutputAnalyzer();
            oAnalyzer.setExtractDevices(true);
            // executeCommandLine returns only after the monitor signals the semaphore, so the
            // device list is complete when it is read.
            executeCommandLine(cdrecord.scanbusCommandArray(), oAnalyzer, true, true, true);
            return oAnalyzer.recordingDevices();
        }
        catch (IOException ie)
        {
            System.out.println(ie);
            // The original IOException is only printed, and callers receive a generic message
            // instead.
            throw new IOException("No Device found");
        }
    }

    /**
     * This method allows you to execute a command line.
     * Command line processing requires an OutputAnalyzer that will do something
     * with output of the command as it takes place.
     * The method returns once the process monitor signals completion.
     *
     * @param cmd - the array of words that make up the command line.
     * @param oAnalyzer - helper that is handed lines of output so they can
     *                    be analyzed as text.
     * @param autoStart - allow the display to start when an output stream becomes active
     * @param autoClose - allow the display to disappear when the output stream dies
     * @param waitForCompletion - currently unused
     */
    private void executeCommandLine(String[] cmd, OutputAnalyzer oAnalyzer,
                                   boolean autoStart, boolean autoClose, boolean waitForCompletion) throws IOException
    {
        Process p = Runtime.getRuntime().exec(cmd);
        Semaphore sem = new Semaphore();
        ProcessMonitor pMonitor = new ProcessMonitor(p, oAnalyzer, sem);

        pMonitor.setShowUI(false);
        pMonitor.autoStart(autoStart);
        pMonitor.autoClose(autoClose);
        // run() is called directly, not on a new thread, so the monitoring runs on the caller's
        // thread before the semaphore wait.
        pMonitor.run();
        sem.waitForSignal();
    }

    public CDRECORDConfiguration getCdrecord() {
        return cdrecord;
    }

    public void setCdrecord(CDRECORDConfiguration cdrecord) {
        this.cdrecord = cdrecord;
    }
}
