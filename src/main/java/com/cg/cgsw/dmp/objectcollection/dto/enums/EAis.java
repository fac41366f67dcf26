package com.cg.cgsw.dmp.objectcollection.dto.enums;

/**
 * Kind of practice system (AIS) this program works with. Its name is sent as the "ais.name"
 * telemetry tag.
 */
public enum EAis {
	/** The AIS that exchanges KIM dispatches through files in the BDT folder. */
	DATA_VITAL,
	/** Any other practice system; the default start parameter. */
	OTHER
}
