package com.pelnodor.cache;

/**
 * Key-value cache contract covering strings with an optional expiry, BaseCacheModel objects,
 * arbitrary temporary objects, and removal by key.
 */
public interface CacheInter {
	public String loadStringByKey(String key);

	public void saveString(final String key, String value);

	public void saveString(final String key, String value, int expiredTimeout);

	public void saveBaseModel(BaseCacheModel model);

	public BaseCacheModel loadBaseModelByKey(String seriKey);

	public boolean clearData(String key);
	
	public void saveTmpCache(String key, Object obj);
	
	public Object loadTmpCache(String key);
}
