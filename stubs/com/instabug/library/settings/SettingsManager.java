/*
 * Stand-in for the feedback SDK's settings (com.instabug.library.settings), written from its
 * callers in this project. The settings live in the app's shared preferences; init is run by the
 * SDK's build(). Surveys show by themselves unless that is turned off.
 */
package com.instabug.library.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsManager {
    private static SettingsManager instance;

    private final SharedPreferences preferences;

    private SettingsManager(Context context) {
        preferences = context.getSharedPreferences("feedback_sdk_settings", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SettingsManager(context);
    }

    public static SettingsManager getInstance() {
        return instance;
    }

    public String getUsername() {
        return preferences.getString("username", null);
    }

    public void setUsername(String username) {
        preferences.edit().putString("username", username).apply();
    }

    public String getUserEmail() {
        return preferences.getString("user_email", null);
    }

    public void setUserEmail(String userEmail) {
        preferences.edit().putString("user_email", userEmail).apply();
    }

    /**
     * @return the time of the last survey answer in epoch milliseconds, 0 when there was none.
     */
    public long getLastResponseTime() {
        return preferences.getLong("last_response_time", 0);
    }

    public void setLastResponseTime(long lastResponseTime) {
        preferences.edit().putLong("last_response_time", lastResponseTime).apply();
    }

    public boolean shouldAutoShowSurveys() {
        return preferences.getBoolean("auto_show_surveys", true);
    }

    public void setShouldAutoShowSurveys(boolean autoShowSurveys) {
        preferences.edit().putBoolean("auto_show_surveys", autoShowSurveys).apply();
    }
}
