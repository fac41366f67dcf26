/*
 * Builds a health pass by writing the DTO's values to a temporary semicolon-separated CSV and then
 * starting the serial letter helper with the Word document and that CSV. createPass only goes on
 * when the registry check finds Word. It picks the yearly or the quarterly layout by pass type.
 * Each layout writes a header row of field names and one data row. Every value in the data row is
 * read by reflection from the getter "get" plus that header name. An empty path between the steps
 * means failure, so Word is not started.
 */
package com.cg.cgsw.communication.file;

import com.cg.cgsw.dmp.objectcollection.dto.DtoPassData;
import com.cg.cgsw.dmp.objectcollection.dto.enums.EHealthPassType;
import com.cg.cgsw.utilities.date.UseCalendar;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;
import com.cg.cgsw.utilities.process.ProcessManager;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Class to create health passes in Word from CSV files.
 * 
 *
 */
public class HealthPassMSWord {

	/**
	 * Creates Document for printing.
	 * @param printData
	 * 				Object that contains Data.
	 * @param wordPath
	 * 				Path to the Word document.
	 * @return
	 * 			true if word is installed and the helper was started, else false.
	 */
	public boolean createPass(DtoPassData printData, String wordPath) {
		// An empty path means no CSV was written. Word is then not started and false is returned.
		String csvFile="";
		// create csv file for serial letters
		if(new MicrosoftWordChecker().isWordInstalled()){						
			// Any pass type other than GENERAL gets the quarterly layout.
			if (printData.getPASS_TYPE()==EHealthPassType.GENERAL) {
				csvFile = createJahrCSVFile(printData);
			} else {
				csvFile = createQuartalCSVFile(printData);
			}
			// The CSV builders return "" after an IOException, so a failed write ends here with
			// false.
			if (!csvFile.isEmpty()) {
				return communicateWithWordToCreateHealthPass(printData.getPASS_TYPE(), csvFile, wordPath);

			}
		}
		return false;		
	}

	private String createJahrCSVFile(DtoPassData printData) {
		FileWriter fileWriter;
		File outputFile = null;
		String retPath = "";
		try {
			// The temp name gets a generated part, and the file is removed when the JVM exits.
			outputFile = File.createTempFile("jahrDiabetesPassData", ".csv");
			outputFile.deleteOnExit();
			fileWriter = new FileWriter(outputFile);
			// Values are written raw, with no quoting or escaping, so a value holding ';' would
			// span two columns.
			CSVWriter csvWriter = new CSVWriter(fileWriter,';',CSVWriter.NO_QUOTE_CHARACTER,CSVWriter.NO_ESCAPE_CHARACTER
					, "\r\n");
			// Each header name is also a getter suffix and must match the DTO's getter exactly as
			// spelled, so PASS_YEAR is read through getPASS_YEAR.
			String[] firstLine = "PASS_YEAR;WIEGHT;BLOOD_PRESSURE_S;BLOOD_PRESSURE_D;GLUCOSE_FROM;GLUCOSE_UNTIL;GLUCOSE_UNIT;HBA1C;HBA1C_UNIT;SELFCONTROL;INJECTION_LOCATIONS;SMOKING;CHOLESTERIN;CHOLESTERIN_UNIT;HDL_CHOLESTERIN;LDL_CHOLESTERIN;HLDL_CHOLESTERIN_UNIT;TRIGLYCERIDE;TRIGLYCERIDE_UNIT;MIKROALBUMINURIE;SERUM_KREATININ;SERUM_KREATININ_UNIT;AUGENBEFUND"
					.split(";");
			csvWriter.writeNext(firstLine);
			ArrayList<String> line = new ArrayList<String>();
			// Each header yields one value, so the data row always has as many columns as the
			// header. Null or empty values become "".
			for(int i=0; i < firstLine.length; i++){
				String retVal = callGetMethod(printData, firstLine[i]); 
				if(StringUtils.isNotEmpty(retVal)){ 
				line.add(retVal);
				} else {
					line.add("");
				}
			}
			csvWriter.writeNext(line.toArray(new String[line.size()]));
			// Closing flushes the two rows before the path is handed back.
			csvWriter.close();
			retPath = outputFile.getAbsolutePath();
		} catch (IOException e) {
			Logger.getInstance().error(this, "Could not write csv: " + (outputFile != null ? outputFile.getAbsolutePath() : ""), e);
		}
		
		return retPath;
	}
	
