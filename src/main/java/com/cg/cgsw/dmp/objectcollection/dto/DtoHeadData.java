package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * Head data of a BDT file: the maker of the practice system (AIS) or the regional data (REGIO).
 */
public class DtoHeadData {

	/**
	 * Every field is null until its setter is called, and the setters take any text, null
	 * included.
	 */
	private String type;
	private String company;
	private String product;
	private String street;
	private String streetNumber;
	private String zipcode;
	private String residence;
	private String phone;
	private String version;

	/**
	 * @param type
	 *            the kind of head data, the name of an EHeaderData
	 */
	public void setType(String type) {
		// Kept as text, so a name that matches no EHeaderData constant is stored as well.
		this.type = type;
	}

	/**
	 * @param company
	 *            the company name
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * @param product
	 *            the product name
	 */
	public void setProduct(String product) {
		this.product = product;
	}

	/**
	 * @param street
	 *            the street without house number
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * @param streetNumber
	 *            the house number
	 */
	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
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
	 * @param phone
	 *            the phone number or other contact text
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param version
	 *            the version of the practice system
	 */
	public void setVersion(String version) {
		this.version = version;
	}
}
