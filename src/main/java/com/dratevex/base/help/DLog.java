/*
 * Static logging helpers under the fixed tag e_order. logE and e write at error level only when
 * Log.isLoggable reports that tag enabled; the tagged d and w format their arguments and log under
 * the caller's tag.
 */
package com.dratevex.base.help;

import android.util.Log;

public class DLog {

    private static final String TAG = "e_order";

    public static void logI(String msg){
    }

    public static void d(String msg){
    }

    public static void logE(String msg){
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG,msg);
        }

    }

    public static void e(String msg){
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG,msg);
        }
    }
    public static void debug(String msg){
    }


    /**
     * String.format throws on a mismatch between format and arguments, before anything is logged.
     */
    public static void d(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }
    public static void w(String tag, String format, Object... args) {
        Log.w(tag, String.format(format, args));
    }
}
