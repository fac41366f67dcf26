// Stand-in for the assist host program's common library (not available): a map holding several values per key.
package com.cgm.cgmassist.common;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps every value put under a key, in the order they were put. As a {@link Map} it shows the
 * first value of each key; {@link #getValues(Object)} gives all of them.
 */
public class MultiHashMap<K, V> extends AbstractMap<K, V> {

	private final Map<K, List<V>> values = new LinkedHashMap<>();

	/**
	 * Adds a value to the values of the key.
	 *
	 * @return the first value the key had before, or null
	 */
	@Override
	public V put(K key, V value) {
		List<V> list = values.computeIfAbsent(key, k -> new ArrayList<>());
		V first = list.isEmpty() ? null : list.get(0);
		list.add(value);
		return first;
	}

	/**
	 * Gives the first value of the key, or null for a missing key.
	 */
	@Override
	public V get(Object key) {
		List<V> list = values.get(key);
		return list == null ? null : list.get(0);
	}

	/**
	 * Gives all values of the key in the order they were put, or null for a missing key.
	 */
	public List<V> getValues(K key) {
		List<V> list = values.get(key);
		return list == null ? null : new ArrayList<>(list);
	}

	/**
	 * One entry per key, holding its first value.
	 */
	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				Iterator<Map.Entry<K, List<V>>> it = values.entrySet().iterator();
				return new Iterator<Map.Entry<K, V>>() {
					@Override
					public boolean hasNext() {
						return it.hasNext();
					}

					@Override
					public Map.Entry<K, V> next() {
						Map.Entry<K, List<V>> entry = it.next();
						return new AbstractMap.SimpleImmutableEntry<>(entry.getKey(), entry.getValue().get(0));
					}

					@Override
					public void remove() {
						it.remove();
					}
				};
			}

			@Override
			public int size() {
				return values.size();
			}
		};
	}

	/**
	 * Gives every key with all its values, e.g. {@code {username=[anna], recipients=[a@b, c@d]}}.
	 */
	@Override
	public String toString() {
		return values.toString();
	}
}
