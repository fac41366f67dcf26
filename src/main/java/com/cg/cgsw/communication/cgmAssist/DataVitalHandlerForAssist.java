package com.cg.cgsw.communication.cgmAssist;

import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EAis;
import com.cg.cgsw.dmp.objectcollection.entities.enums.ESystemTyp;
import com.cg.cgsw.utilities.logger.Logger;

import java.nio.file.Path;

/**
 * Holds process-wide static state; setAis and setBdtPath must run before the query and path
 * methods give meaningful results.
 */
public class DataVitalHandlerForAssist {

  //store the path to the folder where the data vital files are stored
  private static String bdtPath = null;
  /**
   * The separators are Windows backslashes and are concatenated directly onto bdtPath, so bdtPath
   * must not end with a separator.
   */
  private final static String MAIL_PATH = "\\edmp";
  private final static String CERTIFICATES_FOLDER = "\\certificates\\";
  /** Folder for all kim-dmp2ais files. */
  private final static String KIM_DMP_2_AIS_SUBFOLDER = "kim_dmp2ais";
  /** Folder for all kim-ais2dmp files. */
  private final static String KIM_AIS_2_DMP_SUBFOLDER = "kim_ais2dmp";
  private static EAis ais;

  public static boolean isStandaloneOrDataVital() {
    if (isDataVital()) {
      return true;
    }
    // Reached only when the AIS is not DATA_VITAL; an unset AIS (null) falls through to the start
    // mode check.
    if (DtoStartParameter.getStartMode() == ESystemTyp.STANDALONE) {
      return true;
    }
    return false;
  }

  public static boolean isDataVital() {
    if (ais == EAis.DATA_VITAL) {
      return true;
    }
    return false;
  }

  public static String getMailPath() {
    // When bdtPath is unset this returns the text "null\edmp" instead of throwing, unlike the KIM
    // path methods.
    return bdtPath + MAIL_PATH;
  }

  public static String getKeystorePath() {
    // Example: bdtPath "C:\bdt" gives "C:\bdt\edmp\certificates\" with a trailing separator.
    return bdtPath + MAIL_PATH + CERTIFICATES_FOLDER;
  }

  /**
   * Method to get the filePath in which the DMP has to write the KIM request files.
   *
   * @return Path where data vital files are stored
   * @throws IllegalStateException if bdtPath is not set
   */
  public static Path getKIMDMP2DataVitalPath() throws IllegalStateException {
    if (bdtPath == null) {
      Logger.getInstance().debug(DataVitalHandlerForAssist.class.getName(), "getKIMDMP2DataVitalPath: bdtPath is null");
      throw new IllegalStateException("bdtPath is not set. Please set it before calling this method.");
    }
    // Path.of inserts the platform separator, so bdtPath "C:\bdt" gives C:\bdt\kim_dmp2ais on
    // Windows.
    return Path.of(bdtPath, KIM_DMP_2_AIS_SUBFOLDER);
  }

  /**
   * Method to get the filePath in which the the data vital has to write the kim response files.
   *
   * @return Path where data vital files are stored
   */
  public static Path getKIMDataVital2DMPPath() {
    if (bdtPath == null) {
      Logger.getInstance().debug(DataVitalHandlerForAssist.class.getName(), "getKIMDataVital2DMPPath: bdtPath is null");
      throw new IllegalStateException("bdtPath is not set. Please set it before calling this method.");
    }
    return Path.of(bdtPath, KIM_AIS_2_DMP_SUBFOLDER);
  }


  /**
   * set the bdtPath
   * it is needed for getKIMDMP2DataVitalPath() and getKIMDataVital2DMPPath()
   *
   * @param bdtPath the bdtPath to set
   */
  public static void setBdtPath(String bdtPath) {
    DataVitalHandlerForAssist.bdtPath = bdtPath;
  }

  /**
   * set the AIS Enum
   * it is needed for isDataVital(), isStandaloneOrDataVital()
   *
   * @param ais the AIS to set
   */
  public static void setAis(EAis ais) {
    DataVitalHandlerForAssist.ais = ais;
  }
}
