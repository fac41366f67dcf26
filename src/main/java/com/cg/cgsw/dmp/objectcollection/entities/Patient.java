package com.cg.cgsw.dmp.objectcollection.entities;

/**
 * A patient read from the health card: person, card and address.
 */
public class Patient {

	private Person person;
	private KVK card;
	private Adress primAddress;

	/**
	 * @param person
	 *            the person
	 */
	public void setPerson(Person person) {
		this.person = person;
	}

	/**
	 * @param card
	 *            the health card
	 */
	public void setCard(KVK card) {
		this.card = card;
	}

	/**
	 * @param primAddress
	 *            the main address
	 */
	public void setPrimAddress(Adress primAddress) {
		this.primAddress = primAddress;
	}
}
