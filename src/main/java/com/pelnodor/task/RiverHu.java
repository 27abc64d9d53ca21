/*
 * Base for asynchronous tasks that holds a request type, an argument array and an IDataResult. By
 * default, run calls executeTask on a new TaskThread and hands the result to an Android Handler.
 * The Handler then calls onHandlerSuc on the Looper thread that built the task. Subclasses supply
 * executeTask, parseData and cancel, and may replace run entirely.
 */
package com.pelnodor.task;

import android.os.Handler;
import android.os.Message;

import com.pelnodor.http.HttpManager;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class RiverHu {

	public static final int task_local = 0;
	public static final int task_http = 1;
	
	protected int reqType;
	protected Object[] objs;
	protected IDataResult dataResult;
	
	private static final int MSG_BEGIN = 0;
	private static final int MSG_FAILED = 1;
	private static final int MSG_SUCCESS = 2;
	private static final int MSG_CANCEL = 3;
	private static final int NETWORK_ERR = 4;
	private static final int MSG_END = 5;
	private Object requestModel;
	
	public void setFor(int type){
		this.reqType = type;
	}
	
	public Object[] getRequestArray(){
		return objs;		
	}
	
	/**
	 * Each call starts a new thread and overwrites thread, so calling run twice runs executeTask
	 * twice.
	 */
	public void run(){
		thread = new TaskThread();
		thread.start();
	}
	
	/**
	 * 
	 * @param dataResult
	 * @param type task_http/task_local
	 * @param objs :url, map
	 */
	public RiverHu(IDataResult dataResult, int type, Object... objs){
		this.dataResult = dataResult;
		this.objs = objs;
		this.reqType = type;
	}
	
	public void leave(){
		
	}
	
	public abstract Object executeTask();
	
	public abstract Object parseData(Object data);
	
	public abstract void cancel();

	/**
	 * post方式发送数据
	 * @param url
	 * @param pairs
	 * @return
	 */
	public static String request(String url,List<NameValuePair> pairs) {
		return HttpManager.getInstance().sendPostRequestReturnStr(url, pairs);

	}
	
	TaskThread thread;
	
	public class TaskThread extends Thread{
		@Override
		public void run() {
			// Runs off the Looper thread; whatever comes back, null included, is posted as a
			// success, and exceptions are not caught here.
			Object result = executeTask();
			Message msg = handler.obtainMessage(MSG_SUCCESS, result);
			handler.sendMessage(msg);
		}
		
		public void interrupt() {
			super.interrupt();
		}
	}
	
	//显示数据
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_CANCEL:
				
				break;
			case MSG_FAILED:
				dataResult.onHandlerFail(msg.obj);
				break;
			case MSG_SUCCESS:
				dataResult.onHandlerSuc(msg.obj);
				break;
			case NETWORK_ERR:
				dataResult.onNetWorkErr();
				break;
			}
		}
		
	};
}
