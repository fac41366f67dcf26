package com.cg.cgsw.dmp.objectcollection.dto.kvConnect.acknowledgment;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * The package element of an eDMP receipt, holding the message id of the mail it is about.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Paket {

	/**
	 * JAXB matches the lowercase name exactly and stores the text as written, so comparisons must
	 * match its spelling.
	 */
	@XmlElement(name = "messageid")
	private String messageid;

	/**
	 * @return the message id of the mail the receipt is about, as written in the receipt
	 */
	public String getMessageid() {
		return messageid;
	}
}
