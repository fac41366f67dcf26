package com.cg.cgsw.dmp.objectcollection.entities;

/**
 * The address of a patient read from the health card.
 */
public class Adress {

	/**
	 * All fields are null until set, and only city can be read back through this class.
	 */
	private String country;
	private String street;
	/**
	 * Kept as text, so house numbers such as "12a" fit.
	 */
	private String housenumber;
	/**
	 * Kept as text, so postcodes such as "01067" keep their leading zero.
	 */
	private String postcode;
	private String city;
	private String adressline;
	/**
	 * The post box fields are independent of street, house number and postcode; setting one set
	 * leaves the other unchanged.
	 */
	private String postboxzipcode;
	private String postboxresidence;
	private String postboxzipnumber;
	private String postboxcountrycode;

	/**
	 * @param country
	 *            the country code, e.g. "D"
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param street
	 *            the street
	 */
	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * @param housenumber
	 *            the house number
	 */
	public void setHousenumber(String housenumber) {
		this.housenumber = housenumber;
	}

	/**
	 * @param postcode
	 *            the postcode
	 */
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	/**
	 * @return the city
	 */
	public String getCity() {
		return city;
	}

	/**
	 * @param city
	 *            the city
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @param adressline
	 *            the additional address line
	 */
	public void setAdressline(String adressline) {
		this.adressline = adressline;
	}

	/**
	 * @param postboxzipcode
	 *            the postcode of the post box
	 */
	public void setPostboxzipcode(String postboxzipcode) {
		this.postboxzipcode = postboxzipcode;
	}

	/**
	 * @param postboxresidence
	 *            the city of the post box
	 */
	public void setPostboxresidence(String postboxresidence) {
		this.postboxresidence = postboxresidence;
	}

	/**
	 * @param postboxzipnumber
	 *            the post box number
	 */
	public void setPostboxzipnumber(String postboxzipnumber) {
		this.postboxzipnumber = postboxzipnumber;
	}

	/**
	 * @param postboxcountrycode
	 *            the country code of the post box
	 */
	public void setPostboxcountrycode(String postboxcountrycode) {
		this.postboxcountrycode = postboxcountrycode;
	}
}
