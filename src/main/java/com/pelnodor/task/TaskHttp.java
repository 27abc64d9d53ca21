/*
 * Runs an HTTP request through the async-http library instead of a TaskThread. run builds a
 * client, picks the verb from reqType and maps the library's callbacks onto IDataResult. Start
 * becomes onPrepare, and a response body goes through parseData to onHandlerSuc. Errors go to
 * onFailure, and finish or cancel becomes onCompleted. objs carries the URL and RequestParams;
 * onFailure turns exception types into ErrorType messages, and cancel stops the client's requests.
 */
package com.pelnodor.task;

import android.content.Context;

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

public class TaskHttp extends RiverHu {

	/**
	 * Passed to setTimeout in milliseconds: 20 * 1000 = 20000, twenty seconds.
	 */
	private static final int TIMEOUT = 20 * 1000;


	private Context context;
	

	/**
	 * 
	 * @param dataResult
	 * @param reqType
	 *            :任务分类
	 * @param objs
	 *            :从左到右分别为：url,RequestParams
	 */
	public TaskHttp(IDataResult dataResult, int reqType, Object... objs) {
		super(dataResult, reqType, objs);
	}
	
	AsyncHttpClient client;


	@Override
	public void run() {
		// A new client is made on every run, so cancel reaches only the latest run's client and
		// does nothing before run.
		client = new AsyncHttpClient();
		client.setEnableRedirects(true);
		client.setTimeout(TIMEOUT);
		// Allows up to five retries, sleeping the library's default interval between attempts.
		client.setMaxRetriesAndTimeout(5, AsyncHttpClient.DEFAULT_RETRY_SLEEP_TIME_MILLIS);
		// objs needs at least two elements, the URL String at index 0 and the RequestParams at
		// index 1, since every branch below reads both.
		CDLog.e("api url :: "+objs[0]);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Shares the outer exception mapping; the status code, headers and error body are
				// dropped.
				TaskHttp.this.onFailure(error);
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
				// A decoding or parseData exception is routed to the failure path
				// instead of escaping the handler. A response without a body is "".
				try {
					// Decoded as UTF-8 whatever charset the response declares.
					String data = responseBody == null ? "" : new String(responseBody,"utf-8");
					CDLog.e("onSuccess :: " + data);
					Object result = parseData(data);
					dataResult.onHandlerSuc(result);
				} catch (Exception e) {
					TaskHttp.this.onFailure(e);
				}
			}
		};
		// context is never assigned, so it is passed as null. task_http and any other type
		// not listed is a GET.
		if (reqType == HTTP_POST) {
			client.post(context, (String) objs[0], (RequestParams) objs[1], handler);
		} else if (reqType == HTTP_PUT) {
			client.put(context, (String) objs[0], (RequestParams) objs[1], handler);
		} else if (reqType == HTTP_DELETE) {
			client.delete(context, (String) objs[0], null, (RequestParams) objs[1], handler);
		} else {
			client.get(context, (String) objs[0], (RequestParams) objs[1], handler);
		}
	}

	/**
	 * A null exception produces no callback; one with a null message outside the listed types
	 * reports its class name.
	 */
	public void onFailure(Throwable ex){
		if(ex != null){
			CDLog.d("ex", ex);
		}else{
			CDLog.debug("onFailure ex is null");
		}
		if(ex != null){
			// Types are tested in order and only the first match reports; only SocketException
			// additionally fires onNetWorkErr, after onHandlerFail.
			if(ex instanceof SocketTimeoutException){
				dataResult.onHandlerFail(ErrorType.HTTP_SOCKET_TIMEOUT_EX.getMsg());
			} else if(ex instanceof UnknownHostException){
				dataResult.onHandlerFail(ErrorType.HTTP_UNKNOW_HOST.getMsg());
			} else if(ex instanceof SocketException){
				dataResult.onHandlerFail(ErrorType.HTTP_SOCKET_EX.getMsg());
				dataResult.onNetWorkErr();
			} else if(ex instanceof SSLException){
				dataResult.onHandlerFail(ErrorType.HTTP_SOCKET_SSL_EX.getMsg());
			}else if(ex instanceof EOFException){
				dataResult.onHandlerFail(ErrorType.HTTP_SOCKET_EOF_EX.getMsg());
			}else if(ex instanceof EOFException){
				dataResult.onHandlerFail(ErrorType.HTTP_SOCKET_SSL_EX.getMsg());
			}else{
				String exMsg = ex.getMessage() != null ? ex.getMessage().toString() : ex.toString();
				dataResult.onHandlerFail(exMsg);
			}
		}
	}

	/**
	 * reqType values that select the verb in run; TaskFactory routes every type of 1 or more to
	 * this class.
	 */
	public static final int HTTP_GET = 0x000002;
	public static final int HTTP_POST = 0x000003;// post方式提交

	public static final int HTTP_PUT = 0x000004;//
	public static final int HTTP_DELETE = 0x000005;
	
	@Override
	public Object parseData(Object data) {
		return data;
	}

	@Override
	public Object executeTask() {

		return null;
	}

	@Override
	public void cancel() {
		if(client != null){
			client.cancelAllRequests(true);
		}
	}

}
