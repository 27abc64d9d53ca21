/*
 * Local task whose executeTask returns null, so run reports onHandlerSuc(null); cancel does
 * nothing.
 */
package com.pelnodor.task;

public class TaskImpl extends RiverHu {

	public TaskImpl(IDataResult dataResult, int reqType, Object[] objs) {
		super(dataResult, reqType, objs);
	}

	@Override
	public Object executeTask() {
		return null;
	}

	@Override
	public Object parseData(Object data) {
		return data;
	}

	@Override
	public void cancel() {
		
	}

}
