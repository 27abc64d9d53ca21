/*
 * Base adapter that keeps the tag string given at construction and offers a clear hook for
 * subclasses to override.
 */
package com.pelnodor.cache;

import android.widget.BaseAdapter;

public abstract class MBaseAdapter extends BaseAdapter {
	protected String itag;

	public MBaseAdapter(String itag) {
		this.itag = itag;
	}

	public void clear() {

	}

}
