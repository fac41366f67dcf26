package com.cg.cgsw.device.cardreader;

import com.cg.cgsw.dmp.objectcollection.entities.Adress;
import com.cg.cgsw.dmp.objectcollection.entities.KVK;
import com.cg.cgsw.dmp.objectcollection.entities.Person;

import java.util.Calendar;

/**
 * The Class CardData.
 */
public class CardData
{
	
	/** The person. */
	private Person person;
	
	/** The card. */
	private KVK card;
	
	/** The primadress. */
	private Adress primadress;
	
	/** The health insurance name. */
	private String healthInsuranceName;
	
	/** The health insurance number. */
	private Integer healthInsuranceNumber;
	
	/** The insurant number. */
	private Long insurantNumber;
	
	/** The v knr. */
	private Integer VKNR;
	
	/** The insurant state. */
	private Integer insurantState;
	
	/** The dmp. */
	private Integer dmp;
	
	/** The title. */
	private String title;
	
	/** The given name. */
	private String givenName;
	
	/** The affix. */
	private String affix;
	
	/** The family name. */
	private String familyName;
	
	/** The date of birth. */
	private Calendar dateOfBirth;
	
	/** The address. */
	private String address;
	
	/** The country code. */
	private String countryCode;
	
	/** The postal code. */
	private String postalCode;
	
	/** The city. */
	private String city;
	
	/** The card valid until. */
	private Calendar cardValidUntil;

	/**
	 * Instantiates a new card data.
	 */
	public CardData()
	{
		// The person, card and address start as empty objects instead of null, so callers can fill
		// them in without a null check.
		person = new Person();
		card = new KVK();
		primadress = new Adress();
	}

	/**
	 * Gets the person.
	 *
	 * @return the person
	 */
	public Person getPerson()
	{
		return person;
	}

	/**
	 * Sets the person.
	 *
	 * @param person the new person
	 */
	public void setPerson(Person person)
	{
		this.person = person;
	}

	/**
	 * Gets the card.
	 *
	 * @return the card
	 */
	public KVK getCard()
	{
		return card;
	}

	/**
	 * Sets the card.
	 *
	 * @param card the new card
	 */
	public void setCard(KVK card)
	{
		this.card = card;
	}

	/**
	 * Gets the primadress.
	 *
	 * @return the primadress
	 */
	public Adress getPrimadress()
	{
		return primadress;
	}
	
	/**
	 * Only the health insurance number is shown, and the result is the text "null" while that
	 * number is unset.
	 */
	@Override
	public String toString()
	{
		return String.valueOf(healthInsuranceNumber);
	}
	
	/**
	 * Gets the health insurance name.
	 *
	 * @return the health insurance name
	 */
	public String getHealthInsuranceName()
	{
		return healthInsuranceName;
	}

	/**
	 * Sets the health insurance name.
	 *
	 * @param healthInsuranceName the new health insurance name
	 */
	public void setHealthInsuranceName(String healthInsuranceName)
	{
		this.healthInsuranceName = healthInsuranceName;
	}

	/**
	 * Gets the health insurance number.
	 *
	 * @return the health insurance number
	 */
	public Integer getHealthInsuranceNumber()
	{
		return healthInsuranceNumber;
	}

	/**
	 * Sets the health insurance number.
	 *
	 * @param healthInsuranceNumber the new health insurance number
	 */
	public void setHealthInsuranceNumber(Integer healthInsuranceNumber)
	{
		this.healthInsuranceNumber = healthInsuranceNumber;
	}

	/**
	 * Gets the insurant number.
	 *
	 * @return the insurant number
	 */
	public Long getInsurantNumber()
	{
		return insurantNumber;
	}

	/**
	 * Sets the insurant number.
	 *
	 * @param insurantNumber the new insurant number
	 */
	public void setInsurantNumber(Long insurantNumber)
	{
		this.insurantNumber = insurantNumber;
	}

	/**
	 * Gets the v knr.
	 *
	 * @return the v knr
	 */
	public Integer getVKNR()
	{
		return VKNR;
	}

