/*
 * Keeps read queue items in a memory cache keyed by chat number, so a chat holds at most one
 * queued item and a later add replaces the earlier one. The constructor registers the memory
 * cache, and getInstance creates that single instance lazily. The static getReadQueueCache loads
 * from the disk cache when the memory cache is missing or empty, and saveReadQueueCache writes it
 * back. toJsonArray turns the queued items into objects holding chat number, message id and read
 * time, and removeReadMessages drops the items that match a given list.
 */
package com.instabug.library.messaging.cache;

import com.instabug.library.internal.storage.cache.CacheManager;
import com.instabug.library.internal.storage.cache.MemoryCache;
import com.instabug.library.messaging.model.ReadQueueItem;
import com.instabug.library.util.InstabugSDKLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadQueueCacheManager {
    /**
     * Created lazily by getInstance; constructing it registers a new memory cache under the read
     * queue key.
     */
    private static ReadQueueCacheManager instance;

    public static ReadQueueCacheManager getInstance() {
        if (instance == null) {
            instance = new ReadQueueCacheManager();
        }

        return instance;
    }

    /**
     * This loads from disk when the memory cache is missing or empty. A non-empty cache is
     * returned as it is.
     */
    public static MemoryCache<Long, ReadQueueItem> getReadQueueCache() {
        // Because of the empty check, a memory queue that has been emptied by removals is filled
        // from disk again on the next call.
        if (!CacheManager.getInstance().hasCache("read_queue_memory_cache_key") ||
                CacheManager.getInstance().getCache("read_queue_memory_cache_key").values().size() == 0) {
            InstabugSDKLogger.d(ReadQueueCacheManager.class, "In-memory cache not found, loading it from disk " + CacheManager.getInstance().getCache("read_queue_memory_cache_key"));
            CacheManager.getInstance()
                    .transferCache("read_queue_disk_cache_key", "read_queue_memory_cache_key", new CacheManager.Converter<Long, ReadQueueItem>() {
                        @Override
                        public Long convert(ReadQueueItem readQueueItem) {
                            return readQueueItem.getChatNumber();
                        }
                    });
            InstabugSDKLogger.d(ReadQueueCacheManager.class, "In-memory cache restored from disk, " + CacheManager.getInstance().getCache("read_queue_memory_cache_key").values().size() + " elements restored");
        }

        InstabugSDKLogger.d(ReadQueueCacheManager.class, "In-memory cache found");

        return (MemoryCache<Long, ReadQueueItem>) CacheManager.getInstance().getCache("read_queue_memory_cache_key");
    }

    public static void saveReadQueueCache() {
        if (CacheManager.getInstance().hasCache("read_queue_memory_cache_key")) {
            InstabugSDKLogger.d(ReadQueueCacheManager.class, "Saving In-memory cache to disk, no. of items to save is " + CacheManager.getInstance().getCache("read_queue_memory_cache_key").values());
            // The cache objects themselves are passed here, and each item is keyed by its chat
            // number as a string; for example, chat number 42 is stored under "42".
            CacheManager.getInstance()
                    .transferCache(CacheManager.getInstance().getCache("read_queue_memory_cache_key"),
                            CacheManager.getInstance().getCache("read_queue_disk_cache_key"),
                            new CacheManager.Converter<String, ReadQueueItem>() {
                                @Override
                                public String convert(ReadQueueItem readQueueItem) {
                                    return String.valueOf(readQueueItem.getChatNumber());
                                }
                            });
            InstabugSDKLogger.d(ReadQueueCacheManager.class, "In-memory cache had been persisted on-disk, " + CacheManager.getInstance().getCache("read_queue_disk_cache_key").values().size() + " elements saved");
        }
    }

    /**
     * Registers an empty memory cache that addToReadQueue, getReadQueue and removeFromReadQueue
     * read directly, without going through getReadQueueCache.
     */
    public ReadQueueCacheManager() {
        InstabugSDKLogger.d(this, "Initializing ReadQueueCacheManager");
        MemoryCache<Long, ReadQueueItem> readQueueCache = new MemoryCache<>("read_queue_memory_cache_key");
        CacheManager.getInstance().addCache(readQueueCache);
    }

    public void addToReadQueue(ReadQueueItem readQueueItem) {
        InstabugSDKLogger.v(this, "Adding message " + readQueueItem + " to read queue in-memory cache");
        // Keying by chat number means a second item for the same chat replaces the first; for
        // example, adding items for chat 7 with message 1 and then message 2 leaves only message 2
        // queued.
        CacheManager.getInstance().getCache("read_queue_memory_cache_key").put(Long.valueOf(readQueueItem.getChatNumber()), readQueueItem);
        InstabugSDKLogger.v(this, "Added message " + readQueueItem + " to read queue in-memory cache " + CacheManager.getInstance().getCache("read_queue_memory_cache_key").size());
    }

    /**
     * If one item fails to convert to JSON, the error is printed and that item is left out, so the
     * array can be shorter than the queue.
     */
    public JSONArray toJsonArray() {
        JSONArray ids = new JSONArray();
        for (ReadQueueItem readQueueItem : getReadQueue()) {
            try {
                JSONObject item = new JSONObject();
                item.put("chat_number", readQueueItem.getChatNumber());
                item.put("message_id", readQueueItem.getMessageId());
                item.put("read_at", readQueueItem.getReadAt());
                ids.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ids;
    }

    public List<ReadQueueItem> getReadQueue() {
        return CacheManager.getInstance().getCache("read_queue_memory_cache_key").values();
    }

    private void removeFromReadQueue(long chatNumber) {
        CacheManager.getInstance().getCache("read_queue_memory_cache_key").remove(Long.valueOf(chatNumber));
    }

    /**
     * A queued item is removed only when both its chat number and its message id match an entry in
     * the given list, so an item for the same chat with a different message id stays queued; the
     * removal itself uses the chat number key.
     */
    public void removeReadMessages(List<ReadQueueItem> readMessages) {
        for (ReadQueueItem readQueueItem : getReadQueue()) {
            for (ReadQueueItem readItem : readMessages) {
                if (readQueueItem.getChatNumber() == readItem.getChatNumber() && readQueueItem.getMessageId() == readItem.getMessageId()) {
                    removeFromReadQueue(readItem.getChatNumber());
                }
            }
        }
    }
}
