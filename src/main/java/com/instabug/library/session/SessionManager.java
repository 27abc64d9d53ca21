/*
 * Keeps one shared instance that listens for local session-state broadcasts and fetches surveys
 * from the server when a session starts. Fetched surveys are merged with the cache so that
 * answered cached copies win, and the cache is rebuilt from that merged list. When auto-show is
 * on, the survey chosen by PendingSurveyResolver is then opened over the current activity. init
 * must run before getInstance, and start must run before stop, because stop unregisters the
 * receiver that start created.
 */
package com.instabug.library.session;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.instabug.library.SurveyActivity;
import com.instabug.library.broadcast.SessionStateReceiver;
import com.instabug.library.internal.device.DeviceStateProvider;
import com.instabug.library.internal.storage.cache.SurveysCacheManager;
import com.instabug.library.model.Survey;
import com.instabug.library.session.scheduling.PendingSurveyResolver;
import com.instabug.library.session.sync.SessionFetcher;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.tracking.ActivityTracker;
import com.instabug.library.util.InstabugSDKLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class SessionManager implements SessionStateReceiver.Listener, SessionFetcher.Callback {
    /**
     * Set by init; each init call replaces it with a fresh manager built from the given context.
     */
    private static SessionManager instance;

    private SessionStateReceiver receiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Held weakly so the manager does not keep the context alive; onSessionStateChanged checks it
     * for null before fetching.
     */
    private WeakReference<Context> contextRef;
    private SessionFetcher fetcher;
    private PendingSurveyResolver pendingSurveyResolver;

    public static void init(Context context) {
        instance = new SessionManager(context);
    }

    public static SessionManager getInstance() {
        // Returns null, after logging an error, when init has not been called yet.
        if (instance == null)
            InstabugSDKLogger.e(SessionManager.class, "trying to get instance before init the class");

        return instance;
    }

    private SessionManager(Context context) {
        contextRef = new WeakReference<>(context);
        fetcher = new SessionFetcher(this);
        pendingSurveyResolver = new PendingSurveyResolver(new DeviceStateProvider(context), SettingsManager.getInstance());
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void start() {
        registerReceiver();
    }

    public void stop() {
        unregisterReceiver();
    }

    @Override
    public void onSessionStateChanged(SessionStateReceiver.SessionState newState) {
        InstabugSDKLogger.d(SurveysCacheManager.class, "Session state changed: " + newState);

        // Only the Start state triggers a fetch, and only while the context is still reachable;
        // any other state is just logged.
        if (newState.equals(SessionStateReceiver.SessionState.Start) && contextRef.get() != null) {
            try {
                fetcher.fetchSessions(contextRef.get());
            } catch (IOException ioe) {
                InstabugSDKLogger.e(SessionFetcher.class.getAnnotations(), ioe.getMessage(), ioe);
            } catch (JSONException jsone) {
                InstabugSDKLogger.e(SessionFetcher.class.getAnnotations(), jsone.getMessage(), jsone);
            }
        }
    }

    @Override
    public void onSessionsLoaded(List<Survey> sessions) {
        // mergeSessions runs as the argument before saveSessions invalidates the cache, so
        // answered cached copies are read before the cache is reset.
        saveSessions(mergeSessions(sessions));

        try {
            // A ParseException from the resolver is logged below; by then the merged list has
            // already been saved.
            if (SettingsManager.getInstance().shouldAutoShowSurveys()) {
                Survey pendingSession = getPendingSession();
                if (pendingSession != null)
                    showSession(pendingSession);
            }


        } catch (ParseException e) {
            InstabugSDKLogger.e(SessionFetcher.class.getAnnotations(), e.getMessage(), e);
        }

    }

    @Override
    public void onError(Throwable throwable) {
        InstabugSDKLogger.e(SessionFetcher.class.getAnnotations(), throwable.getMessage(), throwable);
    }

    /**
     * @param list sessions fetched from the network
     * @return the fetched sessions, where a session that is cached and answered
     * is replaced by its cached copy.
     */
    private List<Survey> mergeSessions(List<Survey> list) {
        List<Survey> mergedSessions = new ArrayList<>();
        for (Survey session : list) {
            // The && short-circuits, so isCachedSessionAnswered only runs once the cache lookup is
            // known to be non-null. Example: fetched [A, B], with A cached and answered and B not
            // cached, gives [cached A, fetched B].
            if (hasCachedSession(session) && isCachedSessionAnswered(session)) {
                mergedSessions.add(SurveysCacheManager.getCache().get(session.getId()));
            } else {
                mergedSessions.add(session);
            }
        }

        return mergedSessions;
    }

    private boolean hasCachedSession(Survey session) {
        return SurveysCacheManager.getCache().get(session.getId()) != null;
    }

    private boolean isCachedSessionAnswered(Survey session) {
        return SurveysCacheManager.getCache().get(session.getId()).isAnswered();
    }

    private void saveSessions(List<Survey> sessions) {
        SurveysCacheManager.getCache().invalidate();
        SurveysCacheManager.addSurveys(sessions);
    }

    private Survey getPendingSession() throws ParseException {
        return pendingSurveyResolver.resolve();
    }

    private void showSession(Survey session) {
        // The tracked current activity both builds the survey intent and launches it.
        ActivityTracker.getInstance().getCurrentActivity().startActivity(
                SurveyActivity.getIntent(ActivityTracker.getInstance().getCurrentActivity(), session)
        );
    }

    private void registerReceiver() {
        receiver = new SessionStateReceiver(this);
        // Only local broadcasts carrying this exact action reach the receiver.
        broadcastManager.registerReceiver(receiver, new IntentFilter("Session state changed"));
    }

    private void unregisterReceiver() {
        broadcastManager.unregisterReceiver(receiver);
        receiver = null;
    }

}
