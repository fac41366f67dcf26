package com.cg.cgsw.communication.praxisTimer;

import com.cg.cgsw.utilities.logger.Logger;
import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.util.Arrays;

public class PraxisTimerCommunication {

  private ActiveXComponent timer;

  /**
   * If the COM object cannot be created, timer stays null and isAvailable() reports false instead
   * of the constructor throwing.
   */
  public PraxisTimerCommunication() {
    try {
      timer = new ActiveXComponent("TimerOLE.TimerClass1");
    }
    catch (Exception e) {
      Logger.getInstance().debug(this, "Der Praxistimer kann nicht angesprochen werden.", e);
    }
  }

  public void call(String methodName) {
    if (isAvailable()) {
      Dispatch.call(timer, methodName);
    }
  }

  /**
   * Invokes a timer method and writes the by-reference results back into the same array positions,
   * so callers read output from the array they passed in. Returns false, and logs the cause, when
   * the call throws; this includes the case where no COM object was created.
   */
  public boolean callTimerMethod(String methodName, Object[] values) {
    boolean ok = false;
    Variant[] params = getParams(values);
    try {
      timer.invoke(methodName, params);
      for (int i = 0; i < params.length; i++) {
        Variant param = params[i];
        short type = param.getvt();
        // The checks match COM by-reference VARIANT types, since every parameter is passed by
        // reference: 0x4008 is BSTR, 0x4003 a 4-byte int, 0x4002 a short, 0x4014 an 8-byte long,
        // 0x400B a boolean and 0x4007 a date. Values of any other type stay as they were passed in.
        if (type == 0x4008) {
          values[i] = param.getStringRef();
        } else if (type == 0x4003) {
          values[i] = param.getIntRef();
        } else if (type == 0x4002) {
          values[i] = param.getShortRef();
        } else if (type == 0x4014) {
          values[i] = param.getLongRef();
        } else if (type == 0x400B) { // Boolean
          values[i] = param.getBooleanRef();
        } else if (type == 0x4007) { // Date
          values[i] = param.getDateRef();
        }
      }

      // Wenn kein Fehler auftritt, war der Methodenaufruf erfolgreich
      ok = true;
    }
    catch (Exception e) {
      Logger.getInstance().debug(this, e);
    }
    return ok;
  }

  public boolean isAvailable() {
    return timer != null;
  }

  public String[] getTimerArrayElements(String param) {
    // The limit of -1 keeps trailing empty fields, so each list keeps one slot per element, empty
    // ones included.
    String[] parts = param.split("\\[~#~\\]", -1);
    if(parts.length > 0){
      // The part before the first separator is dropped. For example, "[~#~]a[~#~]b" gives ["",
      // "a", "b"], which becomes ["a", "b"], and "" gives [""], which becomes an empty array.
      parts = Arrays.copyOfRange(parts, 1, parts.length);
    }
    return parts;
  }

  protected Variant[] getParams(Object[] values) {
    Variant[] params = new Variant[values.length];
    for (int i = 0; i < values.length; i++) {
      // The second argument makes each Variant by-reference, which is what lets the timer return
      // values through it.
      params[i] = new Variant(values[i], true);
    }
    return params;
  }
}
