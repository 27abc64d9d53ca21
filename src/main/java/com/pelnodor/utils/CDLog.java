package com.pelnodor.utils;

import android.util.Log;

/**
 * Log of the pelnodor helpers; writes only while Constants.DEBUG is on.
 */
public class CDLog {

	private static final String TAG = "cuckoo";

	public static void e(String msg) {
		if (Constants.DEBUG) {
			Log.e(TAG, msg);
		}
	}

	public static void d(String msg, Throwable tr) {
		if (Constants.DEBUG) {
			Log.d(TAG, msg, tr);
		}
	}

	public static void debug(String msg) {
		if (Constants.DEBUG) {
			Log.d(TAG, msg);
		}
	}
}
