/*
 * Shared factory whose getCacheMgr returns the CacheImpl singleton typed as CacheInter, so callers
 * can work against the interface.
 */
package com.pelnodor.cache;

import android.content.Context;

public class CacheFactory {
	private static CacheFactory sharedFactory = new CacheFactory();

	public static CacheFactory newInstance() {
		return sharedFactory;
	}

	public CacheInter getCacheMgr(Context context) {

		return CacheImpl.getInstance(context);
	}

}
