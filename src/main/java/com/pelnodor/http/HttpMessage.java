/*
 * Serializable holder for one HTTP result: a success flag, the response content and an Error.
 * Content starts as an empty string and the flag as false.
 */
package com.pelnodor.http;

import java.io.Serializable;

public class HttpMessage implements Serializable {

	private String url = "";
	private Error error;
	private boolean isSuccess = false;
	private String content = "";

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public boolean getSuccess() {
		return this.isSuccess;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return this.content;
	}

	public void setError(Error error) {
		this.error = error;
	}

	public Error getError() {
		return error;
	}

}
