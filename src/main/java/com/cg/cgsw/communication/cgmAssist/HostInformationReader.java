package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.utilities.logger.Logger;
import com.cgm.cgmassist.common.MultiHashMap;
import com.compugroup.docportal.jdpconnect.IConnector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The HostInformationReader class provides a method for retrieving host information from the AIS.
 */
public class HostInformationReader {

    /**
     * Private constructor to prevent instantiation of the HostInformationReader class.
     */
    private HostInformationReader() {
    }

    /**
     * This method retrieves host information from the AIS.
     *
     * @param cgmAssistConnector the CGM Assist connector.
     * @param keys A List containing the names of the keys for the values to be retrieved from the host information.
     * @return A HashMap containing the retrieved host information, where the keys are the same as the ones passed
     * in the 'keys' parameter and their corresponding values are strings. Keys missing in the host information are
     * skipped. If there is no connector or no AIS host id, the method returns an empty HashMap.
     */
    public static HashMap<String, String> getHostInformation(IConnector cgmAssistConnector, List<String> keys) {
        HashMap<String, String> returnMap = new HashMap<>();

        // The AIS host id is checked with isEmpty(), so getHostIdAis() must not return null.
        if (cgmAssistConnector != null && !DtoStartParameter.getHostIdAis().isEmpty()) {
            // Raw constructor: the element types are not checked at compile time.
            MultiHashMap<String, Object> hostInformation = new MultiHashMap();
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("host", DtoStartParameter.getHostIdAis());
            // An empty name is passed; the plugin fills hostInformation synchronously before
            // the loop reads it.
            arguments.put("name", "");
            cgmAssistConnector.getStateApi().callPluginCustomFunctionSynchron("dpserverplugin", "gethostinformation", arguments, hostInformation);

            for (String key : keys) {
                try {
                    // A missing key gives null here, and toString() throws; the catch turns that
                    // into a skip, so such keys never appear in the map.
                    returnMap.put(key, hostInformation.get(key).toString());
                } catch (Exception ex) {
                    // Logged only at debug level, so missing keys are silent in normal logs.
                    Logger.getInstance().debug(HostInformationReader.class, "Key: '" + key + "' does not exist in AISHostinformation");
                }
            }
        }

        return returnMap;
    }
}
