package com.pelnodor.http;

import com.pelnodor.task.http.utils.SimpleHttpClient;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpManager {

	private static HttpManager instance = new HttpManager();

	public static HttpManager getInstance() {
		return instance;
	}

	/**
	 * Synchronous form POST; null when the request or the read failed.
	 */
	public String sendPostRequestReturnStr(String url, List<NameValuePair> pairs) {
		return SimpleHttpClient.doHttpRq(url, pairs);
	}
}
