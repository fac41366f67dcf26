package com.cg.cgsw.dmp.objectcollection.dto;

import com.cg.cgsw.dmp.objectcollection.dto.enums.EHealthPassType;

/**
 * The values of one health pass. Each getter is named "get" + the CSV column it fills, because
 * HealthPassMSWord finds the getters by these names.
 */
public class DtoPassData {

	/**
	 * Every value but PASS_TYPE is kept as unparsed text, so numbers and units stay as given; all
	 * are null until set. The lookup goes by getter name, so a field can be renamed but its getter
	 * cannot.
	 */
	private EHealthPassType PASS_TYPE;
	private String PASS_YEAR;
	private String DAY;
	private String MONTH;
	private String WIEGHT;
	private String WAIST_SIZE;
	private String AGREEMENT;
	private String AGREEMENT2;
	private String BLOOD_PRESSURE_S;
	private String BLOOD_PRESSURE_D;
	private String GLUCOSE_FROM;
	private String GLUCOSE_UNTIL;
	private String GLUCOSE_UNIT;
	private String HBA1C;
	private String HBA1C_UNIT;
	private String HYPOGLYKAMIEN;
	private String SELFCONTROL;
	private String INJECTION_LOCATIONS;
	private String SMOKING;
	private String CHOLESTERIN;
	private String CHOLESTERIN_UNIT;
	private String HDL_CHOLESTERIN;
	private String LDL_CHOLESTERIN;
	private String HLDL_CHOLESTERIN_UNIT;
	private String TRIGLYCERIDE;
	private String TRIGLYCERIDE_UNIT;
	private String MIKROALBUMINURIE;
	private String EGFR;
	private String SERUM_KREATININ;
	private String SERUM_KREATININ_UNIT;
	private String AUGENBEFUND;
	private String PHYSICAL_EXAMINATION;
	private String FOOT;
	private String ILLNESS;
	private String INVESTIGATION;
	private String WELL_BEING;

	/**
	 * @return the kind of pass; GENERAL is the yearly pass, the others are quarterly
	 */
	public EHealthPassType getPASS_TYPE() {
		// The only value that is not text.
		return PASS_TYPE;
	}

	/**
	 * @param PASS_TYPE the kind of pass
	 */
	public void setPASS_TYPE(EHealthPassType PASS_TYPE) {
		// Setters store what they get, null included, with no check against the pass type.
		this.PASS_TYPE = PASS_TYPE;
	}

	/**
	 * @return the year of the yearly pass
	 */
	public String getPASS_YEAR() {
		// Used by the yearly GENERAL pass; the quarterly passes carry DAY and MONTH instead.
		return PASS_YEAR;
	}

	/**
	 * @param PASS_YEAR the year of the yearly pass
	 */
	public void setPASS_YEAR(String PASS_YEAR) {
		this.PASS_YEAR = PASS_YEAR;
	}

	/**
	 * @return the date of the quarterly entry (dd.MM.yyyy)
	 */
	public String getDAY() {
		// Holds a full date, just like MONTH.
		return DAY;
	}

	/**
	 * @param DAY the date of the quarterly entry (dd.MM.yyyy)
	 */
	public void setDAY(String DAY) {
		this.DAY = DAY;
	}

	/**
	 * @return the date whose month the quarterly entry shows (dd.MM.yyyy)
	 */
	public String getMONTH() {
		return MONTH;
	}

	/**
	 * @param MONTH the date whose month the quarterly entry shows (dd.MM.yyyy)
	 */
	public void setMONTH(String MONTH) {
		this.MONTH = MONTH;
	}

	/**
	 * @return the weight
	 */
	public String getWIEGHT() {
		// The getter name must keep the column name WIEGHT letter for letter; renaming it alone
		// breaks the lookup by name.
		return WIEGHT;
	}

	/**
	 * @param WIEGHT the weight
	 */
	public void setWIEGHT(String WIEGHT) {
		this.WIEGHT = WIEGHT;
	}

	/**
	 * @return the waist size
	 */
	public String getWAIST_SIZE() {
		return WAIST_SIZE;
	}

