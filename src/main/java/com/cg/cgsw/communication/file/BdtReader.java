/*
 * Reads a BDT text file once, inside the constructor, and turns it into patient, doctor, practice,
 * AIS header, regional header and laboratory objects, plus static start settings on
 * DtoStartParameter. Each line holds a 3-character length, a 4-digit field ID and then the value.
 * The path is openBdtFile, then parseBdt, then validateBDT. For each line, parseBdt calls
 * fixBdtVersionError, then getCutString, then hasCorrectSize, and then dispatches on the field ID.
 * Lab value fields 8411 to 8480 attach to the entry selected by the last 8410 line, held in
 * currentLabValue, which hasCorrectSize also clears. Callers read the results through the getters
 * after construction.
 */
package com.cg.cgsw.communication.file;

import com.cg.cgsw.communication.api.IBdtReader;
import com.cg.cgsw.dmp.objectcollection.dto.DtoDoctorShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoHeadData;
import com.cg.cgsw.dmp.objectcollection.dto.DtoLicence;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPatientShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoPracticeShow;
import com.cg.cgsw.dmp.objectcollection.dto.DtoStartParameter;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ERecordtype;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ETelemetryEnvironment;
import com.cg.cgsw.dmp.objectcollection.dto.enums.ETelemetryLoggingLevel;
import com.cg.cgsw.dmp.objectcollection.entities.Laboratory;
import com.cg.cgsw.dmp.objectcollection.entities.enums.EHeaderData;
import com.cg.cgsw.utilities.api.IFile;
import com.cg.cgsw.utilities.constants.DmpParameter;
import com.cg.cgsw.utilities.date.UseCalendar;
import com.cg.cgsw.utilities.file.FileUtilities;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.separator.AdressSeparator;
import com.cg.cgsw.utilities.separator.NameSeparator;
import com.cg.cgsw.utilities.typechecker.IntegerChecker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.text.ParseException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * All parsing happens in the constructors, so a built instance is fully populated and its getters
 * only return what was read. DtoStartParameter is written through static setters, so its values
 * are shared with every other reader and with the rest of the program.
 */
public class BdtReader implements IBdtReader {
    /**
     * The length of the lanr needed as length for the bdt reader.
     */
    private static final int LANR_LENGTH = 9;

    /**
     * German user-facing prefix for every parse error message built in this class, including the
     * one thrown by validateBDT.
     */
    public static final String ERROR_READING_BDT = "Fehler beim Einlesen der BDT-Datei.";

    /**
     * Used when NameSeparator fails on field 203. The raw value in brackets and the field label
     * are appended to it.
     */
    public static final String PARSE_ERROR_DOCTOR_NAME = ERROR_READING_BDT
            + "\nDer übernommene Name des Doktors ist nicht korrekt: ";

    /**
     * Label placed before the numeric field ID in error messages, e.g. "BDT-Feld: 4106".
     */
    public static final String BDT_FIELD = "BDT-Feld:";

    // Checker for AIS-Data
    private final IntegerChecker integerChecker = new IntegerChecker();

    // Separator for address data
    private final AdressSeparator adressSeparator = new AdressSeparator();

    // Separator for full names
    private final NameSeparator nameSeparator = new NameSeparator();

    /**
     * Encoding used by both constructors when none is given or the given one is null.
     */
    private static final String DEFAULT_FILEENCODING = "IBM850";

    /**
     * Registry parameter holding the BDT version the DMP side expects. readBdtVersion compares
     * each version field against it.
     */
    private static final DmpParameter BDT_VERSION = DmpParameter.BDTVersion;

    // Flag if BDT version is presented from AIS (field ID 0110)
    private boolean isBdtVersionPresent = false;

    // Data objects
    private DtoPatientShow patient;
    /**
     * The doctor, practice, header and lab objects start non-null and are filled in place, so
     * their getters never return null. patient is different: it is only assigned at the end of
     * parseBdt.
     */
    private DtoDoctorShow doctor = new DtoDoctorShow();
    private DtoPracticeShow practice = new DtoPracticeShow();
    private DtoHeadData ais = new DtoHeadData();
    private DtoHeadData regio = new DtoHeadData();
    private Laboratory lab = new Laboratory();
    /**
     * Contact array taken from the temporary patient. Only index 0 is written, for address,
     * postbox and country fields.
     */
    private DtoPatientShow.DtoPatientShowContact[] patientContact;
    /**
     * Receives the license fields 9611 to 9613 in parallel with the three string fields below.
     */
    DtoLicence dtoLicense = new DtoLicence();
    /**
     * Lab entry that fields 8411 to 8480 write into. An 8410 line sets it by key. hasCorrectSize
     * clears it for 3123, 4110, 4133 and 8410, so lab detail lines after those fields are ignored
     * until the next valid 8410.
     */
    private Laboratory.LabValue currentLabValue = null;

    /**
     * Raw, unsplit value of field 203. A later field 220 writes it back as the doctor's last name.
     */
    private String savedDoctorsLastname = "";

    private boolean isBdtVersionFromAisToOld = false;
    private boolean isBdtVersionFromAisNewer = false;
    /**
     * Stays null unless readBdtVersion sees a version that differs from the expected one.
     */
    private String bdtVersionCompareText;

