package com.pelnodor.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File cache in the app's cache folder: one file per key, holding the time the entry expires
 * (0 for never) and the value.
 */
public class ACache {
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context) {
		File dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	public void put(String key, Serializable value) {
		put(key, value, 0L);
	}

	public void put(String key, String value) {
		put(key, value, 0L);
	}

	/**
	 * The string is gone after saveTime seconds.
	 */
	public void put(String key, String value, int saveTime) {
		put(key, value, System.currentTimeMillis() + saveTime * 1000L);
	}

	private void put(String key, Serializable value, long deadline) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeLong(deadline);
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Null when the key is absent or expired; an expired entry is removed.
	 */
	public Object getAsObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			long deadline = in.readLong();
			if (deadline != 0 && System.currentTimeMillis() > deadline) {
				in.close();
				in = null;
				remove(key);
				return null;
			}
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getAsString(String key) {
		return (String) getAsObject(key);
	}

	/**
	 * True when an entry was there and is deleted.
	 */
	public boolean remove(String key) {
		return file(key).delete();
	}

	/**
	 * Keys may hold any character (urls, for one), so the file is named after the key's MD5.
	 */
	private File file(String key) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
			return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
