// Stand-in for the Variant of the COM bridge library (com.jacob), which only works on Windows: a value handed to
// or returned from a COM call, with the COM type code that tells which kind of value it holds.
package com.jacob.com;

import java.util.Date;

/**
 * A COM value. By-reference values can be replaced by the called object, which is how COM methods give back
 * results through their arguments.
 */
public class Variant {

	/** Flag added to the type code of a by-reference value. */
	private static final short VT_BYREF = 0x4000;

	private static final short VT_I2 = 2;
	private static final short VT_I4 = 3;
	private static final short VT_DATE = 7;
	private static final short VT_BSTR = 8;
	private static final short VT_BOOL = 11;
	private static final short VT_I8 = 20;

	private short type;
	private Object value;

	/**
	 * Creates a variant holding a String, Integer, Short, Long, Boolean or Date.
	 *
	 * @param byReference
	 *            true for a value the called object may replace
	 * @throws IllegalArgumentException
	 *             for a value of another kind
	 */
	public Variant(Object value, boolean byReference) {
		this.type = (short) (typeOf(value) | (byReference ? VT_BYREF : 0));
		this.value = value;
	}

	private static short typeOf(Object value) {
		if (value instanceof String) {
			return VT_BSTR;
		} else if (value instanceof Integer) {
			return VT_I4;
		} else if (value instanceof Short) {
			return VT_I2;
		} else if (value instanceof Long) {
			return VT_I8;
		} else if (value instanceof Boolean) {
			return VT_BOOL;
		} else if (value instanceof Date) {
			return VT_DATE;
		}
		throw new IllegalArgumentException("A Variant cannot hold " + value);
	}

	/**
	 * Gives the COM type code, e.g. 0x4008 for a by-reference string.
	 */
	public short getvt() {
		return type;
	}

	/**
	 * Gives the string value.
	 */
	public String getStringRef() {
		// Ignores the by-reference flag and only casts, where jacob throws IllegalStateException
		// for a Variant that is not a by-reference string.
		return (String) value;
	}

	/**
	 * Gives the 4-byte integer value.
	 */
	public int getIntRef() {
		return (Integer) value;
	}

	/**
	 * Gives the 2-byte integer value.
	 */
	public short getShortRef() {
		return (Short) value;
	}

	/**
	 * Gives the 8-byte integer value.
	 */
	public long getLongRef() {
		return (Long) value;
	}

	/**
	 * Gives the boolean value.
	 */
	public boolean getBooleanRef() {
		return (Boolean) value;
	}

	/**
	 * Gives the date value.
	 */
	public Date getDateRef() {
		return (Date) value;
	}

	/**
	 * Replaces the value by a string, as a called object does with a by-reference argument.
	 */
	public void putStringRef(String newValue) {
		type = (short) (VT_BSTR | VT_BYREF);
		value = newValue;
	}

	/**
	 * Replaces the value by a 2-byte integer, as a called object does with a by-reference argument.
	 */
	public void putShortRef(short newValue) {
		type = (short) (VT_I2 | VT_BYREF);
		value = newValue;
	}
}
