/*
 * Runs one HTTP request with the loopj AsyncHttpClient and reports its life cycle to an
 * IDataResult. run builds a fresh client, picks GET, POST, PUT or DELETE from reqType, and takes
 * the URL from objs[0] and the RequestParams from objs[1]. The handler calls onPrepare at start,
 * decodes a successful body as UTF-8, passes it through parseData and hands the result to
 * onHandlerSuc. A failure, or an exception while handling the body, goes to onFailure, which maps
 * the exception type to an ErrorType message. cancel has an effect only after run has stored the
 * client.
 */
package com.pelnodor.task.impl;

import android.content.Context;

import com.pelnodor.task.IDataResult;
import com.pelnodor.task.RiverHu;
import com.pelnodor.utils.CDLog;
import com.pelnodor.utils.ErrorType;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.EOFException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.Header;

/**
 * 
 * http request class
 * 
 */
public class TaskHttpImpl extends RiverHu {


	/**
	 * http request method : DELETE
	 */
	public static final int HTTP_DELETE = 5;
	/**
	 * http request method : PUT
	 */
	public static final int HTTP_PUT = 4;
	/**
	 * http request method : POST
	 */
	public static final int HTTP_POST = 3;
	/**
	 * http request method : GET
	 */
	public static final int HTTP_GET = 2;

	/**
	 * Milliseconds, so 20 seconds.
	 */
	private static final int TIMEOUT = 20 * 1000;// 超时时间设置

	private Context context;// 上下文对象

	AsyncHttpClient client;

	public TaskHttpImpl(IDataResult dataResult, int reqType, Object... objs) {
		super(dataResult, reqType, objs);

	}

	@Override
	public Object executeTask() {
		return null;
	}

	@Override
	public Object parseData(Object obj) {

		// Returns the decoded body string unchanged; subclasses can override it to build a result
		// object, and any exception thrown here is reported through onFailure.
		return obj;
	}

	@Override
	public void run() {

		client = new AsyncHttpClient();

		client.setEnableRedirects(true);

		client.setTimeout(TIMEOUT);
		// Retries up to five times, waiting the library's default sleep between attempts.
		client.setMaxRetriesAndTimeout(5, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);



		CDLog.e("api url :: " + objs[0]);


		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {


			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {



				TaskHttpImpl.this.onFailure(error);
			}

			@Override
			public void onCancel() {
				super.onCancel();

				dataResult.onCompleted();
			}

			@Override
			public void onFinish() {
				super.onFinish();

				dataResult.onCompleted();
			}

			@Override
			public void onStart() {
				super.onStart();

				dataResult.onPrepare();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				try {
					// A null body becomes the empty string, so parseData always receives a String.
					String res = responseBody == null ? "" : new String(responseBody, "utf-8");



					CDLog.e("onSuccess :: " + res);


					Object obj = parseData(res);


					dataResult.onHandlerSuc(obj);
				} catch (Exception e) {

					TaskHttpImpl.this.onFailure(e);
				}

			}

		};


		if (reqType == HTTP_POST) {
			client.post(context, (String) objs[0], (RequestParams) objs[1], handler);
		} else if (reqType == HTTP_PUT) {
			client.put(context, (String) objs[0], (RequestParams) objs[1], handler);
		} else if (reqType == HTTP_DELETE) {
			client.delete(context, (String) objs[0], null, (RequestParams) objs[1], handler);
		} else {
			// Any reqType other than 3, 4 or 5, including HTTP_GET, is sent as a GET.
			client.get(context, (String) objs[0], (RequestParams) objs[1], handler);
		}

	}


	/**
	 * A null exception is only logged and no callback fires. Only a SocketException also triggers
	 * onNetWorkErr; an unmatched type reports its message, or its toString when the message is
	 * null.
	 */
	public void onFailure(Throwable ex) {

		if (ex != null) {
			CDLog.d("ex", ex);
		}else{
			CDLog.debug("onFailure ex is null");
		}

		if (ex != null) {
			if (ex instanceof SocketTimeoutException) {
				dataResult.onHandlerFail(ErrorType.HTTP_SOCKET_TIMEOUT_EX
						.getMsg());
			} else if (ex instanceof UnknownHostException) {
				dataResult.onHandlerFail(ErrorType.HTTP_UNKNOW_HOST.getMsg());

			} else if (ex instanceof SocketException) {
				dataResult.onHandlerFail(ErrorType.HTTP_SOCKET_EX.getMsg());
				dataResult.onNetWorkErr();

			} else if (ex instanceof SSLException) { // ssl连接出现异常
				dataResult.onHandlerFail(ErrorType.HTTP_SOCKET_SSL_EX.getMsg());

			} else if (ex instanceof EOFException) {
				dataResult
						.onHandlerFail(ErrorType.HTTP_SOCKET_EOF_EX.getMsg());

			} else if (ex instanceof EOFException) {
				dataResult.onHandlerFail(ErrorType.HTTP_SOCKET_SSL_EX.getMsg());

			}
			else {
				dataResult.onHandlerFail(ex.getMessage() != null ? ex.getMessage() : ex.toString());
			}
		}

	}


	@Override
	public void cancel() {

		// Before run there is no client, so cancelling then does nothing; true lets requests
		// already in progress be interrupted.
		if (client != null) {
			client.cancelAllRequests(true);
		}
	}

}
