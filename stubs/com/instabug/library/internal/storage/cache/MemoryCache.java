/*
 * Stand-in for the feedback SDK's in-memory cache (com.instabug.library.internal.storage.cache),
 * written from its callers in this project; CacheManager registers caches by their id. Values
 * keep the order they were first put in.
 */
package com.instabug.library.internal.storage.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryCache<K, V> {
    private final String id;
    protected final Map<K, V> map = new LinkedHashMap<>();

    public MemoryCache(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public V get(K key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    /**
     * @return a copy of the values, so callers may change the cache while they walk the list.
     */
    public List<V> values() {
        return new ArrayList<>(map.values());
    }

    public int size() {
        return map.size();
    }

    public void invalidate() {
        map.clear();
    }
}
