package com.cg.cgsw.dmp.objectcollection.dto;

import org.apache.commons.lang.ObjectUtils;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * An appointment of the appointment timer program. Appointments are ordered by date, then by start
 * time.
 */
public class DtoAppointment implements Comparable<DtoAppointment> {

	/**
	 * An int, so 0 until set.
	 */
	private int timerIdPatient;
	private String timerIdAppointment;
	private LocalDate datum;
	private LocalTime startTime;
	private LocalTime endTime;
	private String leistung;
	private String behandler;
	private String zimmer;
	private String notiz;
	private String lastName;
	private String firstName;

	/**
	 * Instances come only from the builder.
	 */
	private DtoAppointment() {
	}

	/**
	 * @return a builder for a new appointment
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Builds appointments; the values are filled in afterwards through the setters.
	 */
	public static class Builder {

		private Builder() {
		}

		/**
		 * @return a new, empty appointment
		 */
		public DtoAppointment build() {
			// Every field starts unset: null, and 0 for timerIdPatient.
			return new DtoAppointment();
		}
	}

	/**
	 * @return the timer's id of the patient
	 */
	public int getTimerIdPatient() {
		return timerIdPatient;
	}

	/**
	 * @param timerIdPatient the timer's id of the patient
	 */
	public void setTimerIdPatient(int timerIdPatient) {
		this.timerIdPatient = timerIdPatient;
	}

	/**
	 * @return the timer's id of the appointment
	 */
	public String getTimerIdAppointment() {
		return timerIdAppointment;
	}

	/**
	 * @param timerIdAppointment the timer's id of the appointment
	 */
	public void setTimerIdAppointment(String timerIdAppointment) {
		this.timerIdAppointment = timerIdAppointment;
	}

	/**
	 * @return the day of the appointment
	 */
	public LocalDate getDatum() {
		return datum;
	}

	/**
	 * @param datum the day of the appointment
	 */
	public void setDatum(LocalDate datum) {
		this.datum = datum;
	}

	/**
	 * @return the time the appointment begins
	 */
	public LocalTime getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime the time the appointment begins
	 */
	public void setStartTime(LocalTime startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the time the appointment ends
	 */
	public LocalTime getEndTime() {
		return endTime;
	}

	/**
	 * @param endTime the time the appointment ends
	 */
	public void setEndTime(LocalTime endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return the service booked
	 */
	public String getLeistung() {
		return leistung;
	}

	/**
	 * @param leistung the service booked
	 */
	public void setLeistung(String leistung) {
		this.leistung = leistung;
	}

	/**
	 * @return the practitioner
	 */
	public String getBehandler() {
		return behandler;
	}

	/**
	 * @param behandler the practitioner
	 */
	public void setBehandler(String behandler) {
		this.behandler = behandler;
	}

	/**
	 * @return the room
	 */
	public String getZimmer() {
		return zimmer;
	}

	/**
	 * @param zimmer the room
	 */
	public void setZimmer(String zimmer) {
		this.zimmer = zimmer;
	}

	/**
	 * @return the note
	 */
	public String getNotiz() {
		return notiz;
	}

	/**
	 * @param notiz the note
	 */
	public void setNotiz(String notiz) {
		this.notiz = notiz;
	}

	/**
	 * @return the patient's last name
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @param lastName the patient's last name
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @return the patient's first name
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * @param firstName the patient's first name
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Compares by date, then by start time; a missing value comes first.
	 */
	@Override
	public int compareTo(DtoAppointment other) {
		// End time, ids and names are ignored. Two different appointments on the same day at the
		// same start time therefore compare as 0, and a TreeSet keeps only one of them.
		int result = ObjectUtils.compare(datum, other.datum);
		if (result == 0) {
			// Start time only decides within the same day: 10:00 sorts before 10:30, and both sort
			// after any appointment of an earlier day. A null start time sorts first within its
			// day.
			result = ObjectUtils.compare(startTime, other.startTime);
		}
		return result;
	}
}