	/**
	 * @param WAIST_SIZE the waist size
	 */
	public void setWAIST_SIZE(String WAIST_SIZE) {
		this.WAIST_SIZE = WAIST_SIZE;
	}

	/**
	 * @return the first agreement
	 */
	public String getAGREEMENT() {
		return AGREEMENT;
	}

	/**
	 * @param AGREEMENT the first agreement
	 */
	public void setAGREEMENT(String AGREEMENT) {
		this.AGREEMENT = AGREEMENT;
	}

	/**
	 * @return the second agreement
	 */
	public String getAGREEMENT2() {
		// The suffix 2 is part of the column name, and AGREEMENT and AGREEMENT2 are separate
		// values.
		return AGREEMENT2;
	}

	/**
	 * @param AGREEMENT2 the second agreement
	 */
	public void setAGREEMENT2(String AGREEMENT2) {
		this.AGREEMENT2 = AGREEMENT2;
	}

	/**
	 * @return the systolic blood pressure
	 */
	public String getBLOOD_PRESSURE_S() {
		return BLOOD_PRESSURE_S;
	}

	/**
	 * @param BLOOD_PRESSURE_S the systolic blood pressure
	 */
	public void setBLOOD_PRESSURE_S(String BLOOD_PRESSURE_S) {
		this.BLOOD_PRESSURE_S = BLOOD_PRESSURE_S;
	}

	/**
	 * @return the diastolic blood pressure
	 */
	public String getBLOOD_PRESSURE_D() {
		return BLOOD_PRESSURE_D;
	}

	/**
	 * @param BLOOD_PRESSURE_D the diastolic blood pressure
	 */
	public void setBLOOD_PRESSURE_D(String BLOOD_PRESSURE_D) {
		this.BLOOD_PRESSURE_D = BLOOD_PRESSURE_D;
	}

	/**
	 * @return the lower blood glucose value
	 */
	public String getGLUCOSE_FROM() {
		// GLUCOSE_FROM and GLUCOSE_UNTIL form a range sharing the one unit in GLUCOSE_UNIT;
		// nothing here checks that FROM is below UNTIL.
		return GLUCOSE_FROM;
	}

	/**
	 * @param GLUCOSE_FROM the lower blood glucose value
	 */
	public void setGLUCOSE_FROM(String GLUCOSE_FROM) {
		this.GLUCOSE_FROM = GLUCOSE_FROM;
	}

	/**
	 * @return the upper blood glucose value
	 */
	public String getGLUCOSE_UNTIL() {
		return GLUCOSE_UNTIL;
	}

	/**
	 * @param GLUCOSE_UNTIL the upper blood glucose value
	 */
	public void setGLUCOSE_UNTIL(String GLUCOSE_UNTIL) {
		this.GLUCOSE_UNTIL = GLUCOSE_UNTIL;
	}

	/**
	 * @return the unit of the blood glucose
	 */
	public String getGLUCOSE_UNIT() {
		return GLUCOSE_UNIT;
	}

	/**
	 * @param GLUCOSE_UNIT the unit of the blood glucose
	 */
	public void setGLUCOSE_UNIT(String GLUCOSE_UNIT) {
		this.GLUCOSE_UNIT = GLUCOSE_UNIT;
	}

	/**
	 * @return the HbA1c value
	 */
	public String getHBA1C() {
		// A value and its unit are set separately, so setting one leaves the other as it was.
		return HBA1C;
	}

	/**
	 * @param HBA1C the HbA1c value
	 */
	public void setHBA1C(String HBA1C) {
		this.HBA1C = HBA1C;
	}

	/**
	 * @return the unit of the HbA1c value
	 */
	public String getHBA1C_UNIT() {
		return HBA1C_UNIT;
	}

	/**
	 * @param HBA1C_UNIT the unit of the HbA1c value
	 */
	public void setHBA1C_UNIT(String HBA1C_UNIT) {
		this.HBA1C_UNIT = HBA1C_UNIT;
	}

