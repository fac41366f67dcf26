package com.cg.cgsw.dmp.objectcollection.dto;

import com.cg.cgsw.dmp.objectcollection.dto.enums.ERecordtype;

import java.util.Objects;

/**
 * The patient handed over in a BDT file. The country "D" and the record type MANUALLY_INSERTED
 * are the defaults, so a patient whose fields were never set keeps the hash code of a new one.
 */
public class DtoPatientShow {

	/**
	 * The country starts as "D" rather than null. Calling setCountry(null) stores null, which
	 * changes the hash code from that of a new patient.
	 */
	private String country = "D";
	private String insurancefund;
	private String patientAisId;
	private String patientAisGuid;
	private String cmdVersion;
	private String additionalname;
	private String lastname;
	private String firstname;
	private String birthday;
	private String age;
	private String title;
	private String insurancenr;
	private String insurancetype;
	private String gender;
	private String wop;
	private String headword;
	private String cardnr;
	private String insurancekind;
	private String cardreaddate;
	private String cardvalidity;
	private String insuranceik;
	private String custompersongroup;
	private String insurancebegin;
	/**
	 * This stays 0 while setDmpidentification is never called, and that 0 is part of the hash
	 * code.
	 */
	private int dmpidentification;
	/**
	 * The field holds the int record number, not the enum. setRecordtyp stores any int without
	 * checking that an ERecordtype has that number.
	 */
	private int recordtyp = ERecordtype.MANUALLY_INSERTED.getRecordNumber();
	/**
	 * The array always has length one, and its reference never changes. Its element can still be
	 * replaced through getContacts()[0]. A null element there makes hashCode throw
	 * NullPointerException, because the loop reads contact fields directly.
	 */
	private final DtoPatientShowContact[] contacts = { new DtoPatientShowContact() };

	/**
	 * A contact (address and phone) of the patient. The country code "D" is the default.
	 */
	public static class DtoPatientShowContact {

		/**
		 * The country code starts as "D", like the patient's country, so an untouched contact also
		 * hashes the same as a new one.
		 */
		private String countrycode = "D";
		private String street;
		private String streetnr;
		private String zipcode;
		private String residence;
		private String adressline;
		private String postboxzipcode;
		private String postboxresidence;
		private String postboxzipnumber;
		private String postboxcountrycode;
		private String phonePrefix;
		private String phone;

		/**
		 * @param countrycode
		 *            the country code, e.g. "D"
		 */
		public void setCountrycode(String countrycode) {
			this.countrycode = countrycode;
		}

		/**
		 * @return the street
		 */
		public String getStreet() {
			return street;
		}

		/**
		 * @param street
		 *            the street
		 */
		public void setStreet(String street) {
			this.street = street;
		}

		/**
		 * @param streetnr
		 *            the house number
		 */
		public void setStreetnr(String streetnr) {
			this.streetnr = streetnr;
		}

		/**
		 * @param zipcode
		 *            the postcode
		 */
		public void setZipcode(String zipcode) {
			this.zipcode = zipcode;
		}

		/**
		 * @param residence
		 *            the city
		 */
		public void setResidence(String residence) {
			this.residence = residence;
		}

		/**
		 * @param adressline
		 *            the additional address line
		 */
		public void setAdressline(String adressline) {
			this.adressline = adressline;
		}

		/**
		 * @param postboxzipcode
		 *            the postcode of the post box
		 */
		public void setPostboxzipcode(String postboxzipcode) {
			this.postboxzipcode = postboxzipcode;
		}

		/**
		 * @param postboxresidence
		 *            the city of the post box
		 */
		public void setPostboxresidence(String postboxresidence) {
			this.postboxresidence = postboxresidence;
		}

		/**
		 * @param postboxzipnumber
		 *            the post box number
		 */
		public void setPostboxzipnumber(String postboxzipnumber) {
			this.postboxzipnumber = postboxzipnumber;
		}

		/**
		 * @param postboxcountrycode
		 *            the country code of the post box
		 */
		public void setPostboxcountrycode(String postboxcountrycode) {
			this.postboxcountrycode = postboxcountrycode;
		}

		/**
		 * @return the dialling code
		 */
		public String getPhonePrefix() {
			return phonePrefix;
		}

		/**
		 * @param phonePrefix
		 *            the dialling code
		 */
		public void setPhonePrefix(String phonePrefix) {
			this.phonePrefix = phonePrefix;
		}

		/**
		 * @return the phone number without dialling code
		 */
		public String getPhone() {
			return phone;
		}

		/**
		 * @param phone
		 *            the phone number without dialling code
		 */
		public void setPhone(String phone) {
			this.phone = phone;
		}
	}

	/**
	 * The contacts of the patient; element 0 always exists, and the same array is returned on
	 * every call, so writes to it change the patient.
	 *
	 * @return the contacts
	 */
	public DtoPatientShowContact[] getContacts() {
		return contacts;
	}

