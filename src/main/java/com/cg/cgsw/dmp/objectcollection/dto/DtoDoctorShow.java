package com.cg.cgsw.dmp.objectcollection.dto;

import java.util.ArrayList;

/**
 * The doctor handed over in a BDT file.
 */
public class DtoDoctorShow {

	/** Number of LANR slots a doctor starts with. */
	private static final int LANR_SLOTS = 4;

	private String lastname;
	private String firstname;
	private String title;
	private String additonalname;
	private String physicianIdAis;
	/**
	 * final: the list object never changes and is handed out by getLanrs; only its entries change.
	 */
	private final ArrayList<String> lanrs = new ArrayList<>();

	/**
	 * Creates a doctor with four empty LANR slots.
	 */
	public DtoDoctorShow() {
		// Pre-filled so callers can set index 0 to 3 directly; set on an empty ArrayList throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < LANR_SLOTS; i++) {
			lanrs.add("");
		}
	}

	/**
	 * @return the last name
	 */
	public String getLastname() {
		return lastname;
	}

	/**
	 * @param lastname
	 *            the last name
	 */
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	/**
	 * @return the first name
	 */
	public String getFirstname() {
		return firstname;
	}

	/**
	 * @param firstname
	 *            the first name
	 */
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	/**
	 * @return the title, e.g. "Dr."
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title, e.g. "Dr."
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the additional name part, e.g. "von"
	 */
	public String getAdditonalname() {
		return additonalname;
	}

	/**
	 * @param additonalname
	 *            the additional name part, e.g. "von"
	 */
	public void setAdditonalname(String additonalname) {
		this.additonalname = additonalname;
	}

	/**
	 * The live list of the doctor's LANRs; it starts with four empty entries, and changes to the
	 * returned list change the doctor.
	 *
	 * @return the LANR list
	 */
	public ArrayList<String> getLanrs() {
		return lanrs;
	}

	/**
	 * @param physicianIdAis
	 *            the id of the doctor in the practice system
	 */
	public void setPhysicianIdAis(String physicianIdAis) {
		this.physicianIdAis = physicianIdAis;
	}
}
