// Stand-in for the host platform: a map from keys to lists.
package de.evbenia.core.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keys in insertion order, each with a list of values.
 */
public class SortedMapOfLists<K, V> extends LinkedHashMap<K, List<V>> {

	public Object[] keyList() {
		return keySet().toArray();
	}

	/** The list of that key, created if absent. */
	public List<V> getList(K key) {
		return computeIfAbsent(key, k -> new ArrayList<>());
	}

	public void addElement(K key, V value) {
		getList(key).add(value);
	}

	/** The values of all keys, in order. */
	public List<V> getAllElements() {
		List<V> all = new ArrayList<>();
		for (List<V> list : values())
			all.addAll(list);
		return all;
	}
}