	/**
	 * @return the hypoglycaemias
	 */
	public String getHYPOGLYKAMIEN() {
		return HYPOGLYKAMIEN;
	}

	/**
	 * @param HYPOGLYKAMIEN the hypoglycaemias
	 */
	public void setHYPOGLYKAMIEN(String HYPOGLYKAMIEN) {
		this.HYPOGLYKAMIEN = HYPOGLYKAMIEN;
	}

	/**
	 * @return the self-monitoring
	 */
	public String getSELFCONTROL() {
		return SELFCONTROL;
	}

	/**
	 * @param SELFCONTROL the self-monitoring
	 */
	public void setSELFCONTROL(String SELFCONTROL) {
		this.SELFCONTROL = SELFCONTROL;
	}

	/**
	 * @return the injection sites
	 */
	public String getINJECTION_LOCATIONS() {
		return INJECTION_LOCATIONS;
	}

	/**
	 * @param INJECTION_LOCATIONS the injection sites
	 */
	public void setINJECTION_LOCATIONS(String INJECTION_LOCATIONS) {
		this.INJECTION_LOCATIONS = INJECTION_LOCATIONS;
	}

	/**
	 * @return the smoking status
	 */
	public String getSMOKING() {
		return SMOKING;
	}

	/**
	 * @param SMOKING the smoking status
	 */
	public void setSMOKING(String SMOKING) {
		this.SMOKING = SMOKING;
	}

	/**
	 * @return the cholesterol value
	 */
	public String getCHOLESTERIN() {
		return CHOLESTERIN;
	}

	/**
	 * @param CHOLESTERIN the cholesterol value
	 */
	public void setCHOLESTERIN(String CHOLESTERIN) {
		this.CHOLESTERIN = CHOLESTERIN;
	}

	/**
	 * @return the unit of the cholesterol value
	 */
	public String getCHOLESTERIN_UNIT() {
		return CHOLESTERIN_UNIT;
	}

	/**
	 * @param CHOLESTERIN_UNIT the unit of the cholesterol value
	 */
	public void setCHOLESTERIN_UNIT(String CHOLESTERIN_UNIT) {
		this.CHOLESTERIN_UNIT = CHOLESTERIN_UNIT;
	}

	/**
	 * @return the HDL cholesterol value
	 */
	public String getHDL_CHOLESTERIN() {
		return HDL_CHOLESTERIN;
	}

	/**
	 * @param HDL_CHOLESTERIN the HDL cholesterol value
	 */
	public void setHDL_CHOLESTERIN(String HDL_CHOLESTERIN) {
		this.HDL_CHOLESTERIN = HDL_CHOLESTERIN;
	}

	/**
	 * @return the LDL cholesterol value
	 */
	public String getLDL_CHOLESTERIN() {
		return LDL_CHOLESTERIN;
	}

	/**
	 * @param LDL_CHOLESTERIN the LDL cholesterol value
	 */
	public void setLDL_CHOLESTERIN(String LDL_CHOLESTERIN) {
		this.LDL_CHOLESTERIN = LDL_CHOLESTERIN;
	}

	/**
	 * @return the unit of the HDL and LDL cholesterol values
	 */
	public String getHLDL_CHOLESTERIN_UNIT() {
		// One unit serves both the HDL and the LDL values, and the getter name must keep the
		// column name HLDL_CHOLESTERIN_UNIT as it is.
		return HLDL_CHOLESTERIN_UNIT;
	}

	/**
	 * @param HLDL_CHOLESTERIN_UNIT the unit of the HDL and LDL cholesterol values
	 */
	public void setHLDL_CHOLESTERIN_UNIT(String HLDL_CHOLESTERIN_UNIT) {
		this.HLDL_CHOLESTERIN_UNIT = HLDL_CHOLESTERIN_UNIT;
	}

	/**
	 * @return the triglyceride value
	 */
	public String getTRIGLYCERIDE() {
		return TRIGLYCERIDE;
	}

	/**
	 * @param TRIGLYCERIDE the triglyceride value
	 */
	public void setTRIGLYCERIDE(String TRIGLYCERIDE) {
		this.TRIGLYCERIDE = TRIGLYCERIDE;
	}

