/*
 * Starts the Instabug SDK with the key from the shared constants and opens the Instabug
 * new-feedback screen on request.
 */
package com.tordenia.report.impl;

import com.dratevex.base.ProApp;
import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.library.invocation.InstabugInvocationEvent;
import com.instabug.library.invocation.InstabugInvocationMode;
import com.tordenia.report.CreateFactory;
import com.tordenia.report.InstallObj;
import com.tordenia.report.inter.Feedback;

public class InstabugFeedbackImpl implements Feedback {
    private InstallObj obj;

    @Override
    public void startFeedback() {
        // Opens a blank new-feedback form rather than a bug report or chat.
        Instabug.invoke(InstabugInvocationMode.NEW_FEEDBACK);
    }

    @Override
    public void installObj() {
        // Shaking the device with threshold 400 opens Instabug. The email field is hidden and
        // optional, all conversation and notification sounds are off, the theme is light, and the
        // intro message is shown.
        new Instabug.Builder(ProApp.getInstance(), CreateFactory.createConstants().getInstabug_key()).setInvocationEvent(InstabugInvocationEvent.SHAKE).setEmailFieldRequired(false).setTheme(InstabugColorTheme.InstabugColorThemeLight).setShouldPlayConversationSounds(false).setEmailFieldVisibility(false).setEnableInAppNotificationSound(false).setShakingThreshold(400).setIntroMessageEnabled(true).build();
    }
}
