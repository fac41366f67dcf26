/*
 * Reads a line-oriented text file and turns it into a Patient. The read method decodes the file as
 * IBM850 and loops over it line by line. Each line carries a four-digit field code at characters 3
 * to 6, followed by its value, and the switch routes that value into one of three objects held as
 * final fields: person, adress and kvk. These objects are created once per parser and read never
 * resets them, so a second read on the same instance only overwrites the fields whose codes appear
 * again. Call getPatient after read: it checks the policy number, derives the cost unit string and
 * bundles the three objects.
 */
package com.cg.cgsw.device.cardreader.serial;

import com.cg.cgsw.dmp.objectcollection.dto.enums.ERecordtype;
import com.cg.cgsw.dmp.objectcollection.entities.Adress;
import com.cg.cgsw.dmp.objectcollection.entities.KVK;
import com.cg.cgsw.dmp.objectcollection.entities.Patient;
import com.cg.cgsw.dmp.objectcollection.entities.Person;
import com.cg.cgsw.utilities.api.IFile;
import com.cg.cgsw.utilities.date.UseCalendar;
import com.cg.cgsw.utilities.file.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

/**
 * The Class SerialCardReaderParser.
 */
public class SerialCardReaderParser
{
	
	/** The person. */
	private final Person person = new Person();
	
	/** The adress. */
	private final Adress adress = new Adress();

	/** The kvk. */
	private final KVK kvk = new KVK();

	/**
	 * Read.
	 *
	 * @param bdtFilePath the bdt file path
	 * @throws IOException if the file cannot be read
	 */
	public void read(String bdtFilePath) throws IOException
	{
		IFile fileUtilities = new FileUtilities();
		File f = new File(bdtFilePath);
		// A missing file throws IllegalArgumentException before any reader is opened, so nothing
		// is left to close.
		if (!f.exists())
		{
			throw new IllegalArgumentException(f.getAbsolutePath() + " does not exist");
		}
		Reader breader = fileUtilities.openBufferedReader(f.getAbsolutePath(), "IBM850");

		try (LineNumberReader lreader = new LineNumberReader(breader))
		{
			String line;
			// The country is set to "D" before any line is read, so it stays unless a 3114 line
			// overrides it.
			adress.setCountry("D"); //Default Germany
			while ((line = lreader.readLine()) != null)
			{
				line = line.trim();
				// After trimming, a line needs at least seven characters for substring(3, 7), so
				// shorter lines are skipped. For example, "0143101Meier" gives code 3101 and data
				// "Meier". A non-numeric code throws NumberFormatException, which aborts the read.
				if (line.length() > 6)
				{
					// characters 3..6 hold the field code, the rest is the value
					int code = Integer.parseInt(line.substring(3, 7));
					String data = line.substring(7).trim();
					// Codes without a case are ignored. When a code repeats, the last value read
					// wins.
					switch (code)
					{
						case 2002:
						{
							kvk.setHealthInsurance(data);
							break;
						}
						case 3100:
						{
							person.setAdditionalname(data);
							break;
						}
						case 3101:
						{
							person.setLastname(data);
							break;
						}
						case 3102:
						{
							person.setFirstname(data);
							break;
						}
						case 3103:
						{
							person.setBirthdate(UseCalendar.getSimpleDateFormat(data));
							break;
						}
						case 3104:
						{
							person.setTitle(data);
							break;
						}
						case 3105:
						{
							// Codes 3105 and 3119 both write the policy number, so whichever
							// appears later in the file is kept.
							kvk.setInsurancePolicyNumber(data);
							break;
						}
						case 3107:
						{
							adress.setStreet(data);
							break;
						}
						case 3108:
						{
							kvk.setInsurancetype(data);
							break;
						}
						case 3109:
						{
							adress.setHousenumber(data);
							break;
						}
						case 3110:
						{
							// Only m, w, x or n are accepted, in any case, and stored in
							// lowercase, so "W" becomes "w". Any other value leaves the sex
							// unchanged.
							if(data.equalsIgnoreCase("m"))
								person.setSex("m");
							else if(data.equalsIgnoreCase("w"))
							  person.setSex("w");
							else if(data.equalsIgnoreCase("x"))
							  person.setSex("x");
							else if(data.equalsIgnoreCase("n"))
								  person.setSex("n");
							break;
						}
						case 3112:
						{
							adress.setPostcode(data);
							break;
						}
						case 3113:
						{
							adress.setCity(data);
							break;
						}
						case 3114:
						{
							adress.setCountry(data);
							break;
						}
						case 3115:
						{
							adress.setAdressline(data);
							break;
						}
						case 3116:
						{
							kvk.setInsuranceArea(data);
							break;
						}
						case 3119:
						{
							kvk.setInsurancePolicyNumber(data);
							break;
						}
						case 3120:
						{
							person.setHeadword(data);
							break;
						}
						case 3121:
						{
							adress.setPostboxzipcode(data);
							break;
						}
						case 3122:
							adress.setPostboxresidence(data);
							break;
						case 3123:
						{
							adress.setPostboxzipnumber(data);
							break;
						}
						case 3124:
						{
							adress.setPostboxcountrycode(data);
							break;
						}
						case 4104:
						{
							kvk.setCardNumber(data);
							break;
						}
						case 4106:
						{
							kvk.setCostUnitString(data);
							break;
						}
						case 4109:
						{
							kvk.setDateofread(UseCalendar.getSimpleDateFormat(data));
							break;
						}
						case 4110:
						{
							kvk.setValidUntil(UseCalendar.getSimpleDateFormat(data));
							break;
						}
						case 4111:
						{
							kvk.setHealthInsuranceId(data);
							break;
						}
						case 4131:
						{
							kvk.setCustompersongroup(data);
							break;
						}
						case 4132:
						{
							// A non-numeric 4132 value throws NumberFormatException and ends the
							// read.
							kvk.setDmpidentification(Integer.parseInt(data));
							break;
						}
						case 4133:
						{
							kvk.setInsurancebegin(UseCalendar.getSimpleDateFormat(data));
							break;
						}
					}
				}
			}
		}
		breader.close();
	}

	/**
	 * Gets the patient.
	 *
	 * @return the patient, or null if no insurance policy number was read
	 */
	public Patient getPatient()
	{
		// With an empty policy number no Patient is built.
		if (kvk.getInsurancePolicyNumber().isEmpty())
		{
			return null;
		}
		Patient patient = new Patient();
		patient.setPerson(person);
		
		// These rules run in order and each later one overrides the earlier ones. For example, an
		// empty cost unit with person group "6" first becomes "00" and then "02". Groups "7" and
		// "8" give "01", and group "4" gives "00".
		if(kvk.getCostUnitString().isEmpty())
			kvk.setCostUnitString("00");
		if (kvk.getCustompersongroup().equals("7") || kvk.getCustompersongroup().equals("8"))
			kvk.setCostUnitString("01");
		if (kvk.getCustompersongroup().equals("4"))
			kvk.setCostUnitString("00");
		if (kvk.getCustompersongroup().equals("6"))
			kvk.setCostUnitString("02");

		// The final override sets "00" when a read date is present, the person group is empty and
		// the DMP identification is above zero.
		if (!kvk.getDateofread().isEmpty() && kvk.getCustompersongroup().isEmpty() &&kvk.getDmpidentification() > 0)
			kvk.setCostUnitString("00");

		// Every call stamps the card with the CARDREAD record number, whatever the file contained.
		kvk.setRegistationtyp(ERecordtype.CARDREAD.getRecordNumber());

		patient.setCard(kvk);
		patient.setPrimAddress(adress);
		return patient;
	}
}
