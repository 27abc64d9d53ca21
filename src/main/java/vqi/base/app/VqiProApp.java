/*
 * Application class that sets up reporting at startup and gives the base app the Google Analytics
 * settings. onCreate uses a config passed to setConfig earlier, or else the default, then installs
 * feedback and analytics from it.
 */
package vqi.base.app;

import com.dratevex.base.ProApp;
import com.tordenia.VqiChoice;
import com.tordenia.report.ChoiceConfig;
import com.tordenia.report.CreateFactory;

public class VqiProApp extends ProApp {
    private ChoiceConfig config;

    @Override
    public void onCreate() {
        super.onCreate();
        if (this.config == null) {
            this.config = getDefaultConfig();
        }
        // The config is passed to its own installObj, which reads the choices from the argument.
        this.config.installObj(this.config);
    }

    public final ChoiceConfig getDefaultConfig() {
        // Sets fields on the shared ChoiceConfig singleton, so the defaults are visible to every
        // other holder of ChoiceConfig.get().
        return ChoiceConfig.get().setAnalytics(VqiChoice.ANALYTICS_GOOGLE).setFeedback(VqiChoice.FEEDBACK_INSTABUG);
    }

    public void setConfig(ChoiceConfig config) {
        this.config = config;
    }

    @Override
    public final String getGoogleAnalyticsTrackid() {
        // Both overrides read from the one VqiConstants instance that CreateFactory caches.
        return CreateFactory.createConstants().getGoogle_analytics_trackid();
    }

    @Override
    public final boolean isGoogleAnalyticsEnable() {
        return CreateFactory.createConstants().isGoogleAnalyticsEnable();
    }
}
