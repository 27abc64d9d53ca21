/*
 * Stand-in for the feedback SDK's disk cache (com.instabug.library.internal.storage.cache), written
 * from its callers in this project. The entries live in the file named after the cache id in the
 * app's files folder (Java serialization of the key/value map): they are read when the cache is
 * made and the whole file is rewritten on every change, so they survive a restart of the app.
 */
package com.instabug.library.internal.storage.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

public class OnDiskCache<K, V> extends MemoryCache<K, V> {
    private final File file;

    @SuppressWarnings("unchecked")
    public OnDiskCache(Context context, String id) {
        super(id);
        file = new File(context.getFilesDir(), id);
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                map.putAll((Map<K, V>) in.readObject());
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("can't read disk cache " + file, e);
            }
        }
    }

    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        write();
        return old;
    }

    @Override
    public V remove(K key) {
        V old = super.remove(key);
        write();
        return old;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        write();
    }

    private void write() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(map);
        } catch (IOException e) {
            throw new IllegalStateException("can't write disk cache " + file, e);
        }
    }
}
