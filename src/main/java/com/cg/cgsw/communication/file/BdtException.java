/*
 * Checked exception whose constructors take a message, a message with a cause, or only a cause,
 * and hand them straight to Exception. The public constants are fixed German user messages, and
 * all of them except UNDEFINED end in a newline.
 */
package com.cg.cgsw.communication.file;

public class BdtException extends Exception {

	public static final String AIS_TO_OLD = "Die Version Ihres Arztinformationssystems stimmt nicht mit der aktuellen CGM DMP-ASSIST-Version überein.\n";
	public static final String AIS_TO_NEW = "Die Version des CGM DMP-ASSIST stimmt nicht mit der derzeitigen Version Ihres Arztinformationssystems überein.\n";
	public static final String BDT_FILE_VERSION_NOT_DEFINED = "Die BDT-Datei beinhaltet keine Schnittstellenversion. Dieses ist jedoch ab DMP-Version 5.3.2 verpflichtend.\n";
	public static final String BDT_FILE_TO_OLD = "Bitte aktualisieren Sie Ihr Arztinformationsystem.\n";
	public static final String BDT_FILE_TO_NEW = "Bitte aktualisieren Sie den CGM DMP-ASSIST.\n";
	/**
	 * Joined from four parts with blank lines between them, so it shows as several paragraphs.
	 */
	public static final String SEX_UNDEFINED = "Bei diesem Patienten wurde das Geschlecht \"unbekannt\" übergeben.\n"
			+ "Da dieses nicht in einer DMP-Dokumentation verwendet werden darf, werden die Patientendaten nicht gespeichert.\n\n"
			+ "Bitte ändern Sie die Angabe des Geschlechtes entsprechend in den Patientenstammdaten Ihres AIS.\n\n"
			+ "Mit Bestätigung von [ OK ] gelangen Sie wieder in Ihr AIS, um diese Änderung vornehmen zu können.\n";
	public static final String UNDEFINED = "Übergebener Parameter ungültig";

	public BdtException(String message) {
		super(message);
	}

	public BdtException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Given only a cause, Exception uses cause.toString() as the message, or null if the cause is
	 * null.
	 */
	public BdtException(Throwable cause) {
		super(cause);
	}

}
