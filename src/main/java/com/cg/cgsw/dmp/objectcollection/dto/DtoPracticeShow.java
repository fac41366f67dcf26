package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * The practice handed over in a BDT file.
 */
public class DtoPracticeShow {

	private String number;
	private String street;
	private String streetnr;
	private String phonePrefix;
	private String phone;
	private String faxPrefix;
	private String fax;
	private String zipcode;
	private String residence;
	private String practiceName;

	/**
	 * @param number
	 *            the practice number (BSNR)
	 */
	public void setNumber(String number) {
		this.number = number;
	}

	/**
	 * @param street
	 *            the street without house number
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * @param streetnr
	 *            the house number
	 */
	public void setStreetnr(String streetnr) {
		this.streetnr = streetnr;
	}

	/**
	 * @param phonePrefix
	 *            the dialling code of the phone number
	 */
	public void setPhonePrefix(String phonePrefix) {
		this.phonePrefix = phonePrefix;
	}

	/**
	 * @param phone
	 *            the phone number without dialling code
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param faxPrefix
	 *            the dialling code of the fax number
	 */
	public void setFaxPrefix(String faxPrefix) {
		this.faxPrefix = faxPrefix;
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
	 * @param practiceName
	 *            the name of the practice
	 */
	public void setPracticeName(String practiceName) {
		this.practiceName = practiceName;
	}
}
