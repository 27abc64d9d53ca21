/*
 * Wraps the async HTTP library's response handler in a simpler set of callbacks: onPrepare when a
 * request starts, onSuccess(String) with the body as text, onFailure(Throwable) with optional
 * toasts, and onCompleted at the end. onFinish, onCancel and onNetworkError each route to
 * onCompleted. The start, finish, byte-level success and status-level failure callbacks are final,
 * so subclasses override only the simple forms. RestClient supplies the context used for failure
 * toasts through setAppContext before it sends the request.
 */
package com.pelnodor.http;

import android.content.Context;
import android.widget.Toast;

import com.pelnodor.task.TaskFactory;
import com.pelnodor.task.TaskType;
import com.pelnodor.utils.CDLog;
import com.pelnodor.utils.ErrorType;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.EOFException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.Header;

public class EightAsyncHttpResponseHandler extends AsyncHttpResponseHandler {

	private String taskId;
	private TaskType taskType;
	/**
	 * When true, failures are shown to the user as short toasts.
	 */
	private boolean hasToast = false;
	private String group;
	private Context context;

	public EightAsyncHttpResponseHandler() {
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	public Context getContext() {
		return context;
	}

	public boolean isHasToast() {
		return hasToast;
	}

	public EightAsyncHttpResponseHandler(String taskId) {
		// The one-argument form puts the task in the "default" group.
		this("default", taskId);

	}

	public EightAsyncHttpResponseHandler(String group, String taskId) {
		this.taskId = taskId;
		this.group = group;
		this.taskType = new TaskType(1, group, taskId);
	}

	public EightAsyncHttpResponseHandler(String group, String taskId,
			boolean hasToast) {
		this(group, taskId);
		this.hasToast = hasToast;
	}

	public String makeKey() {
		return null;
	}

	public void onNetworkError(Context context, ErrorType error) {
		if (this.hasToast) {
			// Uses the context passed in, not the stored one, because RestClient reports a missing
			// network without calling setAppContext.
			Toast.makeText(context, error.getMsg(), Toast.LENGTH_SHORT).show();
		}

		onCompleted();
	}

	public void setAppContext(Context context) {
		this.context = context;
	}

	@Override
	public final void onFinish() {
		super.onFinish();
		// A cancelled request gets no onFinish; onCancel calls onCompleted for it.
		onCompleted();
	}

	public void cancelTask() {

		if (taskType != null) {
			// Cancels through TaskFactory under the same makeKey value that RestClient registered
			// the client with.
			TaskFactory.getInstance().cancelTask(makeKey());
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		onPrepare();
	}

	@Override
	public final void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// The status code, headers and body are dropped; only the throwable reaches the
		// overridable form.
		onFailure(error);
	}

	public void onFailure(Throwable ex) {
		if (ex != null) {
			CDLog.d("ex", ex);
		} else {
			CDLog.debug("onFailure ex is null");
		}

		// Toasts use the stored context, so they need setAppContext to have run first. For
		// example, an UnknownHostException shows the HTTP_UNKNOW_HOST message, while an unlisted
		// exception type shows its own message, or nothing when that message is null.
		if (ex != null && this.hasToast) {
			if (ex instanceof SocketTimeoutException) {
				Toast.makeText(context,
						ErrorType.HTTP_SOCKET_TIMEOUT_EX.getMsg(),
						Toast.LENGTH_SHORT).show();
			} else if (ex instanceof UnknownHostException) {
				Toast.makeText(context, ErrorType.HTTP_UNKNOW_HOST.getMsg(),
						Toast.LENGTH_SHORT).show();
			} else if (ex instanceof SocketException) {
				Toast.makeText(context, ErrorType.HTTP_SOCKET_EX.getMsg(),
						Toast.LENGTH_SHORT).show();
			} else if (ex instanceof SSLException) {
				Toast.makeText(context, ErrorType.HTTP_SOCKET_SSL_EX.getMsg(),
						Toast.LENGTH_SHORT).show();
			} else if (ex instanceof EOFException) {
				Toast.makeText(context, ErrorType.HTTP_SOCKET_EOF_EX.getMsg(),
						Toast.LENGTH_SHORT).show();
			} else if (ex instanceof EOFException) {
				Toast.makeText(context, ErrorType.HTTP_SOCKET_SSL_EX.getMsg(),
						Toast.LENGTH_SHORT).show();
			} else if (ex.getMessage() != null) {
				Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	public void onSuccess(String content) {
		// By default this only logs the body; subclasses override it to use the content.
		CDLog.debug(content);
	}

	public void onPrepare() {

	}

	public void onCompleted() {

	}

	@Override
	public void onCancel() {
		super.onCancel();
		onCompleted();
	}

	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		// Decoded with the platform default charset; a response without a body is "".
		String content = responseBody == null ? "" : new String(responseBody);
		onSuccess(content);
	}

	public String getTaskId() {
		return this.taskId;
	}

}
