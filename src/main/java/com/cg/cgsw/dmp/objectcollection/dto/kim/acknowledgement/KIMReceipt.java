package com.cg.cgsw.dmp.objectcollection.dto.kim.acknowledgement;

import java.io.File;

/**
 * A KIM receipt read from the file system: the receipt and the quittung.xml it was read from.
 */
public class KIMReceipt {

	/**
	 * Both references are fixed at construction, and the constructor does not check them for null.
	 */
	private final KIMDmpEmpfangsquittung empfangsquittung;
	private final File receiptFile;

	/**
	 * @param empfangsquittung the receipt read from the file
	 * @param receiptFile the quittung.xml file
	 */
	public KIMReceipt(KIMDmpEmpfangsquittung empfangsquittung, File receiptFile) {
		this.empfangsquittung = empfangsquittung;
		this.receiptFile = receiptFile;
	}
}
