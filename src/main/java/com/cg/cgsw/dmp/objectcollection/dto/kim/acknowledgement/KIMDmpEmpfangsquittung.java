package com.cg.cgsw.dmp.objectcollection.dto.kim.acknowledgement;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The eDMP receipt of a KIM dispatch (quittung.xml), read with JAXB. Only its package and the
 * package's message id are mapped; other content is ignored.
 */
@XmlRootElement(name = "dmp_empfangsquittung")
@XmlAccessorType(XmlAccessType.FIELD)
public class KIMDmpEmpfangsquittung {

	/**
	 * JAXB fills this private field directly and relies on the implicit no-argument constructors.
	 * Adding a constructor with parameters removes one, and Paket has to stay static so JAXB can
	 * create it alone.
	 */
	@XmlElement(name = "paket")
	private Paket paket;

	/**
	 * The package the receipt is about.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Paket {

		/**
		 * The name is matched exactly, so "messageId" in the file leaves this null.
		 */
		@XmlElement(name = "messageid")
		private String messageid;

		/**
		 * @return the message id of the KIM mail the receipt is about
		 */
		public String getMessageid() {
			return messageid;
		}
	}

	/**
	 * @return the package of the receipt, or null when the receipt has none
	 */
	public Paket getPaket() {
		return paket;
	}
}
