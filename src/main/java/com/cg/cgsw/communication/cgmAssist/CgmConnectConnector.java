/*
 * Wraps a connector to the host application: it asks a host custom function for the logged-in user
 * and passes incoming mails on to registered status-bar listeners. The static getValue helper
 * reads a single string out of a multi-valued result map. Listeners are kept in the order they
 * were added and are called in that order.
 */
package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.utilities.logger.Logger;
import com.cgm.cgmassist.common.MultiHashMap;
import com.compugroup.docportal.jdpconnect.IConnector;
import com.compugroup.docportal.jdpconnect.ICustomfunctionApi;
import com.compugroup.docportal.jdpconnect.IPluginCallbackCustomFunctionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CgmConnectConnector {

  private IConnector cgmAssist;
  private ArrayList<IStatusbarCommunication> listeners;

  public CgmConnectConnector(IConnector cgmAssist) {
    this.listeners = new ArrayList<>();

    this.cgmAssist = cgmAssist;
  }

  /**
   * Calls the custom function getCurrentLoggedInUser on target host:connect with an empty
   * parameter map and returns nothing itself; the given listener is handed to that call.
   */
  public void getLogedInUser(IPluginCallbackCustomFunctionListener listener) {
    ICustomfunctionApi customfunctionApi = cgmAssist.getCustomfunctionApi();
    Map<String, Object> param = new HashMap<>();
    customfunctionApi.callCustomfunction(listener, "host:connect", "getCurrentLoggedInUser", param, "");
  }

  /**
   * Returns the first value under key only if it is a String, else null; for values ["a", "b"] it
   * logs a warning with the whole map and still returns "a".
   */
  public static String getValue(MultiHashMap<String, Object> param, String key) {
    List<Object> list = param.getValues(key);
    if (list != null && list.size() >= 1) {
      if (list.size() > 1) {
        String readableParam = CgmAssistConnector.printResults(param);
        Logger.getInstance().warn(CgmConnectConnector.class,
            "Multiple keys with the name :" + key + "\n\nList:\n-------\n" + readableParam);
      }

      Object o = list.get(0);
      if (o instanceof String) {
        return (String) o;
      }
    }
    return null;
  }

  public void addListener(IStatusbarCommunication listener) {
    this.listeners.add(listener);
  }

  private void createPopup(DtoKvConnectMailReceivedWithMimeHandling mail) {
    for (IStatusbarCommunication listener : listeners) {
      if (listener != null)
        listener.createPopup(this.getClass(), mail);
    }
  }

  public void newMailRecieved(DtoKvConnectMailReceivedWithMimeHandling mail) {
    // Null entries are skipped rather than called.
    for (IStatusbarCommunication listener : listeners) {
      if (listener != null)
        listener.newMailRecieved(mail);
    }
  }

}
