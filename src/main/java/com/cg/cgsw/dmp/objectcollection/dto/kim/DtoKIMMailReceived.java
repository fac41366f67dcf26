package com.cg.cgsw.dmp.objectcollection.dto.kim;

/**
 * A KIM mail the program has stored, as far as the receipt import needs it: the path of the
 * receipt file stored with it.
 */
public class DtoKIMMailReceived {

	/**
	 * Stays null until set, and getReceiptPath then reports that no receipt is stored.
	 */
	private String receiptPath;

	/**
	 * @return the path of the stored receipt file, or null when none is stored
	 */
	public String getReceiptPath() {
		return receiptPath;
	}

	/**
	 * @param receiptPath the path of the stored receipt file
	 */
	public void setReceiptPath(String receiptPath) {
		this.receiptPath = receiptPath;
	}
}
