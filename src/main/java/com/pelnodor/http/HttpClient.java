/*
 * Lazily created singleton around one AsyncHttpClient set up with a 50000 ms timeout, redirects
 * followed and URL encoding on. Its post and get forward to that client, and neither passes the
 * Context argument on.
 */
package com.pelnodor.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpClient {
	private AsyncHttpClient asyncClient = null;
	private static HttpClient client = null;

	private HttpClient() {

		this.asyncClient = new AsyncHttpClient();
		// In milliseconds, so 50 seconds.
		this.asyncClient.setTimeout(50000);
		this.asyncClient.setEnableRedirects(true);
		this.asyncClient.setURLEncodingEnabled(true);

	}

	public static HttpClient getClient() {

		if (client == null)
			client = new HttpClient();

		return client;
	}

	public void post(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {

		this.asyncClient.post(url, params, responseHandler);

	}

	public void get(Context context, String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		this.asyncClient.get(url, params, responseHandler);
	}
}
