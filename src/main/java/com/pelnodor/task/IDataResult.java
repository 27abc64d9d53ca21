/*
 * Callbacks a task uses to report preparation, success, failure, network or login errors, and
 * completion.
 */
package com.pelnodor.task;

public interface IDataResult {
	
	public void onHandlerSuc(Object data);
	
	public void onNetWorkErr();

	public void onDataErr();
	
	public void loginTokenErr();
	
	public void onHandlerFail(Object failMsg);

	void onPrepare();

	void onCompleted();
}
