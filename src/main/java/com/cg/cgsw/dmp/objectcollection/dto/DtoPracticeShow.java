package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * The practice handed over in a BDT file.
 */
public class DtoPracticeShow {

	/**
	 * All fields start as null and no setter checks or trims its value. Whoever copies these into
	 * DtoSerialLetter must turn null into "" to keep that class's texts non-null.
	 */
	private String number;
	private String street;
	private String streetnr;
	private String phonePrefix;
	private String phone;
	private String faxPrefix;
	private String fax;
	/**
	 * Postcode and city have setters only, so this class gives no way to read them back.
	 */
	private String zipcode;
	private String residence;
	private String practiceName;

	/**
	 * @return the practice number (BSNR)
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @param number
	 *            the practice number (BSNR)
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @return the street without house number
	 */
	public String getStreet() {
		return street;
	}

	/**
	 * @param street
	 *            the street without house number
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * @return the house number
	 */
	public String getStreetnr() {
		return streetnr;
	}

	/**
	 * @param streetnr
	 *            the house number
	 */
	public void setStreetnr(String streetnr) {
		this.streetnr = streetnr;
	}

	/**
	 * @return the dialling code of the phone number
	 */
	public String getPhonePrefix() {
		return phonePrefix;
	}

	/**
	 * @param phonePrefix
	 *            the dialling code of the phone number
	 */
	public void setPhonePrefix(String phonePrefix) {
		this.phonePrefix = phonePrefix;
	}

	/**
	 * @return the phone number without dialling code
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone number without dialling code
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the dialling code of the fax number
	 */
	public String getFaxPrefix() {
		return faxPrefix;
	}

	/**
	 * @param faxPrefix
	 *            the dialling code of the fax number
	 */
	public void setFaxPrefix(String faxPrefix) {
		this.faxPrefix = faxPrefix;
	}

	/**
	 * @return the fax number without dialling code
	 */
	public String getFax() {
		return fax;
	}

	/**
	 * @param fax
	 *            the fax number without dialling code
	 */
	public void setFax(String fax) {
		this.fax = fax;
	}

	/**
	 * @param zipcode
	 *            the postcode
	 */
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	/**
	 * @param residence
	 *            the city
	 */
	public void setResidence(String residence) {
		this.residence = residence;
	}

	/**
	 * @return the name of the practice
	 */
	public String getPracticeName() {
		return practiceName;
	}

	/**
	 * @param practiceName
	 *            the name of the practice
	 */
	public void setPracticeName(String practiceName) {
		this.practiceName = practiceName;
	}
}
