/*
 * Implements each IDataResult callback by only logging the callback's name through CDLog.e, so
 * callers or subclasses can override just the callbacks they care about.
 */
package com.pelnodor.task;

import com.pelnodor.utils.CDLog;

public class DefaultDataResultProxy implements IDataResult {

	@Override
	public void onHandlerSuc(Object data) {
		CDLog.e("|||onHandlerSuc");
	}

	@Override
	public void onNetWorkErr() {
		CDLog.e("|||onNetWorkErr");
	}

	@Override
	public void onDataErr() {
		CDLog.e("|||onDataErr");
	}

	@Override
	public void loginTokenErr() {
		CDLog.e("|||loginTokenErr");
	}

	@Override
	public void onHandlerFail(Object failMsg) {
		CDLog.e("|||onHandlerFail");
	}

	@Override
	public void onPrepare() {
		CDLog.e("|||onPrepare");
	}

	@Override
	public void onCompleted() {
		CDLog.e("|||onCompleted");
	}

}
