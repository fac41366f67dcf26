/*
 * Maps numeric return codes to the names of the DpReturnCode fields that hold them, found by
 * reflection over that class's declared fields.
 */
package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.utilities.logger.Logger;
import com.compugroup.docportal.jdpconnect.DpReturnCode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DPReturnCodeResolver {

  public static String resolveDpReturnCode(int returnCode) {
    return getReturnCodeTable().get(returnCode);
  }

  /**
   * Builds a new map on every call, so each resolveDpReturnCode lookup repeats the reflection, and
   * an unknown code gives null. If two fields hold the same value, the field read later keeps the
   * entry.
   */
  public static HashMap<Integer, String> getReturnCodeTable() {
    HashMap<Integer, String> dpReturnCodeTable = new HashMap<>();

    DpReturnCode dpReturnCode = new DpReturnCode();
    List<Field> fieldList = new ArrayList<>();
    if (null != dpReturnCode) {

      fieldList.addAll(Arrays.asList(dpReturnCode.getClass().getDeclaredFields()));
      for (Field field : fieldList) {
        String name = field.getName();
        try {
          int value = field.getInt(field);
          dpReturnCodeTable.put(value, name);
        } catch (IllegalAccessException e) {
          Logger.getInstance().error(DPReturnCodeResolver.class, e.getMessage(), e);
        }
      }
    }
    return dpReturnCodeTable;
  }
}
