package com.cg.cgsw.dmp.objectcollection.dto;

import org.apache.commons.lang.ObjectUtils;

/**
 * A treatment or a chain of treatments (type 2) of the appointment timer program. Ordered by type,
 * then by name.
 */
public class DtoTimerTreatmentModul implements Comparable<DtoTimerTreatmentModul> {

	private String treatmentName;
	private int treatmentId;
	private int treatmentType;

	/**
	 * @return the name of the treatment
	 */
	public String getTreatmentName() {
		return treatmentName;
	}

	/**
	 * @param treatmentName the name of the treatment
	 */
	public void setTreatmentName(String treatmentName) {
		this.treatmentName = treatmentName;
	}

	/**
	 * @return the timer's id of the treatment
	 */
	public int getTreatmentId() {
		return treatmentId;
	}

	/**
	 * @param treatmentId the timer's id of the treatment
	 */
	public void setTreatmentId(int treatmentId) {
		this.treatmentId = treatmentId;
	}

	/**
	 * @return the type of the treatment, 2 for a chain
	 */
	public int getTreatmentType() {
		return treatmentType;
	}

	/**
	 * @param treatmentType the type of the treatment, 2 for a chain
	 */
	public void setTreatmentType(int treatmentType) {
		this.treatmentType = treatmentType;
	}

	/**
	 * Compares by type, then by name; a missing name comes first.
	 */
	@Override
	public int compareTo(DtoTimerTreatmentModul other) {
		// Type decides first, so every chain (type 2) sorts after any treatment with a lower type
		// number, whatever its name.
		int result = Integer.compare(treatmentType, other.treatmentType);
		if (result == 0) {
			// A null name sorts before any name, and two nulls count as equal. Names compare
			// case-sensitively, so "b" sorts after "Z".
			result = ObjectUtils.compare(treatmentName, other.treatmentName);
		}
		return result;
	}
}
