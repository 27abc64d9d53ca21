/*
 * Serializable list-item model that carries a position index; DBaseAdapter requires its items to
 * be of this type.
 */
package com.pelnodor.cache;

import java.io.Serializable;

public class BaseViewModel implements Serializable {
	
	private int viewPos;

	public int getViewPos() {
		return viewPos;
	}

	public void setViewPos(int viewPos) {
		this.viewPos = viewPos;
	}

}
