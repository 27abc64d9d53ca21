/*
 * Stores, reads and removes strings in one private preferences file named by
 * Constants.packageName, which is looked up again on each call.
 */
package com.pelnodor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 偏好设置文件工具类
 * 
 */
public class PrefShared {


	/**
	 * 保存数据
	 */
	public static void saveString(Context context , String key,String str){

		// commit writes to disk synchronously before returning.
		context.getSharedPreferences(Constants.packageName, Context.MODE_PRIVATE).edit().putString(key, str).commit();

	}


	/**
	 * 获取数据
	 */
	public static String getString(Context context , String key) {

		SharedPreferences spf = context.getSharedPreferences(Constants.packageName,
				Context.MODE_PRIVATE);
		// Returns null when the key was never saved or has been removed.
		return spf.getString(key, null);
	}


	public static void removeData(Context context , String key) {

		context.getSharedPreferences(Constants.packageName, Context.MODE_PRIVATE).edit().remove(key).commit();

	}



}
