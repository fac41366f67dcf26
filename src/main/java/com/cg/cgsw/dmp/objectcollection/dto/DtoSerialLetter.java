package com.cg.cgsw.dmp.objectcollection.dto;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The data of one serial letter: practice, patient, treating doctor and the documentation
 * appointments. Texts not set are empty.
 */
public class DtoSerialLetter {

	/**
	 * Every text starts as "", so a letter whose setters were never called returns "" and never
	 * null. The setters store null as given, and that ends the guarantee for the field concerned.
	 */
	private String praxisBsnr = "";
	private String praxisStreet = "";
	private String praxisStreetNr = "";
	private String praxisZip = "";
	private String praxisCity = "";
	private String praxisPhone = "";
	private String praxisFax = "";
	private String praxisLastName = "";
	private String praxisFirstName = "";
	private String praxisAdditionalName = "";
	private String praxisTitle = "";
	private String patientLastName = "";
	private String patientFirstName = "";
	private String patientStreet = "";
	private String patientHouseNumber = "";
	private String patientZip = "";
	private String patientCity = "";
	private String patientTitle = "";
	private String patientSex = "";
	private String doctorsFirstName = "";
	private String doctorsLastName = "";
	private String doctorsTitle = "";
	private String doctorsAdditionalName = "";
	/**
	 * This starts as an empty ArrayList, so a letter without appointments can be iterated without
	 * a null check.
	 */
	private Collection<DocumentationAppointment> documentationAppointments = new ArrayList<>();

	/**
	 * One planned documentation: its type and its date.
	 */
	public static class DocumentationAppointment {

		/**
		 * Both values are final and set only by the constructor, so an appointment never changes
		 * after creation. Null is accepted for either value.
		 */
		private final String appointmentType;
		private final String appointmentDate;

		/**
		 * @param appointmentType the type of the documentation
		 * @param appointmentDate the date of the documentation
		 */
		public DocumentationAppointment(String appointmentType, String appointmentDate) {
			this.appointmentType = appointmentType;
			this.appointmentDate = appointmentDate;
		}

		/**
		 * @return the type of the documentation
		 */
		public String getAppointmentType() {
			return appointmentType;
		}

		/**
		 * @return the date of the documentation
		 */
		public String getAppointmentDate() {
			return appointmentDate;
		}
	}

	/**
	 * @return the practice's BSNR
	 */
	public String getPraxisBsnr() {
		return praxisBsnr;
	}

	/**
	 * @param praxisBsnr the practice's BSNR
	 */
	public void setPraxisBsnr(String praxisBsnr) {
		this.praxisBsnr = praxisBsnr;
	}

	/**
	 * @return the practice's street
	 */
	public String getPraxisStreet() {
		return praxisStreet;
	}

	/**
	 * @param praxisStreet the practice's street
	 */
	public void setPraxisStreet(String praxisStreet) {
		this.praxisStreet = praxisStreet;
	}

	/**
	 * @return the practice's house number
	 */
	public String getPraxisStreetNr() {
		return praxisStreetNr;
	}

	/**
	 * @param praxisStreetNr the practice's house number
	 */
	public void setPraxisStreetNr(String praxisStreetNr) {
		this.praxisStreetNr = praxisStreetNr;
	}

	/**
	 * @return the practice's postcode
	 */
	public String getPraxisZip() {
		return praxisZip;
	}

	/**
	 * @param praxisZip the practice's postcode
	 */
	public void setPraxisZip(String praxisZip) {
		this.praxisZip = praxisZip;
	}

	/**
	 * @return the practice's city
	 */
	public String getPraxisCity() {
		return praxisCity;
	}

	/**
	 * @param praxisCity the practice's city
	 */
	public void setPraxisCity(String praxisCity) {
		this.praxisCity = praxisCity;
	}

	/**
	 * @return the practice's phone number
	 */
	public String getPraxisPhone() {
		return praxisPhone;
	}

	/**
	 * @param praxisPhone the practice's phone number
	 */
	public void setPraxisPhone(String praxisPhone) {
		this.praxisPhone = praxisPhone;
	}

	/**
	 * @return the practice's fax number
	 */
	public String getPraxisFax() {
		return praxisFax;
	}

	/**
	 * @param praxisFax the practice's fax number
	 */
	public void setPraxisFax(String praxisFax) {
		this.praxisFax = praxisFax;
	}

	/**
	 * @return the last name of the practice's physician
	 */
	public String getPraxisLastName() {
		return praxisLastName;
	}

	/**
	 * @param praxisLastName the last name of the practice's physician
	 */
	public void setPraxisLastName(String praxisLastName) {
		this.praxisLastName = praxisLastName;
	}

	/**
	 * @return the first name of the practice's physician
	 */
	public String getPraxisFirstName() {
		return praxisFirstName;
	}

	/**
	 * @param praxisFirstName the first name of the practice's physician
	 */
	public void setPraxisFirstName(String praxisFirstName) {
		this.praxisFirstName = praxisFirstName;
	}

