/*
 * Shared factory that creates and immediately starts tasks by request type, plus a registry of
 * AsyncHttpClient instances that can be cancelled by string key.
 */
package com.pelnodor.task;

import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;

public class TaskFactory {

	private HashMap<String, RiverHu> taskMap;
	private static TaskFactory instance = new TaskFactory();
	private HashMap<String, AsyncHttpClient> asyncClientMap;
	
	public static TaskFactory getInstance(){
		return instance;
	}
	
	public TaskFactory(){
		taskMap = new HashMap<String, RiverHu>();
		asyncClientMap = new HashMap<String, AsyncHttpClient>();
	}
	
	public RiverHu newTask(IDataResult dataResult, int reqType, Object... objs){
		RiverHu task = null;
		// taskMap is keyed by String but queried with a boxed Integer, so this lookup finds
		// nothing.
		if(taskMap.get(reqType) != null){
			taskMap.get(reqType).leave();
		}
		// Type 0 gives a local task; every type from 1 up gives TaskHttp, so TaskHttp.HTTP_POST
		// (3) yields a started POST request.
		if(reqType == RiverHu.task_local){
			task = new TaskImpl(dataResult, reqType, objs);
		}else if(reqType >= RiverHu.task_http){
			task = new TaskHttp(dataResult, reqType, objs);
		}
		task.run();
		return task;
	}
	
	public void registerTask(String key,AsyncHttpClient task){
		asyncClientMap.put(key, task);
	}
	
	/**
	 * A null or unregistered key does nothing; otherwise all of that client's requests are
	 * cancelled, running ones included, and its entry is removed.
	 */
	public void cancelTask(String key){
		if(key != null && asyncClientMap.get(key) != null){
			asyncClientMap.get(key).cancelAllRequests(true);
			asyncClientMap.remove(key);
		}
	}
}
