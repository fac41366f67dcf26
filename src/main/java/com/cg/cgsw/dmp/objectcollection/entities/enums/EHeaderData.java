package com.cg.cgsw.dmp.objectcollection.entities.enums;

/**
 * Kind of head data in a BDT file; the name is stored as the type of a DtoHeadData.
 */
public enum EHeaderData {
	/** Maker and product of the practice system (fields 0102-0124). */
	AIS,
	/** Regional data (fields 0126-0130). */
	REGIO
}
