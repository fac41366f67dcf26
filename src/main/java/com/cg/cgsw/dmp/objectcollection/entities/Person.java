package com.cg.cgsw.dmp.objectcollection.entities;

/**
 * A person (the patient) read from the health card.
 */
public class Person {

	/**
	 * Only lastname and sex have getters; the other name parts are stored as set, null included.
	 */
	private String additionalname;
	private String lastname;
	private String firstname;
	private String birthdate;
	private String title;
	/**
	 * Stored as given; nothing here limits it to the four codes the getter documents.
	 */
	private String sex;
	/**
	 * Kept apart from additionalname; the two are set independently.
	 */
	private String headword;

	/**
	 * @param additionalname
	 *            the additional name part, e.g. "von"
	 */
	public void setAdditionalname(String additionalname) {
		this.additionalname = additionalname;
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
	 * @param firstname
	 *            the first name
	 */
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	/**
	 * @param birthdate
	 *            the date of birth text
	 */
	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	/**
	 * @param title
	 *            the title, e.g. "Dr."
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return "m", "w", "x" or "n"
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @param sex
	 *            "m", "w", "x" or "n"
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * @param headword
	 *            the name prefix (Vorsatzwort)
	 */
	public void setHeadword(String headword) {
		this.headword = headword;
	}
}