	/**
	 * @return the additional name of the practice's physician
	 */
	public String getPraxisAdditionalName() {
		return praxisAdditionalName;
	}

	/**
	 * @param praxisAdditionalName the additional name of the practice's physician
	 */
	public void setPraxisAdditionalName(String praxisAdditionalName) {
		this.praxisAdditionalName = praxisAdditionalName;
	}

	/**
	 * @return the title of the practice's physician
	 */
	public String getPraxisTitle() {
		return praxisTitle;
	}

	/**
	 * @param praxisTitle the title of the practice's physician
	 */
	public void setPraxisTitle(String praxisTitle) {
		this.praxisTitle = praxisTitle;
	}

	/**
	 * @return the patient's last name
	 */
	public String getPatientLastName() {
		return patientLastName;
	}

	/**
	 * @param patientLastName the patient's last name
	 */
	public void setPatientLastName(String patientLastName) {
		this.patientLastName = patientLastName;
	}

	/**
	 * @return the patient's first name
	 */
	public String getPatientFirstName() {
		return patientFirstName;
	}

	/**
	 * @param patientFirstName the patient's first name
	 */
	public void setPatientFirstName(String patientFirstName) {
		this.patientFirstName = patientFirstName;
	}

	/**
	 * @return the patient's street
	 */
	public String getPatientStreet() {
		return patientStreet;
	}

	/**
	 * @param patientStreet the patient's street
	 */
	public void setPatientStreet(String patientStreet) {
		this.patientStreet = patientStreet;
	}

	/**
	 * @return the patient's house number
	 */
	public String getPatientHouseNumber() {
		return patientHouseNumber;
	}

	/**
	 * @param patientHouseNumber the patient's house number
	 */
	public void setPatientHouseNumber(String patientHouseNumber) {
		this.patientHouseNumber = patientHouseNumber;
	}

	/**
	 * @return the patient's postcode
	 */
	public String getPatientZip() {
		return patientZip;
	}

	/**
	 * @param patientZip the patient's postcode
	 */
	public void setPatientZip(String patientZip) {
		this.patientZip = patientZip;
	}

	/**
	 * @return the patient's city
	 */
	public String getPatientCity() {
		return patientCity;
	}

	/**
	 * @param patientCity the patient's city
	 */
	public void setPatientCity(String patientCity) {
		this.patientCity = patientCity;
	}

	/**
	 * @return the patient's title
	 */
	public String getPatientTitle() {
		return patientTitle;
	}

	/**
	 * @param patientTitle the patient's title
	 */
	public void setPatientTitle(String patientTitle) {
		this.patientTitle = patientTitle;
	}

	/**
	 * @return the patient's sex
	 */
	public String getPatientSex() {
		return patientSex;
	}

	/**
	 * @param patientSex the patient's sex
	 */
	public void setPatientSex(String patientSex) {
		this.patientSex = patientSex;
	}

	/**
	 * @return the treating doctor's first name
	 */
	public String getDoctorsFirstName() {
		return doctorsFirstName;
	}

	/**
	 * @param doctorsFirstName the treating doctor's first name
	 */
	public void setDoctorsFirstName(String doctorsFirstName) {
		this.doctorsFirstName = doctorsFirstName;
	}

	/**
	 * @return the treating doctor's last name
	 */
	public String getDoctorsLastName() {
		return doctorsLastName;
	}

	/**
	 * @param doctorsLastName the treating doctor's last name
	 */
	public void setDoctorsLastName(String doctorsLastName) {
		this.doctorsLastName = doctorsLastName;
	}

	/**
	 * @return the treating doctor's title
	 */
	public String getDoctorsTitle() {
		return doctorsTitle;
	}

	/**
	 * @param doctorsTitle the treating doctor's title
	 */
	public void setDoctorsTitle(String doctorsTitle) {
		this.doctorsTitle = doctorsTitle;
	}

	/**
	 * @return the treating doctor's additional name
	 */
	public String getDoctorsAdditionalName() {
		return doctorsAdditionalName;
	}

	/**
	 * @param doctorsAdditionalName the treating doctor's additional name
	 */
	public void setDoctorsAdditionalName(String doctorsAdditionalName) {
		this.doctorsAdditionalName = doctorsAdditionalName;
	}

	/**
	 * @return the documentation appointments, in their order
	 */
	public Collection<DocumentationAppointment> getDocumentationAppointments() {
		// This returns the held collection itself, not a copy, so adding to or clearing it changes
		// this letter.
		return documentationAppointments;
	}

	/**
	 * @param documentationAppointments the documentation appointments, in their order
	 */
	public void setDocumentationAppointments(Collection<DocumentationAppointment> documentationAppointments) {
		// The passed reference is stored as is. Later changes to that collection show up here.
		// Passing null makes the getter return null. The order is the iteration order of the given
		// collection; an ArrayList keeps insertion order, a HashSet does not.
		this.documentationAppointments = documentationAppointments;
	}
}
