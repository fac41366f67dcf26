package com.cg.cgsw.dmp.objectcollection.dto;

import com.cg.cgsw.dmp.objectcollection.dto.enums.EAis;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ETelemetryEnvironment;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ETelemetryLoggingLevel;
import com.cg.cgsw.dmp.objectcollection.entities.enums.ESystemTyp;

/**
 * The start parameters of the whole process, held statically. BdtReader sets most of them from
 * the BDT hand-over file; the program sets the others.
 */
public final class DtoStartParameter {

	/**
	 * All values are plain statics without volatile or locks, shared by everything in the JVM for
	 * the life of the process. Another thread sees a value only after a happens-before edge, such
	 * as the value being set before that thread starts. The quick start parameter starts as "" so
	 * it is not null until a caller sets null.
	 */
	private static String quickStartParameter = "";
	private static String aisVersion;
	private static String activeLANR;
	private static String physicianID;
	private static String userName;
	private static String workstationId;
	/**
	 * This starts as "" so callers can test it for emptiness without a null check, as long as no
	 * caller passes null to the setter.
	 */
	private static String hostIdAis = "";
	/**
	 * This is false until set, so without field 9614 KIM counts as not switched on.
	 */
	private static boolean kimActivatedInAIS;
	private static String kimUserName;
	private static String kimMailPath;
	/**
	 * The telemetry level and environment keep these defaults until their setters are called. The
	 * setters store null as given.
	 */
	private static ETelemetryLoggingLevel telemetryLoggingLevel = ETelemetryLoggingLevel.DISABLED;
	private static ETelemetryEnvironment telemetryEnvironment = ETelemetryEnvironment.PRODUCTION;
	private static String telemetryUserId;
	private static String telemetryWorkplaceId;
	private static String sessionBSNR;
	/**
	 * The kind of practice system starts as OTHER and the start mode as AIS. Both setters accept
	 * null, and null then replaces the default.
	 */
	private static EAis aisKind = EAis.OTHER;
	private static ESystemTyp startMode = ESystemTyp.AIS;
	/**
	 * The debug, KV-Connect test and no-browser flags are false until set.
	 */
	private static boolean debugMode;
	private static boolean kvConnectTestMode;
	private static boolean noBrowser;

	/**
	 * The private constructor, together with the final class, means there are neither instances
	 * nor subclasses. All state is reached through the static accessors.
	 */
	private DtoStartParameter() {
		// Only static members
	}

	/**
	 * @param quickStartParameter
	 *            the quick start parameter (field 0190); "" when not handed over
	 */
	public static void setQuickStartParameter(String quickStartParameter) {
		DtoStartParameter.quickStartParameter = quickStartParameter;
	}

	/**
	 * @return the version of the practice system (field 0132)
	 */
	public static String getAisVersion() {
		return aisVersion;
	}

	/**
	 * @param aisVersion
	 *            the version of the practice system (field 0132)
	 */
	public static void setAisVersion(String aisVersion) {
		DtoStartParameter.aisVersion = aisVersion;
	}

	/**
	 * @return the LANR of the active doctor (field 0212)
	 */
	public static String getActiveLANR() {
		return activeLANR;
	}

	/**
	 * @param activeLANR
	 *            the LANR of the active doctor (field 0212)
	 */
	public static void setActiveLANR(String activeLANR) {
		DtoStartParameter.activeLANR = activeLANR;
	}

	/**
	 * @return the id of the assigned doctor in the practice system (field 0229)
	 */
	public static String getPhysicianID() {
		return physicianID;
	}

	/**
	 * @param physicianID
	 *            the id of the assigned doctor in the practice system (field 0229)
	 */
	public static void setPhysicianID(String physicianID) {
		DtoStartParameter.physicianID = physicianID;
	}

	/**
	 * @param userName
	 *            the name of the user logged in to the practice system (field 0260)
	 */
	public static void setUserName(String userName) {
		DtoStartParameter.userName = userName;
	}

	/**
	 * @param workstationId
	 *            the id of the workstation (field 9609)
	 */
	public static void setWorkstationId(String workstationId) {
		DtoStartParameter.workstationId = workstationId;
	}

	/**
	 * @return the host id of the practice system at the assist host (field 9610); never null, "" when not handed over
	 */
	public static String getHostIdAis() {
		return hostIdAis;
	}

	/**
	 * @param hostIdAis
	 *            the host id of the practice system at the assist host (field 9610); never null, "" when not handed over
	 */
	public static void setHostIdAis(String hostIdAis) {
		DtoStartParameter.hostIdAis = hostIdAis;
	}

	/**
	 * @return whether KIM is switched on in the practice system (field 9614)
	 */
	public static boolean isKimActivatedInAIS() {
		return kimActivatedInAIS;
	}

