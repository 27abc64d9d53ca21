/*
 * Base for serializable models that store themselves through the CacheImpl singleton, under the
 * key each subclass returns from getSeriKey.
 */
package com.pelnodor.cache;

import android.content.Context;

import java.io.Serializable;

public abstract class BaseCacheModel implements Serializable {
	private static final long serialVersionUID = 1L;

	public abstract String getSeriKey();

	public void saveCachableSeriModel(Context context) {
		CacheImpl.getInstance(context).saveBaseModel(this);
	}

}
