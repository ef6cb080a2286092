/*
 * HashMap whose values are held through soft references, so the collector can reclaim them under
 * memory pressure. Entries live in the inner temp map, not the inherited table. containsKey and
 * get first purge keys whose values have been queued after collection.
 */
package com.wellebex.winner.business.home.manager;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SoftReferenceMap<K, V> extends HashMap<K, V> {
	private HashMap<K, SoftValue<K, V>> temp = new HashMap<K, SoftValue<K, V>>();
	private ReferenceQueue<V> queue = new ReferenceQueue<V>();

	@Override
	public boolean containsKey(Object key) {
		clearMap();
		return temp.containsKey(key);
	}

	@Override
	public V get(Object key) {
		this.clearMap();
		SoftValue<K, V> ref = this.temp.get(key);
		// May return null for a key that is still present, when its referent has been cleared but
		// not yet queued.
		return ref != null ? ref.get()
				: null;
	}

	@Override
	public V put(K key, V value) {
		SoftValue<K, V> ref = new SoftValue<K, V>(key, value, this.queue);
		this.temp.put(key, ref);
		// Returns null instead of the previous value.
		return null;
	}

	// Drops the keys whose values were already collected
	private void clearMap() {
		SoftValue SoftValue = (SoftValue) this.queue.poll();

		while (SoftValue != null) {
			this.temp.remove(SoftValue.key);
			SoftValue = (SoftValue) this.queue.poll();
		}
	}

	/**
	 * Keeps the key so that clearMap can remove the entry once the referent is enqueued.
	 */
	private class SoftValue<K, V> extends SoftReference<V> {
		private K key;

		public SoftValue(K key, V v, ReferenceQueue<? super V> queue) {
			super(v, queue);
			this.key = key;
		}
	}
}