	private String createQuartalCSVFile(DtoPassData printData) {
		FileWriter fileWriter;
		File outputFile = null;
		String retPath = "";
		try {
			outputFile = File.createTempFile("quartalDiabetesPassData", ".csv");
			outputFile.deleteOnExit();
			fileWriter = new FileWriter(outputFile);
			CSVWriter csvWriter = new CSVWriter(fileWriter,';',CSVWriter.NO_QUOTE_CHARACTER,CSVWriter.NO_ESCAPE_CHARACTER
					, "\r\n");
			// DAY and MONTH are turned by callGetMethod into a day and a month through
			// UseCalendar.
			String[] firstLine = "DAY;MONTH;WIEGHT;WAIST_SIZE;AGREEMENT;AGREEMENT2;BLOOD_PRESSURE_S;BLOOD_PRESSURE_D;GLUCOSE_FROM;GLUCOSE_UNTIL;GLUCOSE_UNIT;HBA1C;HBA1C_UNIT;HYPOGLYKAMIEN;SELFCONTROL;INJECTION_LOCATIONS;SMOKING;CHOLESTERIN;CHOLESTERIN_UNIT;HDL_CHOLESTERIN;LDL_CHOLESTERIN;HLDL_CHOLESTERIN_UNIT;TRIGLYCERIDE;TRIGLYCERIDE_UNIT;MIKROALBUMINURIE;EGFR;SERUM_KREATININ;SERUM_KREATININ_UNIT;AUGENBEFUND;PHYSICAL_EXAMINATION;FOOT;ILLNESS;INVESTIGATION;WELL_BEING"
					.split(";");
			csvWriter.writeNext(firstLine);
			ArrayList<String> line = new ArrayList<String>();
			for(int i=0; i<firstLine.length; i++){
				String retVal = callGetMethod(printData, firstLine[i]); 
				if(StringUtils.isNotEmpty(retVal)){ 
				line.add(retVal);
				} else {
					line.add("");
				}
			}
			csvWriter.writeNext(line.toArray(new String[line.size()]));
			csvWriter.close();
			retPath = outputFile.getAbsolutePath();
		} catch (IOException e) {
			Logger.getInstance().error(this, "Could not write csv: " + (outputFile != null ? outputFile.getAbsolutePath() : ""), e);
		}
		
		return retPath;
	}
	
	/**
	 * Calls getter method with name of field.
	 * @param dto
	 * 			Object which has to be checked.
	 * @param fldName
	 * 			Name of the field.
	 * @return
	 * 			Field value as String else "";
	 */
	private String callGetMethod(Object dto, String fldName){
		// getDeclaredMethods lists only methods declared in the DTO's own class, so a getter
		// inherited from a superclass is not found and yields "".
		Class<? extends Object> c = dto.getClass();
        Method[] m = c.getDeclaredMethods();
        Method method = null;
        // For example, "HBA1C" becomes "getHBA1C". The name comparison is exact and
        // case-sensitive.
        String getterName = "get"+fldName;
        for(int i=0; i < m.length; i++){
        	if(m[i].getName().equals(getterName)){
        		method = m[i];
        		try {
        			// The getter is called once for the null check and again to get the value. A
        			// null result falls through to the final "".
        			if(method.invoke(dto)!=null){
        				if(fldName.equals("DAY")){
        					// The getter's string goes through UseCalendar.getDay, and the result
        					// is turned into text by joining it with "".
        					return ""+UseCalendar.getDay(method.invoke(dto).toString());
        				} else if(fldName.equals("MONTH")){
        					return ""+UseCalendar.getMonth(method.invoke(dto).toString());
        				} else {
        				return method.invoke(dto).toString();
        				}
        			}        			
				} catch (IllegalAccessException e) {					
					// Failures are logged and the loop goes on, so the field ends up as "" unless
					// a later method returns a value.
					Logger.getInstance().error(this, e.getMessage() , e);
				} catch (InvocationTargetException e) {
					Logger.getInstance().error(this, e.getMessage() , e);					
				} catch (NullPointerException e) {
					Logger.getInstance().error(this, e.getMessage(), e);
				} catch (ClassCastException e) {
					Logger.getInstance().error(this, e.getMessage(), e);
				}
            
        	}        	       	   
        }
		// Reached when no getter matched, the getter returned null, or the call failed.
		return "";
	}	

	private boolean communicateWithWordToCreateHealthPass(EHealthPassType hpassType, String fileCSV, String wordPath) {
		// Command: helper exe, then /d with the document path and /c with the CSV path. Each is
		// handed over as one part, so the paths may contain blanks.
		List<String> process = new ArrayList<String>();
		process.add(EPathManager.PATH_SERIAL_LETTER_EXE.getPath());
		process.add("/d" + wordPath);
		process.add("/c" + fileCSV);
		try {
			// True means only that the start did not throw an IOException. It does not mean the
			// helper finished the document.
			ProcessManager.startProcess(this, process, 0);
		} catch (IOException e) {
			Logger.getInstance().error(this, "Could not find the serialletter.exe or Worddocument " + 
					                   wordPath , e);
			return false;
		}
		return true;
	}

}
