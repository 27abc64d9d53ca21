/*
 * Stand-in for the feedback SDK's keyed cache (com.instabug.library.internal.storage.cache),
 * written from its callers in this project. CacheManager registers caches by their id.
 */
package com.instabug.library.internal.storage.cache;

import java.util.List;

public abstract class Cache<K, V> {
    private final String id;

    protected Cache(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract V get(K key);

    public abstract V put(K key, V value);

    public abstract V remove(K key);

    /**
     * @return a copy of the values, so callers may change the cache while they walk the list.
     */
    public abstract List<V> values();

    public abstract int size();

    public abstract void invalidate();
}
