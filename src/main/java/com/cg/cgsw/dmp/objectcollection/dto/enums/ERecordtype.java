package com.cg.cgsw.dmp.objectcollection.dto.enums;

/**
 * How the patient data came into the program.
 */
public enum ERecordtype {
	/** Typed in or handed over without a card read. */
	MANUALLY_INSERTED(1),
	/** Read from the health card. */
	CARDREAD(2);

	/**
	 * This number is what gets stored, so 1 and 2 must not change; ordinal() would give 0 and 1
	 * instead.
	 */
	private final int recordNumber;

	ERecordtype(int recordNumber) {
		this.recordNumber = recordNumber;
	}

	/**
	 * @return the number that is stored as the record type
	 */
	public int getRecordNumber() {
		return recordNumber;
	}
}
