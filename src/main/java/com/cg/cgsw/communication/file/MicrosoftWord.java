package com.cg.cgsw.communication.file;

import com.cg.cgsw.communication.api.IMicrosoftWord;
import com.cg.cgsw.dmp.objectcollection.dto.DtoSerialLetter;
import com.cg.cgsw.utilities.logger.Logger;
import com.cg.cgsw.utilities.path.EPathManager;
import com.cg.cgsw.utilities.process.ProcessManager;
import com.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MicrosoftWord implements IMicrosoftWord{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean createSerialLetter(Collection<DtoSerialLetter> dtoCollection, File serialLetterMaster) {
		// The CSV is always written before the helper starts, because the helper reads that file.
		// False when the CSV cannot be written or the helper cannot be started.
		if(new MicrosoftWordChecker().isWordInstalled()){
			return createCSVFile(dtoCollection)
					&& communicateWithWordToCreateSerialLetter(serialLetterMaster);
		}
		return false;		
	}

	private boolean communicateWithWordToCreateSerialLetter(File serialLetterMaster) {
		List<String> process = new ArrayList<String>();
		process.add(EPathManager.PATH_SERIAL_LETTER_EXE.getPath());
		process.add("/d" + serialLetterMaster.getAbsolutePath());	
		// The CSV path is fixed, so each run overwrites the previous serial-letter data.
		process.add("/c" + EPathManager.PATH_SERIAL_LETTER_CSV.getPath());
		try {
			ProcessManager.startProcess(this, process, 0);
		} catch (IOException e) {
			Logger.getInstance().error(this, "Could not find the serialletter.exe" , e);
			return false;
		}
		return true;

	}

	private boolean createCSVFile(Collection<DtoSerialLetter> dtoCollection) {
		// Uses the same fixed CSV path that communicateWithWordToCreateSerialLetter passes to the
		// helper. The file is closed also when writing a row fails.
		try (FileWriter fileWriter = new FileWriter(EPathManager.PATH_SERIAL_LETTER_CSV.getPath());
				CSVWriter csvWriter = new CSVWriter(fileWriter,';',CSVWriter.NO_QUOTE_CHARACTER,CSVWriter.NO_ESCAPE_CHARACTER
					, "\r\n")) {
			// The first name keeps "[" and the last keeps "]", because the brackets are part of
			// the split header text.
			String[] firstLine = "[Pos;PR_BSNR;PR_Praxisname1;PR_Praxisname2;PR_Strasse;PR_Plz;PR_Praxisort;PR_KV;PR_Telefon;PR_Fax;PR_Email;PR_NAME;PR_VORNAME;PR_NAMEZUSATZ;PR_TITEL;DOKU_DMPFALL;DOKU_DOKUNR;DOKU_UNTERSCHRIFT;DOKU_TERMINPLAN;DOKU_DMP_ART_NUM;PAT_PAT_NUM;PAT_KK;PAT_NAME;PAT_VORNAME;PAT_GEBURT;PAT_KK_NR;PAT_VERSICHERTER_NR;PAT_DATUM;PAT_STRASSE;PAT_HAUSNR;PAT_PLZ;PAT_ORT;PAT_VK_STATUS;PAT_VK_STATUS_ERG;PAT_VK_NR;PAT_VK_GUELT;PAT_LAND_CODE;PAT_NAME_ZUSATZ;PAT_TITEL;PAT_GESCHLECHT;PAT_TELEFON;PAT_VER_ART;PAT_PVS_STATUS;PAT_KV_BEREICH;PAT_KTAB;PAT_QUART_EINLESE_DAT;PAT_DMP_ARZT;ARZT_VORNAME;ARZT_NAME;ARZT_TITEL;ARZT_NAMEZUSATZ;ARZT_Bezeichnung;ARZT_VertragsarztNr]"
					.split(";");
			csvWriter.writeNext(firstLine);
			ArrayList<String> line = new ArrayList<String>();
			// The collection must really be an ArrayList, or this cast throws.
			ArrayList<DtoSerialLetter> dtoArrayList = (ArrayList<DtoSerialLetter>) dtoCollection;
			// Each row needs exactly one value per header column, in header order. Add or remove
			// cells only together with the header.
			for(DtoSerialLetter dto : dtoCollection){
				line.add("");
				line.add(dto.getPraxisBsnr());
				line.add("");
				line.add("");
				// Street and number share one cell, separated by a space.
				line.add(dto.getPraxisStreet() + " " + dto.getPraxisStreetNr());
				line.add(dto.getPraxisZip());
				line.add(dto.getPraxisCity());
				line.add("");
				line.add(dto.getPraxisPhone());
				line.add(dto.getPraxisFax());
				line.add(""); //Praxis E-Mail
				line.add(dto.getPraxisLastName());
				line.add(dto.getPraxisFirstName());
				line.add(dto.getPraxisAdditionalName());
				line.add(dto.getPraxisTitle());
				line.add("");//DOKU_DMPFALL;
				line.add("");//DOKU_DOKUNR;
				line.add("");//DOKU_UNTERSCHRIFT; 
				String docuAppointment = "";
				String docuType = "";
				DtoSerialLetter.DocumentationAppointment[] appointmentArray = dto.getDocumentationAppointments().toArray(new DtoSerialLetter.DocumentationAppointment[dto.getDocumentationAppointments().size()]);
				// Joins the appointments with ", ". Example: types A and B give "A, B" and "A am
				// d1, B am d2".
				for(int i=0; i < appointmentArray.length; i++){
					// add type of appointment to type string
					docuType += appointmentArray[i].getAppointmentType();
					// add type and date of appointment to type string
					docuAppointment += appointmentArray[i].getAppointmentType() + " am " + appointmentArray[i].getAppointmentDate();
					// check if we are in middle or end of array to avoid ', ' at end of string
					if(i!=appointmentArray.length-1){
						docuType += ", ";
						docuAppointment += ", ";
					}
				}
				line.add(docuAppointment); //DOKU_TERMINPLAN;
				line.add(docuType); //DOKU_DMP_ART_NUM; 
				line.add(""); //PAT_PAT_NUM;
				line.add(""); //PAT_KK;
				line.add(dto.getPatientLastName());
				line.add(dto.getPatientFirstName());
				line.add(""); //PAT_GEBURT;
				line.add(""); //PAT_KK_NR;
				line.add(""); //PAT_VERSICHERTER_NR;
				line.add(""); //PAT_DATUM;
				line.add(dto.getPatientStreet());
				line.add(dto.getPatientHouseNumber());
				line.add(dto.getPatientZip());
				line.add(dto.getPatientCity());
				line.add("");//PAT_VK_STATUS;
				line.add(""); //PAT_VK_STATUS_ERG;
				line.add(""); //PAT_VK_NR;
				line.add(""); //PAT_VK_GUELT;
				line.add(""); //PAT_LAND_CODE;
				line.add(""); //PAT_NAME_ZUSATZ;
				line.add(dto.getPatientTitle());
				// Sex is written upper-cased and must not be null.
				line.add(dto.getPatientSex().toUpperCase()); //PAT_GESCHLECHT;
				line.add(""); //PAT_TELEFON;
				line.add(""); //PAT_VER_ART;
				line.add(""); //PAT_PVS_STATUS;
				line.add(""); //PAT_KV_BEREICH;
				line.add(""); //PAT_KTAB;
				line.add(""); //PAT_QUART_EINLESE_DAT;
				line.add("");//PAT_DMP_ARZT;
				line.add(dto.getDoctorsFirstName());
				line.add(dto.getDoctorsLastName());
				line.add(dto.getDoctorsTitle());
				line.add(dto.getDoctorsAdditionalName());
				line.add("");//ARZT_Bezeichnung;
				line.add(""); //ARZT_VertragsarztNr
				// The row is cleared after every write except the last, so no values carry over
				// between DTOs.
				if(dtoArrayList.indexOf(dto) < dtoArrayList.size()-1){
					csvWriter.writeNext(line.toArray(new String[line.size()]));
					line.clear();
				} else {
					csvWriter.writeNext(line.toArray(new String[line.size()]));
				}
			}			
		} catch (IOException e) {
			Logger.getInstance().error(this, "Could not open csv: " + EPathManager.PATH_SERIAL_LETTER_CSV.getPath() , e);
			return false;
		}
		return true;

	}
}
