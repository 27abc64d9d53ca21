/*
 * Stand-in for the feedback SDK's in-memory cache (com.instabug.library.internal.storage.cache),
 * written from its callers in this project. Values keep the order they were first put in.
 */
package com.instabug.library.internal.storage.cache;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryCache<K, V> extends Cache<K, V> {
    private final Map<K, V> map = new LinkedHashMap<>();

    public MemoryCache(String id) {
        super(id);
    }

    @Override
    public V get(K key) {
        return map.get(key);
    }

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public V remove(K key) {
        return map.remove(key);
    }

    @Override
    public List<V> values() {
        return new ArrayList<>(map.values());
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public void invalidate() {
        map.clear();
    }
}
