package com.cg.cgsw.dmp.objectcollection.dto.helpers;

/**
 * An unchangeable pair of a key and a value, e.g. a telemetry tag.
 *
 * @param <K>
 *            type of the key
 * @param <V>
 *            type of the value
 */
public class Pair<K, V> {

	/**
	 * Only the references are fixed. A mutable key or value can still change inside, and without
	 * equals or hashCode two pairs are equal only when they are the same object.
	 */
	private final K key;
	private final V value;

	/**
	 * @param key
	 *            the key
	 * @param value
	 *            the value
	 */
	public Pair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	/**
	 * @return the key
	 */
	public K getKey() {
		return key;
	}

	/**
	 * @return the value
	 */
	public V getValue() {
		return value;
	}
}