	/**
	 * Computed from all values of the patient and its contacts, so it changes when any value is
	 * set to something other than its default.
	 */
	@Override
	public int hashCode() {
		// Objects.hash counts a null value as 0 and boxes the two ints. The argument order is part
		// of the result. Reordering, adding or removing a field changes the hash of every patient,
		// including one that has only default values.
		int hash = Objects.hash(country, insurancefund, patientAisId, patientAisGuid, cmdVersion, additionalname,
				lastname, firstname, birthday, age, title, insurancenr, insurancetype, gender, wop, headword, cardnr,
				insurancekind, cardreaddate, cardvalidity, insuranceik, custompersongroup, insurancebegin,
				dmpidentification, recordtyp);
		// Each contact is folded in as 31 * hash + contactHash, so contact order matters and int
		// overflow wraps silently. With the single contact the result is 31 * patientHash +
		// contactHash; for example, 31 * 2 + 5 = 67.
		for (DtoPatientShowContact contact : contacts) {
			hash = 31 * hash + Objects.hash(contact.countrycode, contact.street, contact.streetnr, contact.zipcode,
					contact.residence, contact.adressline, contact.postboxzipcode, contact.postboxresidence,
					contact.postboxzipnumber, contact.postboxcountrycode, contact.phonePrefix, contact.phone);
		}
		return hash;
	}

	/**
	 * @param country
	 *            the country code, e.g. "D"
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param insurancefund
	 *            the name of the health insurance
	 */
	public void setInsurancefund(String insurancefund) {
		this.insurancefund = insurancefund;
	}

	/**
	 * @param patientAisId
	 *            the patient number in the practice system
	 */
	public void setPatientAisId(String patientAisId) {
		this.patientAisId = patientAisId;
	}

	/**
	 * @param patientAisGuid
	 *            the patient GUID in the practice system
	 */
	public void setPatientAisGuid(String patientAisGuid) {
		this.patientAisGuid = patientAisGuid;
	}

	/**
	 * @param cmdVersion
	 *            the version text of field 3006
	 */
	public void setCmdVersion(String cmdVersion) {
		this.cmdVersion = cmdVersion;
	}

	/**
	 * @param additionalname
	 *            the additional name part, e.g. "von"
	 */
	public void setAdditionalname(String additionalname) {
		this.additionalname = additionalname;
	}

	/**
	 * @return the last name
	 */
	public String getLastname() {
		return lastname;
	}

	/**
	 * @param lastname
	 *            the last name
	 */
	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	/**
	 * @return the first name
	 */
	public String getFirstname() {
		return firstname;
	}

	/**
	 * @param firstname
	 *            the first name
	 */
	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	/**
	 * @return the birthday text, e.g. "24.12.1975"
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * @param birthday
	 *            the birthday text
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * @return the age in years
	 */
	public String getAge() {
		return age;
	}

	/**
	 * @param age
	 *            the age in years
	 */
	public void setAge(String age) {
		this.age = age;
	}

	/**
	 * @param title
	 *            the title, e.g. "Dr."
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @param insurancenr
	 *            the insurance policy number
	 */
	public void setInsurancenr(String insurancenr) {
		this.insurancenr = insurancenr;
	}

	/**
	 * @param insurancetype
	 *            the insurance status
	 */
	public void setInsurancetype(String insurancetype) {
		this.insurancetype = insurancetype;
	}

	/**
	 * @return "m", "w", "x" or "n"
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * @param gender
	 *            "m", "w", "x" or "n"
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * @param wop
	 *            the residence region (WOP)
	 */
	public void setWop(String wop) {
		this.wop = wop;
	}

	/**
	 * @param headword
	 *            the name prefix (Vorsatzwort)
	 */
	public void setHeadword(String headword) {
		this.headword = headword;
	}

	/**
	 * @param cardnr
	 *            the card number
	 */
	public void setCardnr(String cardnr) {
		this.cardnr = cardnr;
	}

	/**
	 * @return the cost unit area (field 4106), or null when not set
	 */
	public String getInsurancekind() {
		return insurancekind;
	}

	/**
	 * @param insurancekind
	 *            the cost unit area (field 4106)
	 */
	public void setInsurancekind(String insurancekind) {
		this.insurancekind = insurancekind;
	}

	/**
	 * @return the date the card was read, or null when it was not read
	 */
	public String getCardreaddate() {
		return cardreaddate;
	}

	/**
	 * @param cardreaddate
	 *            the date the card was read
	 */
	public void setCardreaddate(String cardreaddate) {
		this.cardreaddate = cardreaddate;
	}

	/**
	 * @param cardvalidity
	 *            the date until which the card is valid
	 */
	public void setCardvalidity(String cardvalidity) {
		this.cardvalidity = cardvalidity;
	}

	/**
	 * @param insuranceik
	 *            the institution code (IK) of the health insurance
	 */
	public void setInsuranceik(String insuranceik) {
		this.insuranceik = insuranceik;
	}

	/**
	 * @param custompersongroup
	 *            the special person group
	 */
	public void setCustompersongroup(String custompersongroup) {
		this.custompersongroup = custompersongroup;
	}

	/**
	 * @param insurancebegin
	 *            the date the insurance began
	 */
	public void setInsurancebegin(String insurancebegin) {
		this.insurancebegin = insurancebegin;
	}

	/**
	 * @param dmpidentification
	 *            the DMP marking of the card
	 */
	public void setDmpidentification(int dmpidentification) {
		this.dmpidentification = dmpidentification;
	}

	/**
	 * @return the record number of an ERecordtype
	 */
	public int getRecordtyp() {
		return recordtyp;
	}

	/**
	 * @param recordtyp
	 *            the record number of an ERecordtype
	 */
	public void setRecordtyp(int recordtyp) {
		this.recordtyp = recordtyp;
	}
}
