/*
 * Implements CacheInter by delegating each call to an ACache obtained from the first Context
 * passed to getInstance. Both the instance and the ACache are static, so the contexts given on
 * later calls are ignored.
 */
package com.pelnodor.cache;

import android.content.Context;

import java.io.Serializable;

public class CacheImpl implements CacheInter {
	private static CacheImpl instance;
	private static ACache mCache;

	public static CacheImpl getInstance(Context context) {
		if (instance == null) {
			mCache = ACache.get(context);
			instance = new CacheImpl();
		}

		return instance;
	}

	@Override
	public void saveTmpCache(String key, Object obj) {
		// The cast throws ClassCastException for an object that is not Serializable.
		mCache.put(key, (Serializable) obj);
	}

	@Override
	public Object loadTmpCache(String key) {
		return mCache.getAsObject(key);
	}

	@Override
	public String loadStringByKey(String key) {
		return mCache.getAsString(key);
	}

	@Override
	public void saveString(String key, String value) {
		mCache.put(key, value);
	}

	@Override
	public void saveString(String key, String value, int expiredTimeout) {
		// expiredTimeout is passed to ACache unchanged.
		mCache.put(key, value, expiredTimeout);
	}

	@Override
	public void saveBaseModel(BaseCacheModel model) {
		mCache.put(model.getSeriKey(), model);
	}

	@Override
	public BaseCacheModel loadBaseModelByKey(String seriKey) {
		// Throws ClassCastException if the object stored under this key is not a BaseCacheModel.
		return (BaseCacheModel) mCache.getAsObject(seriKey);
	}

	@Override
	public boolean clearData(String key) {

		return mCache.remove(key);
	}

}