	/**
	 * @param kimActivatedInAIS
	 *            whether KIM is switched on in the practice system (field 9614)
	 */
	public static void setKimActivatedInAIS(boolean kimActivatedInAIS) {
		DtoStartParameter.kimActivatedInAIS = kimActivatedInAIS;
	}

	/**
	 * @param kimUserName
	 *            the KIM user name (field 9615)
	 */
	public static void setKimUserName(String kimUserName) {
		DtoStartParameter.kimUserName = kimUserName;
	}

	/**
	 * @return the folder of incoming KIM mails (field 9616); may be null
	 */
	public static String getKimMailPath() {
		return kimMailPath;
	}

	/**
	 * @param kimMailPath
	 *            the folder of incoming KIM mails (field 9616); may be null
	 */
	public static void setKimMailPath(String kimMailPath) {
		DtoStartParameter.kimMailPath = kimMailPath;
	}

	/**
	 * @return the telemetry level (field 9617); DISABLED by default
	 */
	public static ETelemetryLoggingLevel getTelemetryLoggingLevel() {
		return telemetryLoggingLevel;
	}

	/**
	 * @param telemetryLoggingLevel
	 *            the telemetry level (field 9617); DISABLED by default
	 */
	public static void setTelemetryLoggingLevel(ETelemetryLoggingLevel telemetryLoggingLevel) {
		DtoStartParameter.telemetryLoggingLevel = telemetryLoggingLevel;
	}

	/**
	 * @return the telemetry environment (field 9618); PRODUCTION by default
	 */
	public static ETelemetryEnvironment getTelemetryEnvironment() {
		return telemetryEnvironment;
	}

	/**
	 * @param telemetryEnvironment
	 *            the telemetry environment (field 9618); PRODUCTION by default
	 */
	public static void setTelemetryEnvironment(ETelemetryEnvironment telemetryEnvironment) {
		DtoStartParameter.telemetryEnvironment = telemetryEnvironment;
	}

	/**
	 * @return the telemetry user id (field 9619); may be null
	 */
	public static String getTelemetryUserId() {
		return telemetryUserId;
	}

	/**
	 * @param telemetryUserId
	 *            the telemetry user id (field 9619); may be null
	 */
	public static void setTelemetryUserId(String telemetryUserId) {
		DtoStartParameter.telemetryUserId = telemetryUserId;
	}

	/**
	 * @return the telemetry workplace id (field 9620); may be null
	 */
	public static String getTelemetryWorkplaceId() {
		return telemetryWorkplaceId;
	}

	/**
	 * @param telemetryWorkplaceId
	 *            the telemetry workplace id (field 9620); may be null
	 */
	public static void setTelemetryWorkplaceId(String telemetryWorkplaceId) {
		DtoStartParameter.telemetryWorkplaceId = telemetryWorkplaceId;
	}

	/**
	 * @return the practice number (BSNR) of the session
	 */
	public static String getSessionBSNR() {
		return sessionBSNR;
	}

	/**
	 * @param sessionBSNR
	 *            the practice number (BSNR) of the session
	 */
	public static void setSessionBSNR(String sessionBSNR) {
		DtoStartParameter.sessionBSNR = sessionBSNR;
	}

	/**
	 * @return the kind of practice system; OTHER by default, never null
	 */
	public static EAis getAisKind() {
		return aisKind;
	}

	/**
	 * @param aisKind
	 *            the kind of practice system; OTHER by default, never null
	 */
	public static void setAisKind(EAis aisKind) {
		DtoStartParameter.aisKind = aisKind;
	}

	/**
	 * @return how the program was started; AIS by default
	 */
	public static ESystemTyp getStartMode() {
		return startMode;
	}

	/**
	 * @param startMode
	 *            how the program was started; AIS by default
	 */
	public static void setStartMode(ESystemTyp startMode) {
		DtoStartParameter.startMode = startMode;
	}

	/**
	 * @return whether the program runs in debug mode
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * @param debugMode
	 *            whether the program runs in debug mode
	 */
	public static void setDebugMode(boolean debugMode) {
		DtoStartParameter.debugMode = debugMode;
	}

	/**
	 * @return whether KV-Connect mails go to the test address
	 */
	public static boolean isKvConnectTestMode() {
		return kvConnectTestMode;
	}

	/**
	 * @param kvConnectTestMode
	 *            whether KV-Connect mails go to the test address
	 */
	public static void setKvConnectTestMode(boolean kvConnectTestMode) {
		DtoStartParameter.kvConnectTestMode = kvConnectTestMode;
	}

	/**
	 * @return whether documents are shown in the desktop's browser instead of the built-in one
	 */
	public static boolean isNoBrowser() {
		return noBrowser;
	}

	/**
	 * @param noBrowser
	 *            whether documents are shown in the desktop's browser instead of the built-in one
	 */
	public static void setNoBrowser(boolean noBrowser) {
		DtoStartParameter.noBrowser = noBrowser;
	}

}
