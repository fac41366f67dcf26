package com.cg.cgsw.dmp.objectcollection.entities;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Examination and laboratory values handed over in a BDT file. The lab values are selected by
 * the key of field 8410 (upper case); the map holds one empty value for each known key.
 */
public class Laboratory {

	/**
	 * Keys of the known lab values. Field 8410 holds at most 9 characters.
	 */
	private static final String[] LAB_VALUE_KEYS = { "HBA1C", "KREATININ", "EGFR", "CHOL", "HDL", "LDL", "TRIG",
			"MALB" };

	private String augenBefund;
	private String physicalExamination;
	private String technicalExamination;
	/**
	 * This is the only Laboratory string that starts as ""; agreement2 and the rest start null. An
	 * emptiness check must therefore handle both "" and null.
	 */
	private String agreement1 = "";
	private String agreement2;
	/**
	 * Height and weight are kept as text, with no unit or range check.
	 */
	private String height;
	private String weight;
	private String smoker;
	private String generalDate;
	/**
	 * Systolic and diastolic are kept in separate fields, though both are described as field 6230.
	 */
	private String bloodPressureSys;
	private String bloodPressureDiast;
	private String hypoglykamien;
	/**
	 * LinkedHashMap keeps insertion order, so iteration follows LAB_VALUE_KEYS from HBA1C to MALB.
	 * The final modifier fixes only the reference, not the contents.
	 */
	private final Map<String, LabValue> labValueMap = new LinkedHashMap<>();

	/**
	 * One lab value, described by the 84xx fields that follow its 8410 field.
	 */
	public static class LabValue {

		/**
		 * A new LabValue has every field null, including value and unit.
		 */
		private String nameLong;
		/**
		 * The result is kept as text exactly as handed over, e.g. "6.5", and is not parsed as a
		 * number here.
		 */
		private String value;
		private String unit;
		private String limiter;
		private String date;
		private String withDrawalTime;
		private String standardValue;
		private String valueText;

		/**
		 * @param nameLong
		 *            the long name of the test (field 8411)
		 */
		public void setNameLong(String nameLong) {
			this.nameLong = nameLong;
		}

		/**
		 * @return the result value (field 8420)
		 */
		public String getValue() {
			return value;
		}

		/**
		 * @param value
		 *            the result value (field 8420)
		 */
		public void setValue(String value) {
			this.value = value;
		}

		/**
		 * @return the unit (field 8421)
		 */
		public String getUnit() {
			return unit;
		}

		/**
		 * @param unit
		 *            the unit (field 8421)
		 */
		public void setUnit(String unit) {
			this.unit = unit;
		}

		/**
		 * @param limiter
		 *            the limit indicator (field 8422)
		 */
		public void setLimiter(String limiter) {
			this.limiter = limiter;
		}

		/**
		 * @param date
		 *            the date of the result (field 8432)
		 */
		public void setDate(String date) {
			this.date = date;
		}

		/**
		 * @param withDrawalTime
		 *            the time the sample was taken (field 8433)
		 */
		public void setWithDrawalTime(String withDrawalTime) {
			this.withDrawalTime = withDrawalTime;
		}

		/**
		 * @param standardValue
		 *            the normal range (field 8460)
		 */
		public void setStandardValue(String standardValue) {
			this.standardValue = standardValue;
		}

		/**
		 * @param valueText
		 *            the result text (field 8480)
		 */
		public void setValueText(String valueText) {
			this.valueText = valueText;
		}
	}

	/**
	 * Creates the laboratory with an empty lab value for each known key.
	 */
	public Laboratory() {
		// Pre-filling makes get("HBA1C") non-null until a caller removes or replaces the entry.
		// Keys are case-sensitive, so "hba1c" or an unknown key yields null.
		for (String key : LAB_VALUE_KEYS) {
			// Each key gets its own instance; sharing one would make lab values overwrite each
			// other.
			labValueMap.put(key, new LabValue());
		}
	}

	/**
	 * @return the lab values by their upper-case key: HBA1C, KREATININ, EGFR, CHOL, HDL, LDL, TRIG
	 *         and MALB
	 */
	public Map<String, LabValue> getLabValueMap() {
		// This returns the live map, not a copy, so a caller's put or remove changes this
		// laboratory.
		return labValueMap;
	}

	/**
	 * @return the first agreement; "" when not set
	 */
	public String getAgreement1() {
		return agreement1;
	}

	/**
	 * @param augenBefund
	 *            the eye finding (field 3431)
	 */
	public void setAugenBefund(String augenBefund) {
		this.augenBefund = augenBefund;
	}

	/**
	 * @param physicalExamination
	 *            the physical examination (field 3432)
	 */
	public void setPhysicalExamination(String physicalExamination) {
		this.physicalExamination = physicalExamination;
	}

	/**
	 * @param technicalExamination
	 *            the technical examination (field 3435)
	 */
	public void setTechnicalExamination(String technicalExamination) {
		this.technicalExamination = technicalExamination;
	}

	/**
	 * @param agreement1
	 *            the first agreement (field 3437)
	 */
	public void setAgreement1(String agreement1) {
		this.agreement1 = agreement1;
	}

	/**
	 * @param agreement2
	 *            the second agreement (field 3437)
	 */
	public void setAgreement2(String agreement2) {
		this.agreement2 = agreement2;
	}

	/**
	 * @param height
	 *            the height (field 3622)
	 */
	public void setHeight(String height) {
		this.height = height;
	}

	/**
	 * @param weight
	 *            the weight (field 3623)
	 */
	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * @param smoker
	 *            the smoker status (field 3917)
	 */
	public void setSmoker(String smoker) {
		this.smoker = smoker;
	}

	/**
	 * @param generalDate
	 *            the date of the findings (field 6200)
	 */
	public void setGeneralDate(String generalDate) {
		this.generalDate = generalDate;
	}

	/**
	 * @return the systolic blood pressure (field 6230)
	 */
	public String getBloodPressureSys() {
		return bloodPressureSys;
	}

	/**
	 * @param bloodPressureSys
	 *            the systolic blood pressure (field 6230)
	 */
	public void setBloodPressureSys(String bloodPressureSys) {
		this.bloodPressureSys = bloodPressureSys;
	}

	/**
	 * @return the diastolic blood pressure (field 6230)
	 */
	public String getBloodPressureDiast() {
		return bloodPressureDiast;
	}

	/**
	 * @param bloodPressureDiast
	 *            the diastolic blood pressure (field 6230)
	 */
	public void setBloodPressureDiast(String bloodPressureDiast) {
		this.bloodPressureDiast = bloodPressureDiast;
	}

	/**
	 * @param hypoglykamien
	 *            the hypoglycaemias (field 8416)
	 */
	public void setHypoglykamien(String hypoglykamien) {
		this.hypoglykamien = hypoglykamien;
	}
}
