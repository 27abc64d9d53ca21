/*
 * Sends screen views and named events to a Google Analytics tracker that it takes from the app.
 * installObj must run before sendPage or onEvent, because both use the tracker it stores.
 */
package com.tordenia.report.impl;

import com.dratevex.base.help.DLog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tordenia.report.InstallObj;
import com.tordenia.report.inter.Analytics;

import java.util.HashMap;

import vqi.base.app.VqiProApp;

public class AnalyticsImpl implements Analytics {
    private Tracker tracker;

    public static class InstabugInstallObjImpl implements InstallObj {

        @Override
        public void create() {
        }
    }

    @Override
    public void installObj() {
        // Until this runs, tracker is null and both send methods throw NullPointerException.
        this.tracker = VqiProApp.getAppTracker();
    }

    @Override
    public void sendPage(Class cls) {
        // The screen is named by the simple class name, so a class com.x.MainAct is reported as
        // "MainAct".
        this.tracker.setScreenName(cls.getSimpleName());
        this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onEvent(String event, HashMap<String, String> params) {
        DLog.e("google analytics event:" + event);
        // The event name is used as both category and action, and every params entry is added to
        // the hit as a custom field.
        this.tracker.send(new HitBuilders.EventBuilder().setCategory(event).setAction(event).setAll(params).build());
    }
}
