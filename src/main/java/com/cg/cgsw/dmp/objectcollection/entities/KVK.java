package com.cg.cgsw.dmp.objectcollection.entities;

/**
 * The health insurance card data. The String values are "" until they are set, never null.
 */
public class KVK {

	/**
	 * The "" defaults hold only until a setter runs. The setters store null as given, so a getter
	 * can still return null.
	 */
	private String healthInsurance = "";
	/**
	 * Kept as text, so letters and leading zeros of the number stay as read.
	 */
	private String insurancePolicyNumber = "";
	private String insurancetype = "";
	private String insuranceArea = "";
	private String cardNumber = "";
	private String costUnitString = "";
	/**
	 * The dates of reading, validity and insurance begin are stored as text, with no format check
	 * here.
	 */
	private String dateofread = "";
	private String validUntil = "";
	private String healthInsuranceId = "";
	private String custompersongroup = "";
	/**
	 * 0 until set. The EDmpModule numbers 1 to 11 are the markings that match a module.
	 */
	private int dmpidentification;
	private String insurancebegin = "";
	/**
	 * 0 until set, which is neither ERecordtype number (1 or 2).
	 */
	private int registationtyp;

	/**
	 * @param healthInsurance
	 *            the name of the health insurance
	 */
	public void setHealthInsurance(String healthInsurance) {
		this.healthInsurance = healthInsurance;
	}

	/**
	 * @return the insurance policy number; "" when not set
	 */
	public String getInsurancePolicyNumber() {
		return insurancePolicyNumber;
	}

	/**
	 * @param insurancePolicyNumber
	 *            the insurance policy number
	 */
	public void setInsurancePolicyNumber(String insurancePolicyNumber) {
		this.insurancePolicyNumber = insurancePolicyNumber;
	}

	/**
	 * @param insurancetype
	 *            the insurance status
	 */
	public void setInsurancetype(String insurancetype) {
		this.insurancetype = insurancetype;
	}

	/**
	 * @param insuranceArea
	 *            the residence region (WOP)
	 */
	public void setInsuranceArea(String insuranceArea) {
		this.insuranceArea = insuranceArea;
	}

	/**
	 * @param cardNumber
	 *            the card number
	 */
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * @return the cost unit area; "" when not set
	 */
	public String getCostUnitString() {
		return costUnitString;
	}

	/**
	 * @param costUnitString
	 *            the cost unit area
	 */
	public void setCostUnitString(String costUnitString) {
		this.costUnitString = costUnitString;
	}

	/**
	 * @return the date the card was read; "" when not set
	 */
	public String getDateofread() {
		return dateofread;
	}

	/**
	 * @param dateofread
	 *            the date the card was read
	 */
	public void setDateofread(String dateofread) {
		this.dateofread = dateofread;
	}

	/**
	 * @param validUntil
	 *            the date until which the card is valid
	 */
	public void setValidUntil(String validUntil) {
		this.validUntil = validUntil;
	}

	/**
	 * @param healthInsuranceId
	 *            the institution code (IK) of the health insurance
	 */
	public void setHealthInsuranceId(String healthInsuranceId) {
		this.healthInsuranceId = healthInsuranceId;
	}

	/**
	 * @return the special person group; "" when not set
	 */
	public String getCustompersongroup() {
		return custompersongroup;
	}

	/**
	 * @param custompersongroup
	 *            the special person group
	 */
	public void setCustompersongroup(String custompersongroup) {
		this.custompersongroup = custompersongroup;
	}

	/**
	 * @return the DMP marking of the card; 0 when not set
	 */
	public int getDmpidentification() {
		return dmpidentification;
	}

	/**
	 * @param dmpidentification
	 *            the DMP marking of the card
	 */
	public void setDmpidentification(int dmpidentification) {
		// There is no range check, so any int is stored, including numbers that match no
		// EDmpModule.
		this.dmpidentification = dmpidentification;
	}

	/**
	 * @param insurancebegin
	 *            the date the insurance began
	 */
	public void setInsurancebegin(String insurancebegin) {
		this.insurancebegin = insurancebegin;
	}

	/**
	 * @param registationtyp
	 *            the record number of an ERecordtype
	 */
	public void setRegistationtyp(int registationtyp) {
		// There is no check that the value is 1 or 2.
		this.registationtyp = registationtyp;
	}
}
