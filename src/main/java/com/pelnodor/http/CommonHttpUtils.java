/*
 * Builds a cache key by putting the key from the TaskType in front of the URL.
 */
package com.pelnodor.http;

import com.pelnodor.task.TaskType;

public class CommonHttpUtils {

	protected static String makeCacheKey(TaskType tt, String url) {
		return tt.makeKey() + url;
	}
}
