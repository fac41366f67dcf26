package com.cg.cgsw.dmp.objectcollection.entities.enums;

/**
 * How the program was started.
 */
public enum ESystemTyp {
	/** Started from the practice system with a BDT hand-over; the default. */
	AIS,
	/** Started on its own, without a practice system. */
	STANDALONE
}
