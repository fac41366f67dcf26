package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.dmp.objectcollection.dto.kim.DtoKIMMailReceived;
import com.cg.cgsw.dmp.objectcollection.dto.kim.acknowledgement.KIMReceipt;

import java.util.List;

/**
 * The {@code IStatusbarCommunication} interface defines methods for communicating with the status bar.
 * All methods have empty default implementations.
 */
public interface IStatusbarCommunication {

    /**
     * Every method has an empty body, so implementors override only the notifications they need.
     */
    default void newMailRecieved(DtoKvConnectMailReceivedWithMimeHandling mail) {
    }

    default void newKIMReceipt(KIMReceipt receipt) {
    }

    default void createPopup(Class clazz, DtoKvConnectMailReceivedWithMimeHandling mail) {
    }

    default List<DtoKIMMailReceived> getMailsFromKIMMessageId(String kimMessageId) {
        // The default returns null, not an empty list, so callers must check for null.
        return null;
    }

    default void setTooltip(Class clazz, DtoKvConnectMailReceivedWithMimeHandling mail) {
    }

    default void setTooltip(Class clazz, String message) {
    }

    /**
     * The status constant NOT_INIZIALIZED is spelled as written; renaming it breaks callers.
     */
    default void setStatus(Class clazz, Status status) {
    }

    /**
     * The {@code Status} enum is used to indicate the status of a process or task. It can have four values: {@code OK},
     * {@code WARNING}, {@code ERROR} and {@code NOT_INIZIALIZED}.
     */
    enum Status {
        /**
         * Indicates that the process or task has completed successfully.
         */
        OK,

        /**
         * Indicates that there is a potential issue with the process or task, but it is not an error condition.
         */
        WARNING,

        /**
         * Indicates that an error has occurred during the process or task.
         */
        ERROR,

        /**
         * Indicates that the process or task has not been initialized yet.
         */
        NOT_INIZIALIZED
    }

    /**
     * This is used to notify the plugin that the CGM Connect has been initialized.
     */
    default void cgmConnectSuccessfullyInitializied() {
        // nothing to do here
    }
}
