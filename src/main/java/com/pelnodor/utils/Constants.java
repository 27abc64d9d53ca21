/*
 * Holds the preferences name and the external-storage folders for cache, image and log files, all
 * derived from packageName.
 */
package com.pelnodor.utils;

import android.os.Environment;

/**
 * 
 * 放一些常量文件，目前指定文件存储目录
 * 
 * 
 */
public class Constants {


	public static String packageName = "com.itianchuang.cuckoo";


	/**
	 * Computed once when the class loads, so changing packageName later moves neither this folder
	 * nor the three built from it.
	 */
	public static final String BASE_SDCARD_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/" + packageName;

	/**
	 * 数据缓存目录
	 */
	public static final String BASE_DATA_CACHE_DIR = BASE_SDCARD_DIR
			+ "/cache/data";

	/**
	 * 图片缓存目录
	 */
	public static final String BASE_IMAGE_CACHE_DIR = BASE_SDCARD_DIR
			+ "/cache/image";

	/**
	 * 日志目录
	 */
	public static final String BASE_LOG_DIR = BASE_SDCARD_DIR + "/log";


	public static boolean DEBUG = true;

}