	/**
	 * @return the unit of the triglyceride value
	 */
	public String getTRIGLYCERIDE_UNIT() {
		return TRIGLYCERIDE_UNIT;
	}

	/**
	 * @param TRIGLYCERIDE_UNIT the unit of the triglyceride value
	 */
	public void setTRIGLYCERIDE_UNIT(String TRIGLYCERIDE_UNIT) {
		this.TRIGLYCERIDE_UNIT = TRIGLYCERIDE_UNIT;
	}

	/**
	 * @return the microalbuminuria
	 */
	public String getMIKROALBUMINURIE() {
		return MIKROALBUMINURIE;
	}

	/**
	 * @param MIKROALBUMINURIE the microalbuminuria
	 */
	public void setMIKROALBUMINURIE(String MIKROALBUMINURIE) {
		this.MIKROALBUMINURIE = MIKROALBUMINURIE;
	}

	/**
	 * @return the eGFR value
	 */
	public String getEGFR() {
		// EGFR and SERUM_KREATININ are separate columns; nothing here derives one from the other.
		return EGFR;
	}

	/**
	 * @param EGFR the eGFR value
	 */
	public void setEGFR(String EGFR) {
		this.EGFR = EGFR;
	}

	/**
	 * @return the serum creatinine value
	 */
	public String getSERUM_KREATININ() {
		return SERUM_KREATININ;
	}

	/**
	 * @param SERUM_KREATININ the serum creatinine value
	 */
	public void setSERUM_KREATININ(String SERUM_KREATININ) {
		this.SERUM_KREATININ = SERUM_KREATININ;
	}

	/**
	 * @return the unit of the serum creatinine value
	 */
	public String getSERUM_KREATININ_UNIT() {
		return SERUM_KREATININ_UNIT;
	}

	/**
	 * @param SERUM_KREATININ_UNIT the unit of the serum creatinine value
	 */
	public void setSERUM_KREATININ_UNIT(String SERUM_KREATININ_UNIT) {
		this.SERUM_KREATININ_UNIT = SERUM_KREATININ_UNIT;
	}

	/**
	 * @return the eye examination finding
	 */
	public String getAUGENBEFUND() {
		return AUGENBEFUND;
	}

	/**
	 * @param AUGENBEFUND the eye examination finding
	 */
	public void setAUGENBEFUND(String AUGENBEFUND) {
		this.AUGENBEFUND = AUGENBEFUND;
	}

	/**
	 * @return the physical examination
	 */
	public String getPHYSICAL_EXAMINATION() {
		return PHYSICAL_EXAMINATION;
	}

	/**
	 * @param PHYSICAL_EXAMINATION the physical examination
	 */
	public void setPHYSICAL_EXAMINATION(String PHYSICAL_EXAMINATION) {
		this.PHYSICAL_EXAMINATION = PHYSICAL_EXAMINATION;
	}

	/**
	 * @return the foot examination
	 */
	public String getFOOT() {
		return FOOT;
	}

	/**
	 * @param FOOT the foot examination
	 */
	public void setFOOT(String FOOT) {
		this.FOOT = FOOT;
	}

	/**
	 * @return the illnesses
	 */
	public String getILLNESS() {
		return ILLNESS;
	}

	/**
	 * @param ILLNESS the illnesses
	 */
	public void setILLNESS(String ILLNESS) {
		this.ILLNESS = ILLNESS;
	}

	/**
	 * @return the investigations
	 */
	public String getINVESTIGATION() {
		return INVESTIGATION;
	}

	/**
	 * @param INVESTIGATION the investigations
	 */
	public void setINVESTIGATION(String INVESTIGATION) {
		this.INVESTIGATION = INVESTIGATION;
	}

	/**
	 * @return the well-being
	 */
	public String getWELL_BEING() {
		return WELL_BEING;
	}

	/**
	 * @param WELL_BEING the well-being
	 */
	public void setWELL_BEING(String WELL_BEING) {
		this.WELL_BEING = WELL_BEING;
	}
}
