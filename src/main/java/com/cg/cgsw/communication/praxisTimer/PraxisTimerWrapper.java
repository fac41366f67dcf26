/*
 * Turns the practice timer's COM interface into appointment and treatment lists, deciding from a
 * registry version whether to create the communication object at all. Each query fills an Object
 * array whose slots are passed by reference, calls a timer method through callTimerMethod, which
 * writes results back into that same array, then splits each returned string slot with
 * getTimerArrayElements and pairs the pieces by index into DTOs. supportsDMP caches its answer in
 * two flags after the first call. Failures are logged and whatever list was built so far is
 * returned, so callers get an empty or partial list rather than an exception.
 */
package com.cg.cgsw.communication.praxisTimer;

import com.cg.cgsw.communication.registry.RegistryReader;
import com.cg.cgsw.communication.sentry.SentryConnector;
import com.cg.cgsw.dmp.objectcollection.dto.DtoAppointment;
import com.cg.cgsw.dmp.objectcollection.dto.DtoTimerTreatmentModul;
import com.cg.cgsw.utilities.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import org.apache.commons.lang.StringUtils;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PraxisTimerWrapper {

  /**
   * Even when set, the wrapped component may have failed to start; callTimerMethod then fails
   * inside its own catch block and returns false, so the queries return an empty list.
   */
  @Nullable
  private PraxisTimerCommunication communication;
  /**
   * Both flags are written together, and only once per wrapper. The check is not repeated even if
   * it ran while the timer was unavailable.
   */
  private boolean praxisTimerSupportChecked = false;
  private boolean praxisTimerSupportsDMP = false;

  /**
   * Package-private and used to parse the timer's date slots as day.month.four-digit-year and its
   * time slots as 24-hour hour:minute.
   */
  DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd.MM.yyyy");
  DateTimeFormatter timeFormatter = DateTimeFormat.forPattern("HH:mm");

  /**
   * communication stays null when no registry version is found. Every method that uses it then
   * checks for it or catches the failure in its own catch block.
   */
  public PraxisTimerWrapper() {
    // Search for pt installation according to its registry entry
    String version = getPTVersion();
    // isNotEmpty treats both null and an empty string as "not installed".
    if (StringUtils.isNotEmpty(version)) {
      // Initialize communication object if version is found --> PT installed
      communication = new PraxisTimerCommunication();
    }
  }

  /**
   * True only when the registry entry was found and the ActiveX component could be created.
   */
  public boolean isAvailable() {
    if (communication == null) {
      return false;
    }
    return communication.isAvailable();
  }

  /**
   * Checks if the Praxistimer version is 4.13+ and thus supports DMP
   * @return <code>true</code> if PT supports DMP. Else is will return <code>false</code>
   */

  public boolean supportsDMP() {
    if (!praxisTimerSupportChecked) {
      boolean ok = false;
      if (isAvailable()) {
        try {
          String version = getPTVersion();
          if (version != null) {
            // Example: "4.13.2" splits into ["4","13","2"], giving major 4 and minor 13, so ok is
            // true. "5.0" passes through the major > 4 branch. "4.9" gives false, and "4" fails
            // the length check. A non-numeric part throws NumberFormatException, which is caught
            // below and leaves ok false.
            String[] versionParts = version.split("\\.");
            if (versionParts.length >= 2) {
              int major = Integer.parseInt(versionParts[0]);
              int minor = Integer.parseInt(versionParts[1]);
              if (major == 4 && minor >= 13) {
                ok = true;
              } else if (major > 4) {
                ok = true;
              }

            }
          }
        }
        catch (Exception e) {
          Logger.getInstance().debug(this, e);
        }
      }
      // Set even when the timer is unavailable, so a false answer stays cached for the wrapper's
      // lifetime.
      praxisTimerSupportChecked = true;
      praxisTimerSupportsDMP = ok;
    }
    return praxisTimerSupportsDMP;
  }

  /**
   * Static, so it reads the registry again on every call. The constructor treats null and empty as
   * absent, while supportsDMP only checks for null; an empty string there splits to one part and
   * yields false.
   */
  public static String getPTVersion(){
    RegistryReader registryReader = new RegistryReader();
    // Search for pt installation according to its registry entry (HKEY_LOCAL_MACHINE)
    return registryReader.readString(RegistryReader.HKEY_LOCAL_MACHINE, "SOFTWARE\\CompuGROUP\\PraxisTimer", "LocalVersion");
  }

  public List<DtoAppointment> holeRecallListe(List<Integer> patIds, Date startDate, Date endDate){
    SentryConnector.getInstance().captureMessage("PraxisTimer: getting recall list");
    List<DtoAppointment> ret = new ArrayList<DtoAppointment>();
    // Joins the ids with commas. For example, [3, 7] becomes "3,7", and an empty list leaves "".
    String allPatsString = "";
    for(Integer i: patIds){
      if(allPatsString != ""){
        allPatsString += ",";
      }
      allPatsString += i;
    }
    // Slots 0 to 2 are inputs: the patient ids and the date range. Slots 3 to 16 are read back as
    // output strings. The remaining empty strings are passed to fill the parameter list but are
    // not read here.
    Object[] termine = new Object[]{allPatsString, startDate, endDate, "", "", "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", ""};
    try {
      if (communication.callTimerMethod("HoleRecallListe", termine)) {
        // Each output slot holds entries that start with the separator, e.g. "[~#~]a[~#~]b" gives
        // ["a","b"]. An empty slot gives an empty array.
        String[] responseIds = communication.getTimerArrayElements((String) termine[3]);
        String[] responseDates = communication.getTimerArrayElements((String) termine[4]);
        String[] responseTimeVon = communication.getTimerArrayElements((String) termine[5]);
        String[] responseTimeBis = communication.getTimerArrayElements((String) termine[6]);
        String[] responseLeistung = communication.getTimerArrayElements((String) termine[7]);
        String[] responseBehandler = communication.getTimerArrayElements((String) termine[8]);
        String[] responseZimmer = communication.getTimerArrayElements((String) termine[9]);
        String[] responseNotiz = communication.getTimerArrayElements((String) termine[13]);
        String[] responsePatId = communication.getTimerArrayElements((String) termine[14]);
        String[] responseLastName = communication.getTimerArrayElements((String) termine[15]);
        String[] responseFirstName = communication.getTimerArrayElements((String) termine[16]);

        // The number of appointments follows the id list. Shorter arrays leave the matching fields
        // unset instead of failing.
        for (short i = 0; i < responseIds.length; i++) {
          DtoAppointment dtoAppointment = DtoAppointment.builder().build();

          if (responsePatId.length > i) {
            // A non-numeric patient id throws here. The catch below then returns the appointments
            // added so far.
            dtoAppointment.setTimerIdPatient(Integer.parseInt(responsePatId[i]));
          }
          if (responseIds.length > i) {
            dtoAppointment.setTimerIdAppointment(responseIds[i]);
          }
          if (responseDates.length > i) {dtoAppointment.setDatum(dateFormatter.parseLocalDate(responseDates[i]));}
          if (responseTimeVon.length > i) {
            dtoAppointment.setStartTime(timeFormatter.parseLocalTime(responseTimeVon[i]));
          }
          if (responseTimeBis.length > i) {dtoAppointment.setEndTime(timeFormatter.parseLocalTime(responseTimeBis[i]));}
          if (responseLeistung.length > i) {
            dtoAppointment.setLeistung(responseLeistung[i]);
          }
          if (responseBehandler.length > i) {
            dtoAppointment.setBehandler(responseBehandler[i]);
          }
          if (responseZimmer.length > i) {
            dtoAppointment.setZimmer(responseZimmer[i]);
          }
          if (responseNotiz.length > i) {
            dtoAppointment.setNotiz(responseNotiz[i]);
          }
          if (responseLastName.length > i) {
            dtoAppointment.setLastName(responseLastName[i]);
          }
          if (responseFirstName.length > i) {
            dtoAppointment.setFirstName(responseFirstName[i]);
          }
          ret.add(dtoAppointment);
          }
      }
    }
    catch (Exception e) {
      // Parse errors in any slot end the loop early, so the returned list can be partial.
      Logger.getInstance().debug(this, "Cannot parse appointment.", e);
    }
    return ret;
  }

  public List<DtoAppointment> holeTermineAsString(int patId, Date startDate) {
    List<DtoAppointment> ret = new ArrayList<DtoAppointment>();
    // Passed as a Short so it maps to the short case in callTimerMethod. The code then reads slot
    // 2 back as the number of appointments returned.
    Short sAnz = 100; // Anzahl Termine
    Object[] termine = new Object[]{patId, startDate, sAnz, "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                    ""};
    try {
      if (communication.callTimerMethod("HoleTermineAsString", termine)) {
        String[] responseIds = communication.getTimerArrayElements((String) termine[3]);
        String[] responseDates = communication.getTimerArrayElements((String) termine[4]);
        String[] responseTimeVon = communication.getTimerArrayElements((String) termine[5]);
        String[] responseTimeBis = communication.getTimerArrayElements((String) termine[6]);
        String[] responseLeistung = communication.getTimerArrayElements((String) termine[7]);
        String[] responseBehandler = communication.getTimerArrayElements((String) termine[8]);
        String[] responseZimmer = communication.getTimerArrayElements((String) termine[9]);
        String[] responseNotiz = communication.getTimerArrayElements((String) termine[13]);
        String[] responseLastName = communication.getTimerArrayElements((String) termine[14]);
        String[] responseFirstName = communication.getTimerArrayElements((String) termine[15]);
        // Termine erzeugen
        short anz = (Short) termine[2]; // Anzahl Termine
        // The count from slot 2, not the length of the id array, decides how many DTOs are built.
        // Indices past the end of the arrays produce appointments with only the patient id set.
        for (short i = 0; i < anz; i++) {
          DtoAppointment dtoAppointment = DtoAppointment.builder().build();
          // This call reads back no patient slot, so the requested id is used for every
          // appointment.
          dtoAppointment.setTimerIdPatient(patId);
          if (responseIds.length > i) {
            dtoAppointment.setTimerIdAppointment(responseIds[i]);
          }
          if (responseDates.length > i) {dtoAppointment.setDatum(dateFormatter.parseLocalDate(responseDates[i]));}
          if (responseTimeVon.length > i) {
            dtoAppointment.setStartTime(timeFormatter.parseLocalTime(responseTimeVon[i]));
          }
          if (responseTimeBis.length > i) {dtoAppointment.setEndTime(timeFormatter.parseLocalTime(responseTimeBis[i]));}
          if (responseLeistung.length > i) {
            dtoAppointment.setLeistung(responseLeistung[i]);
          }
          if (responseBehandler.length > i) {
            dtoAppointment.setBehandler(responseBehandler[i]);
          }
          if (responseZimmer.length > i) {
            dtoAppointment.setZimmer(responseZimmer[i]);
          }
          if (responseNotiz.length > i) {
            dtoAppointment.setNotiz(responseNotiz[i]);
          }
          if (responseLastName.length > i) {
            dtoAppointment.setLastName(responseLastName[i]);
          }
          if (responseFirstName.length > i) {
            dtoAppointment.setFirstName(responseFirstName[i]);
          }
          ret.add(dtoAppointment);
        }
      }
    }
    catch (Exception e) {
      Logger.getInstance().debug(this, "Cannot parse appointment.", e);
    }
    return ret;
  }

  /**
   * Keeps the appointments whose timer patient id equals aisId and whose date is strictly after
   * the given date. It sorts them by DtoAppointment's natural ordering and returns the first one.
   * It returns null when the input is null or empty, or when nothing matches.
   */
  public DtoAppointment getNextFilteredAppointment(List<DtoAppointment> dtoAppointments, int aisId, Date date) {
    if(dtoAppointments != null && dtoAppointments.size() != 0) {
      List<DtoAppointment> filteredAppointments = dtoAppointments.stream().
          // Filter for appointments of the searched patient
              filter(dtoAppointment -> dtoAppointment.getTimerIdPatient() == aisId)
          // filter for appointments after date
          .filter(dtoAppointment -> dtoAppointment.getDatum().toDate().after(date)).
              // Sort them by date
              sorted().collect(Collectors.toList());
      if (filteredAppointments != null && filteredAppointments.size() > 0) {
        return filteredAppointments.get(0);
      }
      else{
        return null;
      }
    }
    else{
      return null;
    }
  }

  public List<DtoTimerTreatmentModul> getTreatmentsAsString() {
    List<DtoTimerTreatmentModul> ret = new ArrayList<>();
    // All five slots are outputs. Slots 0 to 2 hold treatment names, ids and types, and slots 3
    // and 4 hold chain names and ids.
    Object[] treatments = new Object[]{"", "", "", "", ""};
    try {
      if (communication.callTimerMethod("GetTreatmentsAsString", treatments)) {
        String[] responseTreatNames = communication.getTimerArrayElements((String) treatments[0]);
        String[] responseTreatIds = communication.getTimerArrayElements((String) treatments[1]);
        String[] responseTypes = communication.getTimerArrayElements((String) treatments[2]);
        String[] responseChainNames = communication.getTimerArrayElements((String) treatments[3]);
        String[] responseChainIds = communication.getTimerArrayElements((String) treatments[4]);

        // create individual treatments
        for (short i = 0; i < responseTreatNames.length; i++) {
          DtoTimerTreatmentModul timerTreatmentModul = new DtoTimerTreatmentModul();
          timerTreatmentModul.setTreatmentName(responseTreatNames[i]);
          if(responseTreatIds.length > i) {
            // Ids and types are parsed as ints. A non-numeric value ends parsing, and the entries
            // already added are kept.
            timerTreatmentModul.setTreatmentId(Integer.parseInt(responseTreatIds[i]));
          }
          if (responseTypes.length > i) {
            timerTreatmentModul.setTreatmentType(Integer.parseInt(responseTypes[i]));
          }
          ret.add(timerTreatmentModul);
        }

        // create chain of treatments
        for (short i = 0; i < responseChainNames.length; i++) {
          DtoTimerTreatmentModul timerTreatmentModul = new DtoTimerTreatmentModul();
          timerTreatmentModul.setTreatmentName(responseChainNames[i]);
          if(responseChainIds.length > i) {
            timerTreatmentModul.setTreatmentId(Integer.parseInt(responseChainIds[i]));
          }
          // The timer returns no type for chains, so they are all tagged with type 2 to tell them
          // apart from single treatments in the merged list.
          timerTreatmentModul.setTreatmentType(2);
          ret.add(timerTreatmentModul);
        }
      }
    }
    catch (Exception e) {
      Logger.getInstance().debug(this, "Cannot parse treatments.", e);
    }
    // Runs even after a caught exception, so a partial list of treatments and chains is still
    // sorted by DtoTimerTreatmentModul's natural ordering.
    Collections.sort(ret);
    return ret;
  }

  public void aktiviereTimer() {
    // Without an installed timer there is nothing to activate.
    if (communication == null) {
      return;
    }
    SentryConnector.getInstance().captureMessage("PraxisTimer: calling 'AktiviereTimer' to open the application");
    // call checks isAvailable itself, so a component that failed to start is skipped without an
    // error.
    communication.call("AktiviereTimer");
  }
}
