package com.cg.cgsw.dmp.objectcollection.dto;

/**
 * Licence data handed over in a BDT file (fields 9611-9613).
 */
public class DtoLicence {

	/**
	 * Every field is null until its setter is called, and the setters take any text, null
	 * included.
	 */
	private String licencenumber;
	private String licenceholder;
	private String licencekey;

	/**
	 * @param licencenumber
	 *            the licence number
	 */
	public void setLicencenumber(String licencenumber) {
		this.licencenumber = licencenumber;
	}

	/**
	 * @param licenceholder
	 *            the licence holder
	 */
	public void setLicenceholder(String licenceholder) {
		this.licenceholder = licenceholder;
	}

	/**
	 * @param licencekey
	 *            the licence key
	 */
	public void setLicencekey(String licencekey) {
		this.licencekey = licencekey;
	}
}
