package com.cg.cgsw.dmp.objectcollection.dto.enums;

/**
 * The DMP modules (indications). The name is the short module name, at most four characters, and
 * the module number is the DMP marking of the health card (01 to 11).
 */
public enum EDmpModule {
	/** Diabetes mellitus Typ 2. */
	DM2(1),
	/** Brustkrebs. */
	BRK(2),
	/** Koronare Herzkrankheit. */
	KHK(3),
	/** Diabetes mellitus Typ 1. */
	DM1(4),
	/** Asthma bronchiale. */
	AB(5),
	/** COPD. */
	COPD(6),
	/** Chronische Herzinsuffizienz. */
	HI(7),
	/** Depression. */
	DEP(8),
	/** Chronischer Rückenschmerz. */
	RUE(9),
	/** Rheumatoide Arthritis; its documentations carry a DAS28 value. */
	RA(10),
	/** Osteoporose. */
	OST(11);

	/**
	 * This number is the card marking, not ordinal(). The ordinal is always one lower, so RA has
	 * ordinal 9 but number 10.
	 */
	private final int moduleNumber;

	EDmpModule(int moduleNumber) {
		this.moduleNumber = moduleNumber;
	}

	/**
	 * @return the DMP marking number of the module, e.g. 10 for RA
	 */
	public int getModuleNumber() {
		return moduleNumber;
	}
}