	/**
	 * Sets the v knr.
	 *
	 * @param vknr the new v knr
	 */
	public void setVKNR(Integer vknr)
	{
		// The field name is all capitals while the parameter is lower case, so no this-qualifier
		// is needed here.
		VKNR = vknr;
	}

	/**
	 * Gets the insurant state.
	 *
	 * @return the insurant state
	 */
	public Integer getInsurantState()
	{
		return insurantState;
	}

	/**
	 * Sets the insurant state.
	 *
	 * @param insurantState the new insurant state
	 */
	public void setInsurantState(Integer insurantState)
	{
		this.insurantState = insurantState;
	}

	/**
	 * Gets the dmp.
	 *
	 * @return the dmp
	 */
	public Integer getDmp()
	{
		// An unset DMP value is reported as -1, so this getter never returns null, unlike the
		// other wrapper getters.
		if (dmp == null)
		{
			// Callers have to test for -1, not for null, to see that no DMP state is present.
			return -1; //No DMP state is -1 default
		}
		return dmp;
	}

	/**
	 * Sets the dmp.
	 *
	 * @param dmp the new dmp
	 */
	public void setDmp(Integer dmp)
	{
		this.dmp = dmp;
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * Sets the title.
	 *
	 * @param title the new title
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Gets the given name.
	 *
	 * @return the given name
	 */
	public String getGivenName()
	{
		return givenName;
	}

	/**
	 * Sets the given name.
	 *
	 * @param givenName the new given name
	 */
	public void setGivenName(String givenName)
	{
		this.givenName = givenName;
	}

	/**
	 * Gets the affix.
	 *
	 * @return the affix
	 */
	public String getAffix()
	{
		return affix;
	}

	/**
	 * Sets the affix.
	 *
	 * @param affix the new affix
	 */
	public void setAffix(String affix)
	{
		this.affix = affix;
	}

	/**
	 * Gets the family name.
	 *
	 * @return the family name
	 */
	public String getFamilyName()
	{
		return familyName;
	}

	/**
	 * Sets the family name.
	 *
	 * @param familyName the new family name
	 */
	public void setFamilyName(String familyName)
	{
		this.familyName = familyName;
	}

	/**
	 * Gets the date of birth.
	 *
	 * @return the dateOf birth
	 */
	public Calendar getDateOfBirth()
	{
		return dateOfBirth;
	}

	/**
	 * Sets the date of birth.
	 *
	 * @param dateOfBirth the new dateOf birth
	 */
	public void setDateOfBirth(Calendar dateOfBirth)
	{
		this.dateOfBirth = dateOfBirth;
	}

	/**
	 * Gets the address.
	 *
	 * @return the address
	 */
	public String getAddress()
	{
		return address;
	}

	/**
	 * Sets the address.
	 *
	 * @param address the new address
	 */
	public void setAddress(String address)
	{
		this.address = address;
	}

	/**
	 * Gets the country code.
	 *
	 * @return the country code
	 */
	public String getCountryCode()
	{
		return countryCode;
	}

	/**
	 * Sets the country code.
	 *
	 * @param countryCode the new country code
	 */
	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}

	/**
	 * Gets the postal code.
	 *
	 * @return the postal code
	 */
	public String getPostalCode()
	{
		return postalCode;
	}

	/**
	 * Sets the postal code.
	 *
	 * @param postalCode the new postal code
	 */
	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	/**
	 * Gets the city.
	 *
	 * @return the city
	 */
	public String getCity()
	{
		return city;
	}

	/**
	 * Sets the city.
	 *
	 * @param city the new city
	 */
	public void setCity(String city)
	{
		this.city = city;
	}

	/**
	 * Gets the card valid until.
	 *
	 * @return the card valid until
	 */
	public Calendar getCardValidUntil()
	{
		return cardValidUntil;
	}

	/**
	 * Sets the card valid until.
	 *
	 * @param cardValidUntil the new card valid until
	 */
	public void setCardValidUntil(Calendar cardValidUntil)
	{
		this.cardValidUntil = cardValidUntil;
	}
}
