/*
 * Stand-in for the feedback SDK's pending survey choice (com.instabug.library.session.scheduling),
 * written from its callers in this project. The pending survey is the first cached one that is
 * not answered yet; the device state and the settings are kept but the stand-in does not
 * schedule by them.
 */
package com.instabug.library.session.scheduling;

import com.instabug.library.internal.device.DeviceStateProvider;
import com.instabug.library.internal.storage.cache.SurveysCacheManager;
import com.instabug.library.model.Survey;
import com.instabug.library.settings.SettingsManager;

import java.text.ParseException;

public class PendingSurveyResolver {
    private final DeviceStateProvider deviceStateProvider;
    private final SettingsManager settingsManager;

    public PendingSurveyResolver(DeviceStateProvider deviceStateProvider, SettingsManager settingsManager) {
        this.deviceStateProvider = deviceStateProvider;
        this.settingsManager = settingsManager;
    }

    /**
     * @return the first cached survey not answered yet, or null when every one is answered.
     */
    public Survey resolve() throws ParseException {
        for (Survey survey : SurveysCacheManager.getCache().values()) {
            if (!survey.isAnswered()) {
                return survey;
            }
        }
        return null;
    }
}
