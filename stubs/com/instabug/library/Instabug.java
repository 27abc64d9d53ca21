/*
 * Stand-in for the feedback SDK's entry point (com.instabug.library), written from its callers in
 * this project. build() starts the SDK's parts: settings, caches, the activity tracker and the
 * survey session manager. invoke() prepares an invocation (screenshot and view hierarchy) and logs
 * it; the stand-in sends no report.
 */
package com.instabug.library;

import android.app.Application;

import com.instabug.library.capturing.InvocationPreparer;
import com.instabug.library.internal.storage.cache.CacheManager;
import com.instabug.library.invocation.InstabugInvocationEvent;
import com.instabug.library.invocation.InstabugInvocationMode;
import com.instabug.library.invocation.InvocationRequest;
import com.instabug.library.session.SessionManager;
import com.instabug.library.settings.SettingsManager;
import com.instabug.library.tracking.ActivityTracker;
import com.instabug.library.util.InstabugSDKLogger;

public class Instabug {
    private static InstabugColorTheme theme = InstabugColorTheme.InstabugColorThemeLight;
    private static SessionManager sessionManager;

    public static InstabugColorTheme getTheme() {
        return theme;
    }

    public static void invoke(InstabugInvocationMode mode) {
        InvocationPreparer.prepare(ActivityTracker.getInstance().getCurrentActivity(), new InvocationRequest(mode),
                new InvocationPreparer.Callback() {
                    @Override
                    public void onSuccess(InvocationRequest invocation) {
                        InstabugSDKLogger.v(Instabug.class, "invocation prepared: " + invocation);
                    }

                    @Override
                    public void onError(Throwable error) {
                        InstabugSDKLogger.e(Instabug.class, "invocation preparation failed: " + error.getMessage(), error);
                    }
                });
    }

    public static class Builder {
        private final Application application;
        private final String token;
        private InstabugInvocationEvent invocationEvent = InstabugInvocationEvent.SHAKE;
        private boolean emailFieldRequired = true;
        private boolean emailFieldVisible = true;
        private InstabugColorTheme theme = InstabugColorTheme.InstabugColorThemeLight;
        private boolean playConversationSounds = true;
        private boolean inAppNotificationSound = true;
        private int shakingThreshold;
        private boolean introMessageEnabled;

        public Builder(Application application, String token) {
            this.application = application;
            this.token = token;
        }

        public Builder setInvocationEvent(InstabugInvocationEvent invocationEvent) {
            this.invocationEvent = invocationEvent;
            return this;
        }

        public Builder setEmailFieldRequired(boolean emailFieldRequired) {
            this.emailFieldRequired = emailFieldRequired;
            return this;
        }

        public Builder setTheme(InstabugColorTheme theme) {
            this.theme = theme;
            return this;
        }

        public Builder setShouldPlayConversationSounds(boolean playConversationSounds) {
            this.playConversationSounds = playConversationSounds;
            return this;
        }

        public Builder setEmailFieldVisibility(boolean emailFieldVisible) {
            this.emailFieldVisible = emailFieldVisible;
            return this;
        }

        public Builder setEnableInAppNotificationSound(boolean inAppNotificationSound) {
            this.inAppNotificationSound = inAppNotificationSound;
            return this;
        }

        public Builder setShakingThreshold(int shakingThreshold) {
            this.shakingThreshold = shakingThreshold;
            return this;
        }

        public Builder setIntroMessageEnabled(boolean introMessageEnabled) {
            this.introMessageEnabled = introMessageEnabled;
            return this;
        }

        /**
         * Starts the SDK. Run again (a new start of the app), it starts its parts afresh: caches
         * are read back from disk, and the previous session manager stops listening.
         */
        public void build() {
            // Of the builder's settings only the theme takes effect here; the token, invocation
            // event, email field, sound, shaking and intro message settings are stored and never
            // applied, unlike the SDK, whose build applies them.
            Instabug.theme = theme;
            SettingsManager.init(application);
            CacheManager.init(application);
            ActivityTracker.init(application);
            if (sessionManager != null) {
                sessionManager.stop();
            }
            SessionManager.init(application);
            sessionManager = SessionManager.getInstance();
            sessionManager.start();
        }
    }
}
