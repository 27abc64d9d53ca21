/*
 * Stand-in for the feedback SDK's activity tracker (com.instabug.library.tracking), written from
 * its callers in this project. init, run by the SDK's build(), watches the app's activities: the
 * current activity is the last one resumed, and a session starts when the first activity starts
 * (and finishes when the last one stops).
 */
package com.instabug.library.tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.instabug.library.broadcast.SessionStateReceiver;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static ActivityTracker instance;

    private final Application application;
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private int startedActivities;

    private ActivityTracker(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        // A second build() replaces the tracker, so the old one must stop listening.
        if (instance != null) {
            instance.application.unregisterActivityLifecycleCallbacks(instance);
        }
        instance = new ActivityTracker(application);
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static ActivityTracker getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            SessionStateReceiver.sendSessionState(application, SessionStateReceiver.SessionState.Start);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            SessionStateReceiver.sendSessionState(application, SessionStateReceiver.SessionState.Finish);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Only started, resumed, stopped and destroyed activities matter here.
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The paused activity stays current until another one resumes.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Nothing of the tracker is saved with an activity.
    }
}