    private String licenseNumber;
    private String licenseHolder;
    private String licenseKey;

    /**
     * Maximum field lengths used by hasCorrectSize and getCutString. The number in each name
     * equals its value.
     */
    private static final int LENGTH_01 = 1;
    private static final int LENGTH_02 = 2;
    private static final int LENGTH_03 = 3;
    private static final int LENGTH_05 = 5;
    private static final int LENGTH_07 = 7;
    private static final int LENGTH_08 = 8;
    private static final int LENGTH_09 = 9;
    private static final int LENGTH_10 = 10;
    private static final int LENGTH_12 = 12;
    private static final int LENGTH_20 = 20;
    private static final int LENGTH_25 = 25;
    private static final int LENGTH_40 = 40;
    private static final int LENGTH_45 = 45;
    private static final int LENGTH_50 = 50;
    private static final int LENGTH_46 = 46;
    private static final int LENGTH_65 = 65;

    /**
     * Uses the IBM850 default encoding. The constructor throws on unreadable files, bad dates,
     * undefined sex, version mismatch or a missing 4106 field.
     */
    public BdtReader(String bdtFilename) throws ParseException, IOException, BdtException {
        openBdtFile(bdtFilename, DEFAULT_FILEENCODING);
    }

    /**
     * A null encoding falls back to IBM850. Any other value is passed on to the file utility
     * unchanged.
     */
    public BdtReader(String bdtFilename, String fileEncoding) throws ParseException, IOException, BdtException {
        if (fileEncoding == null) {
            openBdtFile(bdtFilename, DEFAULT_FILEENCODING);
        } else {
            openBdtFile(bdtFilename, fileEncoding);
        }
    }

    private void openBdtFile(String bdtFilename, String fileEncoding) throws ParseException, IOException, BdtException {
        IFile fileUtilities = new FileUtilities();
        // The cast requires openBufferedReader to return an InputStreamReader or a subclass of it.
        // The try-with-resources closes the file before validation runs.
        try (Reader reader = fileUtilities.openBufferedReader(bdtFilename, fileEncoding)) {
            parseBdt((InputStreamReader) reader);
        } catch (FileNotFoundException e) {
            Logger.getInstance().error(this, "Bdt file not found: " + bdtFilename);
            // Logs the file name, then throws a new FileNotFoundException that carries only the
            // original message.
            throw new FileNotFoundException(e.getMessage());
        }
        // Runs after the reader is closed, so a missing mandatory field fails the whole
        // construction even though all other fields were already stored.
        validateBDT();
    }

    /**
     * Applies only when parseBdt produced a patient. A null or empty insurance kind (field 4106)
     * throws a ParseException with error offset 1. A file without patient data passes.
     */
    private void validateBDT() throws ParseException {
        if (patient != null) {
            if (patient.getInsurancekind() == null || patient.getInsurancekind().isEmpty()) {
                String errorMessage = ERROR_READING_BDT + "\n" + "Das Pflichtfeld \"Abrechnungsbereich\" wurde nicht"
                        + " gesetzt.\n" + BDT_FIELD + " " + "4106";
                ParseException error = new ParseException(errorMessage, 1);
                Logger.getInstance().error(this, errorMessage, error);

                throw error;
            }
        }
    }

