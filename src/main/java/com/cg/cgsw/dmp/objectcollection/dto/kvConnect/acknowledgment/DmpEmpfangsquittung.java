package com.cg.cgsw.dmp.objectcollection.dto.kvConnect.acknowledgment;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The eDMP receipt attached to a KV-Connect receipt mail, read with JAXB. Only its package is
 * mapped; other content is ignored.
 */
@XmlRootElement(name = "dmp_empfangsquittung")
@XmlAccessorType(XmlAccessType.FIELD)
public class DmpEmpfangsquittung {

	/**
	 * JAXB fills this through the field using the implicit no-argument constructor. It maps to the
	 * top-level Paket of this package, not to KIMDmpEmpfangsquittung.Paket.
	 */
	@XmlElement(name = "paket")
	private Paket paket;

	/**
	 * @return the package of the receipt, or null when the receipt has none
	 */
	public Paket getPaket() {
		return paket;
	}
}
