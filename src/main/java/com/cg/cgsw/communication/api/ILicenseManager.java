package com.cg.cgsw.communication.api;

import java.text.ParseException;
import java.util.concurrent.TimeoutException;

/**
 * Interface defining the contract to get information from the license manager.
 */
public interface ILicenseManager {

    /**
     * Validates the given user credentials against the system's license requirements.
     *
     * @param name the display name or identifier of the user (or application instance).
     * @param password The password of the user.
     * @param lanr Lifelong Physician number.
     *
     * @throws TimeoutException         if the authentication attempt takes too long.
     * @throws IllegalStateException if the user status is invalid.
     * @throws IllegalAccessException if the access is not permitted by the license.
     * @throws ParseException           if the format of the input parameters or the underlying license data is corrupted.
     */
    public void checkLicense(String name, String password, String lanr)
            throws IllegalStateException, IllegalAccessException, TimeoutException, ParseException;

    /**
     * Parses and normalizes the Lifelong Physician number.
     *
     * @param lanr the raw LANR string to be parsed.
     *
     * @return the parsed LANR string.
     */
    public String parseLanr(String lanr);

    /**
     * Returns the expiration date of the product license.
     *
     * @return the expiration date as a string.
     */
    public String getExpirationDate();

    /**
     * Determines if the current license is a demo license.
     *
     * @return true if the license is a demo license, false otherwise.
     */
    public boolean isDemoLicense();

    /**
     * Retrieves the number of clients allowed by the current license.
     *
     * @return the number of licensed clients.
     */
    public int getNumberClients();

    /**
     * Retrieves the module settings or permissions from the license.
     *
     * @return a boolean array representing enabled/disabled modules.
     */
    public boolean[] getModules();

    /**
     * Returns the currently active Lifelong Physician number (LANR).
     *
     * @return the active LANR.
     */
    public String getLanr();

    /**
     * Determines if the current license is limited.
     *
     * @return true if the license is limited, false otherwise.
     */
    public boolean isLicenseLimited();
}
