/*
 * Stand-in for the feedback SDK's logger (com.instabug.library.util), written from its callers in
 * this project. The tag is the simple name of the logging class, or of the given object's class.
 */
package com.instabug.library.util;

import android.util.Log;

public class InstabugSDKLogger {

    public static void v(Object logger, String message) {
        Log.v(tagOf(logger), message);
    }

    public static void d(Object logger, String message) {
        Log.d(tagOf(logger), message);
    }

    public static void e(Object logger, String message) {
        Log.e(tagOf(logger), message);
    }

    public static void e(Object logger, String message, Throwable error) {
        Log.e(tagOf(logger), message, error);
    }

    private static String tagOf(Object logger) {
        return logger instanceof Class ? ((Class<?>) logger).getSimpleName() : logger.getClass().getSimpleName();
    }
}
