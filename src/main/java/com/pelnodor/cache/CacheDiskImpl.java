/*
 * Stores serialized objects in a DiskLruCache opened in the app's cache directory and reached
 * through a lazily created singleton. Each write opens an editor on value slot 0, serializes the
 * object into it, commits, and then flushes the journal. loadStringByKey reads slot 0 back as a
 * string.
 */
package com.pelnodor.cache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class CacheDiskImpl implements CacheInter {
	private static CacheDiskImpl instance;
	private static ACache mCache;
	private DiskLruCache cache;

	private File journalFile;
	private File journalBkpFile;
	/**
	 * Passed to DiskLruCache.open as the app version; the library discards existing entries when
	 * this number changes.
	 */
	private final static int APP_VERSION = 100;
	private String diskKey = "k1";

	/**
	 * If opening the cache throws, this returns null rather than a half-built instance, and the
	 * next call tries again because instance is reset.
	 */
	public static CacheDiskImpl getInstance(Context context) {
		try {
			if (instance == null) {
				instance = new CacheDiskImpl();
				final File cacheDir = context.getCacheDir();
				instance.journalFile = new File(cacheDir, "file");
				instance.journalBkpFile = new File(cacheDir, "backup");
				// One value per entry, and no practical size limit.
				instance.cache = DiskLruCache.open(cacheDir, APP_VERSION, 1,
						Integer.MAX_VALUE);
			}

			return instance;
		} catch (IOException e) {
			e.printStackTrace();
			instance = null;
		}
		return null;
	}

	@Override
	public String loadStringByKey(String key) {
		try {
			// An absent entry gives null.
			DiskLruCache.Snapshot snapshot = cache.get(key);
			return snapshot == null ? null : snapshot.getString(0);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public void saveString(String key, String value) {

	}

	@Override
	public void saveString(String key, String value, int expiredTimeout) {

	}

	@Override
	public void saveBaseModel(BaseCacheModel model) {
		DiskLruCache.Editor editor = null;
		try {
			editor = cache.edit(model.getSeriKey());
			ObjectOutputStream out = new ObjectOutputStream(editor.newOutputStream(0));
			out.writeObject(model);
			out.flush();
			out.close();
			// commit makes the new value visible, and flush then writes the journal so the entry
			// outlives the process.
			editor.commit();
			cache.flush();

		} catch (IOException e) {
			e.printStackTrace();
			// Discards a half-written entry; abortUnlessCommitted leaves an edit that is already
			// committed alone, so a failure in flush keeps the stored value.
			if (editor != null) {
				editor.abortUnlessCommitted();
			}
		}
	}

	@Override
	public BaseCacheModel loadBaseModelByKey(String seriKey) {

		return null;
	}

	@Override
	public void saveTmpCache(String key, Object obj) {
		DiskLruCache.Editor editor = null;
		try {
			// Same sequence as saveBaseModel: write slot 0, commit, then flush the journal.
			editor = cache.edit(key);
			ObjectOutputStream out = new ObjectOutputStream(editor.newOutputStream(0));
			// obj must be Serializable; otherwise writeObject throws NotSerializableException, an
			// IOException that the catch below handles.
			out.writeObject(obj);
			out.flush();
			out.close();
			editor.commit();
			cache.flush();

		} catch (IOException e) {
			e.printStackTrace();
			if (editor != null) {
				editor.abortUnlessCommitted();
			}
		}

	}

	@Override
	public Object loadTmpCache(String key) {
		return null;
	}

	@Override
	public boolean clearData(String key) {
		return false;
	}

}
