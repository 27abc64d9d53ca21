/*
 * Stand-in for the feedback SDK's cache registry (com.instabug.library.internal.storage.cache),
 * written from its callers in this project. init, run by the SDK's build(), starts a new registry
 * holding the disk caches (read from the app's files folder); memory caches are registered by
 * their users, or made by transferCache when the target id is not registered yet.
 */
package com.instabug.library.internal.storage.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CacheManager {
    private static CacheManager instance;

    private final Map<String, MemoryCache> caches = new HashMap<>();

    public interface Converter<K, V> {
        K convert(V value);
    }

    public static void init(Context context) {
        instance = new CacheManager();
        instance.addCache(new OnDiskCache<>(context, "chats_disk_cache"));
        instance.addCache(new OnDiskCache<>(context, "read_queue_disk_cache_key"));
        instance.addCache(new OnDiskCache<>(context, SurveysCacheManager.SURVEYS_DISK_CACHE));
        instance.addCache(new OnDiskCache<>(context, AttachmentManager.ATTACHMENTS_DISK_CACHE));
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public void addCache(MemoryCache cache) {
        caches.put(cache.getId(), cache);
    }

    /**
     * @return the cache registered under id, or null when there is none.
     */
    public MemoryCache getCache(String id) {
        return caches.get(id);
    }

    public boolean hasCache(String id) {
        return caches.containsKey(id);
    }

    /**
     * Makes the cache toId (a new memory cache when toId is not registered) hold exactly the values
     * of the cache fromId, each under the key the converter gives it.
     */
    public <K, V> void transferCache(String fromId, String toId, Converter<K, V> converter) {
        if (!hasCache(toId)) {
            addCache(new MemoryCache<K, V>(toId));
        }
        transferCache(getCache(fromId), getCache(toId), converter);
    }

    public <K, V> void transferCache(MemoryCache<?, V> from, MemoryCache<K, V> to, Converter<K, V> converter) {
        to.invalidate();
        for (V value : from.values()) {
            to.put(converter.convert(value), value);
        }
    }
}
