/*
 * Sends GET, POST, PUT or DELETE requests through a new AsyncHttpClient for each call, after
 * checking that the network is available. Each public doXxxRq picks its method constant and calls
 * doHttpRq, which configures the client, gives the handler its context, registers the client with
 * TaskFactory under the handler's key, and starts the request. With no network, the handler's
 * onNetworkError is called instead and no request is made.
 */
package com.pelnodor.http;

import android.content.Context;

import com.pelnodor.task.TaskFactory;
import com.pelnodor.utils.ErrorType;
import com.pelnodor.utils.ResUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class RestClient {

	public static final int HTTP_GET = 1;

	public static final int HTTP_POST = 2;

	public static final int HTTP_PUT = 3;
	public static final int HTTP_DELETE = 4;
	// Default 20 seconds
	private final static int TIMEOUT = 20 * 1000;
	private static RestClient instance = new RestClient();

	private Context context;

	/**
	 * A shared singleton whose context is overwritten on every call with the application's.
	 */
	public static RestClient getInstance(Context context) {
		instance.context = context.getApplicationContext();
		return instance;
	}

	public static boolean prepareCheck(Context context) {
		return ResUtils.isNetworkAvailable(context);
	}

	public void doPostRq(Context context, String url, RequestParams params,
			EightAsyncHttpResponseHandler responseHandler) {
		doHttpRq(context, url, params, responseHandler, RestClient.HTTP_POST);
	}

	public void doGetRq(Context context, String url, RequestParams params,
			EightAsyncHttpResponseHandler responseHandler) {
		doHttpRq(context, url, params, responseHandler, RestClient.HTTP_GET);
	}

	public void doPutRq(Context context, String url, RequestParams params,
			EightAsyncHttpResponseHandler responseHandler) {
		doHttpRq(context, url, params, responseHandler, RestClient.HTTP_PUT);
	}

	public void doDeleteRq(Context context, String url, RequestParams params,
			EightAsyncHttpResponseHandler responseHandler) {
		doHttpRq(context, url, params, responseHandler, RestClient.HTTP_DELETE);

	}

	private void doHttpRq(Context context, String url, RequestParams params,
			EightAsyncHttpResponseHandler responseHandler, int reqType) {
		boolean isNetAvailable = prepareCheck(context);
		if (isNetAvailable) {
			AsyncHttpClient asyncClient = new AsyncHttpClient();
			asyncClient.setEnableRedirects(true);
			asyncClient.setTimeout(TIMEOUT);
			// Up to five retries, each after the library's default sleep time.
			asyncClient.setMaxRetriesAndTimeout(5, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
			// Must come before the request so that the handler has a context for toasts when
			// callbacks arrive.
			responseHandler.setAppContext(context);
			// Registered under the handler's makeKey value, the same key that the handler's
			// cancelTask looks up.
			TaskFactory.getInstance().registerTask(responseHandler.makeKey(),
					asyncClient);
			if (reqType == RestClient.HTTP_POST)
				asyncClient.post(context, url, params, responseHandler);
			else if (reqType == RestClient.HTTP_GET)
				asyncClient.get(context, url, params, responseHandler);
			else if (reqType == RestClient.HTTP_PUT) {
				asyncClient.put(context, url, params, responseHandler);
			} else if (reqType == RestClient.HTTP_DELETE) {
				// DELETE is sent without the context argument that the other methods pass.
				asyncClient.delete(url, params, responseHandler);
			}
		} else
			responseHandler.onNetworkError(context,
					ErrorType.HTTP_NETWORK_MISS);

	}

}
