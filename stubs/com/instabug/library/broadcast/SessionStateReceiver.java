/*
 * Stand-in for the feedback SDK's session state receiver (com.instabug.library.broadcast), written
 * from its callers in this project. A session starts when the app's first activity starts and
 * finishes when its last one stops; the state travels in the local broadcast
 * "Session state changed".
 */
package com.instabug.library.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class SessionStateReceiver extends BroadcastReceiver {
    private static final String ACTION = "Session state changed";
    private static final String EXTRA_SESSION_STATE = "session_state";

    private final Listener listener;

    public enum SessionState {
        Start,
        Finish
    }

    public interface Listener {
        void onSessionStateChanged(SessionState newState);
    }

    public SessionStateReceiver(Listener listener) {
        this.listener = listener;
    }

    public static void sendSessionState(Context context, SessionState state) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION).putExtra(EXTRA_SESSION_STATE, state));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onSessionStateChanged((SessionState) intent.getSerializableExtra(EXTRA_SESSION_STATE));
    }
}
