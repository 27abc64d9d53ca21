package com.dratevex.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.support.v4.content.res.ResourcesCompat;
import android.util.TypedValue;

import com.dratevex.base.help.DLog;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

/**
 * Subclasses supply the tracking id and the analytics switch. getInstance returns null until
 * onCreate has run.
 */
public abstract class ProApp extends Application {
    private static ProApp instance;
    private int statusColor;
    //自定义的Tracker对象用于分析,这里只有一个,所以定义为一个.
    private static Tracker tracker;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DLog.e("isGoogleAnalyticsEnable " + isGoogleAnalyticsEnable() + ",trackId:" + getGoogleAnalyticsTrackid());
        if (isGoogleAnalyticsEnable()) {
            // Wraps the previous default handler, so a crash is reported first and then still
            // passed on to that handler.
            Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                    getAppTracker(), // Currently used Tracker.
                    Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler.
                    this); // Context of the application.
            // Make myHandler the new default uncaught exception handler.
            Thread.setDefaultUncaughtExceptionHandler(myHandler);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so classes in secondary dex files can be loaded before onCreate.
        MultiDex.install(this);
    }

    /**
     * Lazily created and not synchronized. It depends on the static instance, so it must not be
     * called before onCreate.
     */
    public static Tracker getAppTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(instance);
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);  //好像是设置日志级别,具体参见Logger.
            // The period is in seconds: 1800 s is 30 minutes between local dispatches.
            analytics.setLocalDispatchPeriod(1800);//设置调度周期？
            tracker = analytics.newTracker(instance.getGoogleAnalyticsTrackid());
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }


    public static ProApp getInstance() {
        return instance;
    }


    private void initApp() {
        TypedValue tv = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(R.attr.status_color, tv, true);
        statusColor = ResourcesCompat.getColor(getResources(), tv.resourceId, null);
    }


    public int statusColor() {
        return statusColor;
    }


    public void quit() {
    }

    /**
     * app id to google the trackid
     *
     * @return
     */
    public abstract String getGoogleAnalyticsTrackid();

    /**
     * if need google Analytics
     *
     * @return
     */
    public abstract boolean isGoogleAnalyticsEnable();


}
