/*
 * Keeps one shared, chainable record of which analytics, feedback and push services to use, and
 * starts the chosen feedback and analytics objects through CreateFactory. VqiProApp fills it with
 * defaults at startup.
 */
package com.tordenia.report;

import com.tordenia.VqiChoice;

public class ChoiceConfig {
    public static ChoiceConfig config = new ChoiceConfig();
    VqiChoice choiceAnalytics;
    VqiChoice choiceFeedback;
    VqiChoice choicePush;

    public static ChoiceConfig get() {
        return config;
    }

    /**
     * Each setter writes to this instance but returns the shared static config, so chaining stays
     * on the singleton.
     */
    public ChoiceConfig setAnalytics(VqiChoice choiceAnalytics) {
        this.choiceAnalytics = choiceAnalytics;
        return config;
    }

    public ChoiceConfig setFeedback(VqiChoice choiceFeedback) {
        this.choiceFeedback = choiceFeedback;
        return config;
    }

    public ChoiceConfig setPush(VqiChoice choicePush) {
        this.choicePush = choicePush;
        return config;
    }

    /**
     * Feedback is installed before analytics; each object comes from CreateFactory, which builds
     * it once and reuses it.
     */
    public void installObj(ChoiceConfig choiceConfig) {
        CreateFactory.createFeedback(choiceConfig.choiceFeedback).installObj();
        CreateFactory.createAnalytics(choiceConfig.choiceAnalytics).installObj();
    }
}
