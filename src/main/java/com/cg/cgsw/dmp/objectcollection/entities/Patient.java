package com.cg.cgsw.dmp.objectcollection.entities;

/**
 * A patient read from the health card: person, card and address.
 */
public class Patient {

	/**
	 * All three parts are null until set. A chain such as getCard().getDmpidentification()
	 * therefore needs a null check on the card first.
	 */
	private Person person;
	private KVK card;
	private Adress primAddress;

	/**
	 * @return the person
	 */
	public Person getPerson() {
		return person;
	}

	/**
	 * @param person
	 *            the person
	 */
	public void setPerson(Person person) {
		this.person = person;
	}

	/**
	 * @return the health card
	 */
	public KVK getCard() {
		return card;
	}

	/**
	 * @param card
	 *            the health card
	 */
	public void setCard(KVK card) {
		this.card = card;
	}

	/**
	 * @return the main address
	 */
	public Adress getPrimAddress() {
		return primAddress;
	}

	/**
	 * @param primAddress
	 *            the main address
	 */
	public void setPrimAddress(Adress primAddress) {
		this.primAddress = primAddress;
	}
}