    /**
     * Lines are handled strictly in file order, and later values for the same field overwrite
     * earlier ones, except where a case says otherwise. Patient data is first collected in a
     * temporary object and published to the patient field only at the end.
     */
    private void parseBdt(InputStreamReader bufferedReader) throws IOException, ParseException, BdtException {
        String line;
        int toParse = 0;

        LineNumberReader reader = new LineNumberReader(bufferedReader);
        // Every patient field is written to this temporary object so that, afterwards, it can be
        // compared with its freshly created state.
        DtoPatientShow patientTemp = new DtoPatientShow();
        patientContact = patientTemp.getContacts();

        // Standard value for countrycode
        patientTemp.setCountry("D");
        // Hash taken after the default country "D" is set. At the end, an equal hash means nothing
        // changed it per hashCode, and patient then stays null.
        int emptyPatientHashcode = patientTemp.hashCode();
        patientContact[0].setCountrycode("D");
        String fullFieldId = null;
        String fieldValue = null;
        int fieldId = -1;

        // The quick start parameter and the KIM flag are static, so they are reset before reading.
        // Without this, a value from an earlier file would survive when field 0190 or 9614 is absent.
        DtoStartParameter.setQuickStartParameter("");
        DtoStartParameter.setKimActivatedInAIS(false);

        while ((line = reader.readLine()) != null) {

            // Trimming happens before the length check, so leading and trailing blanks count
            // neither towards the minimum nor towards the value.
            line = line.trim();

            // Seven characters are the 3-character length prefix plus the 4-digit ID. Shorter
            // lines have no complete ID and are skipped. The length prefix itself is never checked
            // against the real line length.
            if (line.length() < 7) {
                Logger.getInstance().error(
                        this,
                        "The size of the bdt line '" + line + "' in line number " + reader.getLineNumber()
                                + " is too short. It will be skipped.");
                continue;
            }

            // line auf Fehler bei BDT-Version von cgm1 pruefen
            line = fixBdtVersionError(line);

            // Positions 3 to 6 hold the field ID. For example, "0140102Xyz" gives the ID "0102",
            // which is parsed to 102, and the value "Xyz".
            toParse = 3;
            fullFieldId = line.substring(toParse, toParse + 4);

            // A non-numeric ID keeps -1. That value matches no case in getCutString,
            // hasCorrectSize or the switch, so the line is ignored after the warning.
            fieldId = -1;
            try {
                fieldId = Integer.valueOf(fullFieldId);
            } catch (NumberFormatException e) {
                Logger.getInstance().warn(this, "The fieldId of the bdt file in line '" + line + "' is not valid.");
            }

            fieldValue = line.substring(7, line.length());

            // Cutting runs before the size check. For fields 124, 129, 130, 208, 209 and 3626, the
            // value is already within the limit that hasCorrectSize tests, so those fields pass
            // it.
            fieldValue = getCutString(fieldId, fieldValue);

            if (!hasCorrectSize(fieldId, fieldValue)) {
                continue;
            }

            switch (fieldId) {
            // Setzen der AIS Daten - Hersteller des AIS
            case 102:
                ais.setType(EHeaderData.AIS.toString());
                ais.setCompany(fieldValue);
                break;
            // Setzen der AIS Daten - Produkt des AIS
            case 103:
                ais.setProduct(fieldValue);
                break;
            // Several IDs share one handler, so a file with more than one of them is checked once
            // per field.
            case 110:
            case 1101:
            case 1102:
            case 1103:
                readBdtVersion(fieldValue);
                break;
            // Setzen der AIS Daten - Straße des Herstellers
            case 121:
                // AdressSeparator fills both builders. The builders are declared here and reused
                // by cases 127 and 205, which share the switch scope.
                StringBuilder street = new StringBuilder();
                StringBuilder streetNr = new StringBuilder();
                adressSeparator.separateStreetAndHouseNumber(fieldValue, street, streetNr);
                ais.setStreet(street.toString());
                ais.setStreetNumber(streetNr.toString());
                break;
            // Setzen der AIS Daten - PLZ des Hersteller
            case 122:
                ais.setZipcode(fieldValue);
                break;
            // Setzen der AIS Daten - Stadt des Herstellers
            case 123:
                ais.setResidence(fieldValue);
                break;
            // Setzen der AIS Daten - Sonstiges
            case 124:
                ais.setPhone(fieldValue);
                break;

            case 126:
                regio.setType(EHeaderData.REGIO.toString());
                regio.setCompany(fieldValue);
                break;

            // Setzen der Regio Daten - Straße
            case 127:

                street = new StringBuilder();
                streetNr = new StringBuilder();
                adressSeparator.separateStreetAndHouseNumber(fieldValue, street, streetNr);
                regio.setStreet(street.toString());
                regio.setStreetNumber(streetNr.toString());
                break;

            // Setzen der Regio Daten - PLZ
            case 128:
                regio.setZipcode(fieldValue);
                break;

            // Setzen der Regio Daten - Stadt
            case 129:
                regio.setResidence(fieldValue);
                break;

            // Setzen der Regio Daten - Sonstiges
            case 130:
                regio.setPhone(fieldValue);
                break;

            case 132:
                ais.setVersion(fieldValue);
                DtoStartParameter.setAisVersion(fieldValue);
                break;

            case 190:
                // Overwrites the empty value set before the loop. The size check limits it to two
                // characters.
                DtoStartParameter.setQuickStartParameter(fieldValue);
                break;

            // Setzen der Praxisdaten
            case 201:
                // TODO: wenn die Nummerprüfung Fehler wirft, bleibt das
                // Nummernfeld leer
                try {
                    // If checkInteger throws a NumberFormatException, the practice number is not
                    // set and only a warning with the line number is logged.
                    integerChecker.checkInteger(fieldValue);
                    practice.setNumber(fieldValue);
                } catch (NumberFormatException e) {
                    Logger.getInstance().warn(this,
                            "Line: " + reader.getLineNumber() + " The BSNR: " + fieldValue + "is not a valid number", e);
                }
                break;

            case 203:
                // The raw value is kept before splitting so that a later field 220 can restore it
                // as the last name.
                savedDoctorsLastname = fieldValue;
                StringBuilder firstName = new StringBuilder();
                StringBuilder lastName = new StringBuilder();
                StringBuilder title = new StringBuilder();
                StringBuilder additionalName = new StringBuilder();
                try {
                    // Any exception from the separator, checked or not, aborts the whole parse as
                    // a ParseException for field 203.
                    nameSeparator.separateFullName(fieldValue, firstName, lastName, title, additionalName);
                } catch (Exception e) {
                    String errorMessage = PARSE_ERROR_DOCTOR_NAME + "[" + fieldValue + "]" + "\n" + BDT_FIELD + " "
                            + "203";
                    Logger.getInstance().error(this, errorMessage, e);

                    throw new ParseException(errorMessage, 1);
                }
                // The last name is always overwritten, even with an empty split result. First
                // name, title and additional name are only set when non-empty, so earlier values
                // from fields 219, 220 or 221 survive.
                doctor.setLastname(lastName.toString());
                if (!firstName.toString().isEmpty()) {
                    doctor.setFirstname(firstName.toString());
                }
                if (!title.toString().isEmpty()) {
                    doctor.setTitle(title.toString());
                }
                if (!additionalName.toString().isEmpty()) {
                    doctor.setAdditonalname(additionalName.toString());
                }
                break;

            case 205:
                street = new StringBuilder();
                streetNr = new StringBuilder();
                adressSeparator.separateStreetAndHouseNumber(fieldValue, street, streetNr);
                practice.setStreet(street.toString());
                practice.setStreetnr(streetNr.toString());
                break;

            case 208:

                StringBuilder prefix = new StringBuilder();
                StringBuilder phoneNumber = new StringBuilder();
                adressSeparator.separatePhoneNumber(fieldValue, prefix, phoneNumber);

                // If the separator finds no prefix, numbers longer than four characters are split
                // after the fourth character. For example, "02211234567" gives the prefix "0221"
                // and the number "1234567". Numbers of four characters or fewer are not stored at
                // all.
                if (prefix.toString().length() > 0) {
                    practice.setPhonePrefix(prefix.toString());
                    practice.setPhone(phoneNumber.toString());
                } else {
                    if (phoneNumber.length() > 4) {
                        practice.setPhonePrefix(phoneNumber.toString().substring(0, 4));
                        practice.setPhone(phoneNumber.toString().substring(4, phoneNumber.toString().length()));
                    }
                }
                break;

            case 209:
                StringBuilder prefix2 = new StringBuilder();
                StringBuilder faxNumber = new StringBuilder();
                adressSeparator.separatePhoneNumber(fieldValue, prefix2, faxNumber);

                // Same rule as field 208, applied to the fax number: the first four characters
                // become the prefix when the separator finds none.
                if (prefix2.toString().length() > 0) {
                    practice.setFaxPrefix(prefix2.toString());
                    practice.setFax(faxNumber.toString());
                } else {
                    if (faxNumber.length() > 4) {
                        practice.setFaxPrefix(faxNumber.toString().substring(0, 4));
                        practice.setFax(faxNumber.toString().substring(4, faxNumber.toString().length()));
                    }
                }
                break;

            case 212:
                // TODO: wenn die Nummerprüfung Fehler wirft, bleibt das
                // LANR-Feld leer
                try {
                    // The warning in the catch treats a NumberFormatException as the value not
                    // having the 9-digit length. In that case neither the active LANR nor the
                    // doctor's list is changed.
                    integerChecker.checkInteger(fieldValue, LANR_LENGTH);
                    // Set Active LANR
                    DtoStartParameter.setActiveLANR(fieldValue);
                    // Set LANRs for the DMP
                    ArrayList<String> lanrs = doctor.getLanrs();

                    // Only the first four slots are examined, and the value fills the first
                    // empty one. getLanrs must therefore hold at least four entries.
                    for (int i = 0; i < 4; i++) {
                        if (lanrs.get(i).isEmpty()) {
                            lanrs.set(i, fieldValue);
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                    Logger.getInstance().warn(
                            this,
                            "Line: " + reader.getLineNumber() + " The LANR: " + fieldValue
                            + " does not have a length of: " + LANR_LENGTH, e);
                }
                break;



            case 215:
                // The empty checks in cases 215 to 260 keep a blank field from erasing a value set
                // by an earlier line.
                if (!fieldValue.isEmpty()) {
                    practice.setZipcode(fieldValue);
                }
                break;
            case 216:
                if (!fieldValue.isEmpty()) {
                    practice.setResidence(fieldValue);
                }
                break;
            case 219:
                if (!fieldValue.isEmpty()) {
                    doctor.setTitle(fieldValue);
                }
                break;
            case 220:
                if (!fieldValue.isEmpty()) {
                    doctor.setFirstname(fieldValue);
                    // The whole unsplit 203 value replaces the last name that was split off in
                    // case 203. This only happens when 220 comes after 203 in the file, since the
                    // saved value starts empty.
                    if (!savedDoctorsLastname.isEmpty()) {
                        doctor.setLastname(savedDoctorsLastname);
                    }
                }
                break;
            case 221:
                if (!fieldValue.isEmpty()) {
                    doctor.setAdditonalname(fieldValue);
                }
                break;
            case 229:
                // ID of the assigned doctor from the AIS
                DtoStartParameter.setPhysicianID(fieldValue);
                doctor.setPhysicianIdAis(fieldValue);
                break;
            case 250:
                if (!fieldValue.isEmpty()) {
                    practice.setPracticeName(fieldValue);
                }
                break;

            case 260:
                if (!fieldValue.isEmpty()) {
                    DtoStartParameter.setUserName(fieldValue);
                }
                break;

            // Fields 2002, 4105 and 4134 all set the insurance fund, so the last one in the file
            // wins.
            case 2002:
            case 4105:
            case 4134:
                patientTemp.setInsurancefund(fieldValue);

                break;
            case 3000:
                patientTemp.setPatientAisId(fieldValue);
                break;
            case 3004:
                patientTemp.setPatientAisGuid(fieldValue);
                break;
            case 3006:
                patientTemp.setCmdVersion(fieldValue);
                break;
            case 3100:
                patientTemp.setAdditionalname(fieldValue);
                break;
            case 3101:
                patientTemp.setLastname(fieldValue);
                break;

            case 3102:
                patientTemp.setFirstname(fieldValue);
                break;

            case 3103:
                try {
                    // The date is parsed twice, once to store it and once to compute the age. On a
                    // ParseException the raw string is kept as the birthday and the age stays
                    // unset.
                    patientTemp.setBirthday(UseCalendar.getSimpleDateFormat(fieldValue));
                    // Berechnen des Alters
                    patientTemp
                            .setAge(String.valueOf(UseCalendar.generateAge(UseCalendar.getSimpleDateFormat(fieldValue))));
                } catch (ParseException e) {
                    // Forward original String
                    patientTemp.setBirthday(fieldValue);
                    Logger.getInstance().error(this, "Cannot parse birthday of bdt file.", e);
                }
                break;

            case 3104:
                patientTemp.setTitle(fieldValue);
                break;
            case 3105:
                // Fields 3105 and 3119 both write the insurance number, so whichever comes later
                // in the file wins.
                patientTemp.setInsurancenr(fieldValue);
                break;
            case 3107:
                patientContact[0].setStreet(fieldValue);
                break;
            case 3108:
                patientTemp.setInsurancetype(fieldValue);
                break;
            case 3109:
                patientContact[0].setStreetnr(fieldValue);
                break;
            case 3110:
                // Matching ignores case, and "un" is stored as "n". A value of "u" aborts the
                // parse with a BdtException. Any other value leaves the gender unset.
                if (fieldValue.equalsIgnoreCase("m")) {
                    patientTemp.setGender("m");
                } else if (fieldValue.equalsIgnoreCase("w")) {
                    patientTemp.setGender("w");
                } else if (fieldValue.equalsIgnoreCase("x")) {
                    patientTemp.setGender("x");
                } else if (fieldValue.equalsIgnoreCase("un")) {
                    patientTemp.setGender("n");
                } else if (fieldValue.equalsIgnoreCase("u")) {
                    throw new BdtException(BdtException.SEX_UNDEFINED);
                }
                break;
            case 3112:
                patientContact[0].setZipcode(fieldValue);
                break;
            case 3113:
                patientContact[0].setResidence(fieldValue);
                break;
            case 3114:
                // "DE" becomes "D" before the value is stored as both the patient country and the
                // contact country code, replacing the default "D" set earlier.
                fieldValue = replaceDeWithD(fieldValue);
                patientTemp.setCountry(fieldValue);
                patientContact[0].setCountrycode(fieldValue);
                break;
            case 3115:
                patientContact[0].setAdressline(fieldValue);
                break;
            case 3116:
                patientTemp.setWop(fieldValue);
                break;
            case 3119:
                patientTemp.setInsurancenr(fieldValue);
                break;
            case 3120:
                patientTemp.setHeadword(fieldValue);
                break;
            case 3121:
                patientContact[0].setPostboxzipcode(fieldValue);
                break;
            case 3122:
                patientContact[0].setPostboxresidence(fieldValue);
                break;
            case 3123:
                patientContact[0].setPostboxzipnumber(fieldValue);
                break;
            case 3124:
                patientContact[0].setPostboxcountrycode(fieldValue);
                break;
            case 3431:
                lab.setAugenBefund(fieldValue);
                break;
            case 3432:
                lab.setPhysicalExamination(fieldValue);
                break;
            case 3435:
                lab.setTechnicalExamination(fieldValue);
                break;
            case 3437:
                // The first non-empty 3437 value goes to agreement 1, and every later one
                // overwrites agreement 2. This relies on getAgreement1 returning an empty string,
                // not null, before any value is set.
                if (lab.getAgreement1().isEmpty()) {
                    lab.setAgreement1(fieldValue);
                } else {
                    lab.setAgreement2(fieldValue);
                }
                break;
            case 3622:
                lab.setHeight(fieldValue);
                break;
            case 3623:
                lab.setWeight(fieldValue);
                break;
            case 3626:
                // Writes to contact 0 of the temporary patient only when the DMP-style phone parse
                // succeeds. The value has already been cut to at most 25 characters.
                readPhoneNumber(fieldValue, patientTemp);
                break;
            case 3917:
                lab.setSmoker(fieldValue);
                break;
            case 4104:
                patientTemp.setCardnr(fieldValue);
                break;
            case 4106:
                patientTemp.setInsurancekind(fieldValue);
                break;
            case 4109:
                // Unlike the birthday, a ParseException from these date fields (4109, 4110, 4133,
                // 6200) is not caught. It ends the parse and propagates out of the constructor.
                patientTemp.setCardreaddate(UseCalendar.getSimpleDateFormat(fieldValue));
                break;
            case 4110:
                patientTemp.setCardvalidity(UseCalendar.getSimpleDateFormat(fieldValue));
                break;
            case 4111:
                patientTemp.setInsuranceik(fieldValue);
                break;
            case 4131:
                patientTemp.setCustompersongroup(fieldValue);
                break;
            case 4132:
                // A non-numeric value throws a NumberFormatException, which is not caught here and
                // leaves the constructor.
                patientTemp.setDmpidentification(Integer.parseInt(fieldValue));
                break;
            case 4133:
                patientTemp.setInsurancebegin(UseCalendar.getSimpleDateFormat(fieldValue));
                break;
            case 6200:
                lab.setGeneralDate(UseCalendar.getSimpleDateFormat(fieldValue));
                break;
            case 6230:// blood pressure
                // Only a value with exactly one slash is used. For example, "130/80" gives
                // systolic 130 and diastolic 80, while "130" or "130/80/1" sets nothing.
                String[] split = fieldValue.split("/");
                if (split.length == 2) {
                    lab.setBloodPressureSys(split[0]);
                    lab.setBloodPressureDiast(split[1]);
                }
                break;
            case 8410:
                // The key is upper-cased before the lookup. An unknown key yields null, so the
                // following lab detail lines are dropped until another 8410 line selects a known
                // key.
                String key = fieldValue.toUpperCase();
                currentLabValue = lab.getLabValueMap().get(key);
                break;
            case 8411:
                // Each lab detail case writes only while an 8410 entry is selected.
                if (currentLabValue != null) {
                    currentLabValue.setNameLong(fieldValue);
                }
                break;
            case 8416:
                lab.setHypoglykamien(fieldValue);
                break;
            case 8420:
                if (currentLabValue != null) {
                    currentLabValue.setValue(fieldValue);
                }
                break;
            case 8421:
                if (currentLabValue != null) {
                    currentLabValue.setUnit(fieldValue);
                }
                break;
            case 8422:
                if (currentLabValue != null) {
                    currentLabValue.setLimiter(fieldValue);
                }
                break;
            case 8432:
                if (currentLabValue != null) {
                    currentLabValue.setDate(fieldValue);
                }
                break;
            case 8433:
                if (currentLabValue != null) {
                    currentLabValue.setWithDrawalTime(fieldValue);
                }
                break;
            case 8460:
                if (currentLabValue != null) {
                    currentLabValue.setStandardValue(fieldValue);
                }
                break;
            case 8480:
                if (currentLabValue != null) {
                    currentLabValue.setValueText(fieldValue);
                }
                break;
            case 9609:
                DtoStartParameter.setWorkstationId(fieldValue);
                break;
            case 9610:
                DtoStartParameter.setHostIdAis(fieldValue);
                break;
            case 9611:
                dtoLicense.setLicencenumber(fieldValue);
                licenseNumber = fieldValue;
                break;
            case 9612:
                dtoLicense.setLicenceholder(fieldValue);
                licenseHolder = fieldValue;
                break;
            case 9613:
                dtoLicense.setLicencekey(fieldValue);
                licenseKey = fieldValue;
                break;
            case 9614:
                // Only "1" switches KIM on; every other value switches it off.
                DtoStartParameter.setKimActivatedInAIS(fieldValue.equalsIgnoreCase("1"));
                break;
            case 9615:
                DtoStartParameter.setKimUserName(fieldValue);
                break;
            case 9616:
                DtoStartParameter.setKimMailPath(fieldValue);
                break;
            case 9617:
                try {
                    // A number that is not valid for the enum is handled by
                    // ETelemetryLoggingLevel.getEnum. Only non-numeric text falls back to DISABLED
                    // here.
                    DtoStartParameter.setTelemetryLoggingLevel(ETelemetryLoggingLevel.getEnum(Integer
                            .parseInt(fieldValue)));
                } catch (NumberFormatException e) {
                    DtoStartParameter.setTelemetryLoggingLevel(ETelemetryLoggingLevel.DISABLED);
                    Logger.getInstance().error(this, "Telemetry Activation Level is not a number: " + fieldValue);
                }
                break;
            case 9618:
                DtoStartParameter.setTelemetryEnvironment(ETelemetryEnvironment.getEnvironmentByString(fieldValue));
                break;
            case 9619:
                DtoStartParameter.setTelemetryUserId(fieldValue);
                break;
            case 9620:
                DtoStartParameter.setTelemetryWorkplaceId(fieldValue);
                break;
            default:
                break;
            }

        }

        // The record type is derived from whether a card read date (field 4109) was stored: no
        // date means manually inserted, otherwise card read.
        if (patientTemp.getCardreaddate() == null || patientTemp.getCardreaddate().isEmpty()) {
            patientTemp.setRecordtyp(ERecordtype.MANUALLY_INSERTED.getRecordNumber());
        } else {
            patientTemp.setRecordtyp(ERecordtype.CARDREAD.getRecordNumber());
        }

        // If the temporary patient hashes the same as its fresh state, patient stays null.
        // validateBDT then skips its check and getPatient returns null.
        if (patientTemp.hashCode() != emptyPatientHashcode) {
            patient = patientTemp;
        }
    }

    /**
     * Protected so that subclasses can change how field 3626 is split. A failed parse leaves the
     * contact phone untouched.
     */
    protected void readPhoneNumber(String fieldValue, DtoPatientShow patientTemp) {
        StringBuilder prefix;
        StringBuilder phoneNumber;

        // Setzen der Telefonnummer.
        prefix = new StringBuilder();
        phoneNumber = new StringBuilder();
        // The separator reports success through its return value and fills the two builders, which
        // are only read when it returns true.
        if (adressSeparator.parsePhoneNumberTheDMPWay(fieldValue, prefix, phoneNumber)) {
            patientTemp.getContacts()[0].setPhonePrefix(prefix.toString());
            patientTemp.getContacts()[0].setPhone(phoneNumber.toString());
        }
    }

    /**
     * Damit das Feld "0110" verarbeitet werden kann, wird eine Zeile, deren Feldkennung ab Position 3 mit "110"
     * beginnt, korrigiert: Die ID wird auf "0110" gesetzt und der Rest der Zeile als Wert angehängt.
     * 
     * @param line
     *            in der BDT
     */
    private String fixBdtVersionError(String line) {
        // The test looks only at three characters, so IDs 1101 to 1103 also match. For example,
        // "0141101Xyz" becomes "0140110" followed by "1Xyz", which moves the fourth ID digit to
        // the front of the value. The length prefix is kept unchanged while the line grows by one
        // character.
        if (line.substring(3, 6).equals("110")) {
            String präfix = line.substring(0, 3);
            String fieldValue = line.substring(6, line.length());
            line = präfix + "0" + "110" + fieldValue;
        }
        return line;
    }

    /**
     * Es wird die BDT-Version aus der BDT gelesen und mit der Version in der DMP-Registry-Verglichen. Kommt es da zu
     * einer Diskrepanz, wird je nach Version entweder ein Fehler geworfen und somit der Import nicht gezogen oder
     * einfach nur ein Debug-Logeintrag geschrieben.
     *
     * @throws BdtException
     */
    private void readBdtVersion(String readBdtVersion) throws BdtException {
        // Equal strings skip all parsing and go straight to marking the version present. For
        // example, "3.0" against "3.0" never reaches Float.parseFloat.
        try {
            String bdtVersion = BDT_VERSION.getValueAsString();

            if (!StringUtils.equals(readBdtVersion, bdtVersion)) {

                Float read = Float.parseFloat(readBdtVersion);
                Float should = Float.parseFloat(bdtVersion);

                // Only the integer part counts as the major version. For example, "2.9" against
                // "3.0" gives majors 2 and 3 and throws the too-old exception, while "3.1" against
                // "3.0" passes silently.
                int iReadMajorVersion = read.intValue();
                int iShouldMajorVersion = should.intValue();

                // The text is set before any exception is thrown, so the exception message and
                // getBdtVersionCompareText share the same wording.
                setBdtVersionCompareText(readBdtVersion, bdtVersion);

                if (!(iReadMajorVersion > iShouldMajorVersion)) {
                    if (!(iReadMajorVersion < iShouldMajorVersion)) {
                        // Same major but a lower minor version is accepted with only a debug log.
                        // For example, "3.0" read against "3.1" expected.
                        if (read < should) {
                            // reduction in minor version, but ok
                            Logger.getInstance().debug(this,
                                    "BDT-Version AIS: " + read + " // BDT-Version DMP: " + should);
                        }
                    } else {
                        throw new BdtException(
                                BdtException.AIS_TO_OLD + BdtException.BDT_FILE_TO_OLD + bdtVersionCompareText);
                    }
                } else {
                    throw new BdtException(
                            BdtException.AIS_TO_NEW + BdtException.BDT_FILE_TO_NEW + bdtVersionCompareText);
                }
            }
            // Version is presented so it is found from now on
            isBdtVersionPresent = true;

        } catch (NumberFormatException exception) {
            // A non-numeric version is only logged, so import continues without marking the
            // version present.
            Logger.getInstance().error(this, "Error while reading bdt-version: " + exception);
        }
    }

    private String replaceDeWithD(String countryCode) {
        // The comparison is case-sensitive, so "de" is returned unchanged.
        if (countryCode.equals("DE")) {
            return "D";
        } else {
            return countryCode;
        }
    }

    @Override
    public DtoPatientShow getPatient() {
        // Null when the file had no patient data that changed the temporary object's hash.
        return patient;
    }

    @Override
    public DtoDoctorShow getDoctor() {
        return doctor;
    }

    @Override
    public DtoPracticeShow getPractice() {
        return practice;
    }

    @Override
    public DtoHeadData getAis() {
        return ais;
    }

    @Override
    public DtoHeadData getRegio() {
        return regio;
    }

    public Laboratory getLaboratory() {
        return lab;
    }

    /**
     * BDT-files has only a maximum length for each field. Sometimes the field is longer that it is allowed. This
     * methods checks the length of values with a switch-case for each field. When the field has values that are too
     * long then a warning is logged and false is returned. It returns true if the length is ok or the length of the
     * field is not checked.
     *
     * @param fieldId
     * @param fieldValue
     * @return True if the field is ok. Otherwise false;
     */
    private boolean hasCorrectSize(int fieldId, String fieldValue) {
        // Returning true lets the line through. Returning false makes parseBdt skip it with a
        // warning, leaving the earlier value of that field in place.
        int size = -1;
        switch (fieldId) {
        case 101:
        case 211:
        case 3114:
            size = LENGTH_03;
            break;
        case 102:
        case 103:
        case 126:
        case 129:
        case 203:
        case 220:
        case 221:
        case 250:
        case 3100:
            size = LENGTH_65;
            break;
        case 121:
        case 127:
        case 205:
        case 206:
        case 3107:
            size = LENGTH_46;
            break;
        case 122:
        case 128:
        case 3000:
        case 3119:
        case 3121:
        case 6230:
        case 8420:
        case 8433:
            size = LENGTH_10;
            break;
        case 123:
        case 124:
        case 130:
        case 3120:
        case 3622:
        case 3623:
        case 8460:
        case 8480:
            size = LENGTH_20;
            break;
        case 132:
        case 3113:
        case 3115:
        case 3122:
            size = LENGTH_40;
            break;
        case 190:
        case 3108:
        case 3110:
        case 4131:
        case 4132:
            size = LENGTH_02;
            break;
        case 201:
        case 212:
        case 4111:
            size = LENGTH_09;
            break;
        case 208:
        case 209:
            size = LENGTH_20;
            break;
        case 219:
        case 3104:
            size = LENGTH_25;
            break;
        case 2002:
        case 3101:
        case 3102:
        case 4105:
        case 4134:
            size = LENGTH_45;
            break;
        case 3103:
            size = LENGTH_08;
            break;
        case 3105:
            size = LENGTH_12;
            break;
        case 3109:
            size = LENGTH_09;
            break;
        case 3112:
            size = LENGTH_07;
            break;
        case 3116:
        case 4106:
        case 8422:
            size = LENGTH_02;
            break;
        case 3123:
        case 4110:
        case 4133:
        case 8410:
            size = LENGTH_09;
            // This side effect of a size check ends the current lab entry. For 8410 it runs before
            // parseBdt looks up the new key, and an 8410 value longer than nine characters leaves
            // no entry selected.
            if (currentLabValue != null) {
                currentLabValue = null;
            }
            break;
        case 3124:
            size = LENGTH_03;
            break;
        case 3431:
        case 3432:
        case 3437:
            size = LENGTH_50;
            break;
        case 3626:
            size = LENGTH_25;
            break;
        // These IDs, like any ID not listed at all, have no length limit.
        case 3630:
        case 4109:
        case 6200:
        case 8000:
        case 8100:
        case 8432:
        case 9100:
            return true;
        case 3917:
            size = LENGTH_01;
            break;
        case 4104:
            size = LENGTH_05;
            break;
        case 8421:
            size = LENGTH_20;
            break;
        default:
            return true;
        }

        // The trimmed length is tested but the untrimmed value is stored. For example, a 3110
        // value of "un" (length 2) passes, while "unk" is rejected.
        if (fieldValue.trim().length() <= size) {
            return true;
        } else {

            Logger.getInstance().warn(this,
                    "FieldId: " + fieldId + " is ignored because it is longer than: " + size);

            return false;
        }
    }

    /**
     * Kürzt zu lange Werte einiger Felder (v. a. Telefon-Nr.): zuerst werden Leerzeichen entfernt, ist der Wert dann
     * noch zu lang, wird er abgeschnitten.
     *
     * @param fieldId
     * @param fieldValue
     * @return der ggf. gekürzte Wert
     */
    private String getCutString(int fieldId, String fieldValue) {
        // Only fields 124, 129, 130, 208, 209 and 3626 are cut. All other IDs keep size -1, and
        // the size > 0 test leaves them unchanged.
        int size = -1;
        switch (fieldId) {
        case 124:
        case 129:
        case 130:
        case 208:
        case 209:
            size = LENGTH_20;
            break;
        case 3626:
            size = LENGTH_25;
            break;
        default:
            break;
        }

        // Spaces are removed first, and the value is cut only if it is still too long. For
        // example, a 23-character phone value with five spaces becomes 18 characters and is kept
        // whole. A 30-digit value without spaces is cut to its first 20.
        if (fieldValue.trim().length() > size && size > 0) {
            fieldValue = fieldValue.replace(" ", "");
            if (fieldValue.trim().length() > size) {
                fieldValue = fieldValue.substring(0, size);
            }
        }

        return fieldValue;
    }

    public boolean isBdtVersionFromAisToOld() {
        return isBdtVersionFromAisToOld;
    }

    public boolean isBdtVersionFromAisNewer() {
        return isBdtVersionFromAisNewer;
    }

    /**
     * Null unless the file's BDT version differed from the expected one.
     */
    public String getBdtVersionCompareText() {
        return bdtVersionCompareText;
    }

    /**
     * The license getters return null when the matching field 9611, 9612 or 9613 was absent.
     */
    public String getLicenseNumber() {
        return licenseNumber;
    }

    public String getLicenseHolder() {
        return licenseHolder;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    /**
     * Builds the German comparison text with the read value first and the expected value second.
     * readBdtVersion appends it to the version exceptions.
     */
    private void setBdtVersionCompareText(String aisBdtVersion, String dmpBdtVersion) {
        bdtVersionCompareText = "\n" + "BDT-Schnittstellen-Version" + " " + "[ Gelesener Wert: " + aisBdtVersion + " - "
                + "Erwarteter Wert " + ": " + dmpBdtVersion + " ]\n";
    }

    /**
     * True once a version field matched the expected version or differed only acceptably. It stays
     * false when no version field was present or it could not be parsed.
     */
    public boolean isBdtVersionPresent() {
        return isBdtVersionPresent;
    }
}
