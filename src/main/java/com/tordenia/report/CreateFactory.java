/*
 * Builds the reporting objects on first request and caches each in a static field, so every later
 * caller shares the same instance. ChoiceConfig.installObj triggers creation of feedback and
 * analytics. The get methods only read the cache, and the constants object is built by whichever
 * caller asks first.
 */
package com.tordenia.report;

import com.tordenia.VqiChoice;
import com.tordenia.report.impl.AnalyticsImpl;
import com.tordenia.report.impl.InstabugFeedbackImpl;
import com.tordenia.report.inter.Analytics;
import com.tordenia.report.inter.Feedback;
import com.tordenia.report.inter.Push;

import vqi.base.VqiConstants;

public class CreateFactory {
    private static Analytics analytics;
    private static VqiConstants constants;
    private static Feedback feedback;
    private static Push push;

    protected static Feedback createFeedback(VqiChoice choice) {
        if (feedback == null) {
            feedback = new InstabugFeedbackImpl();
        }
        return feedback;
    }

    protected static Analytics createAnalytics(VqiChoice choice) {
        if (analytics == null) {
            analytics = new AnalyticsImpl();
        }
        return analytics;
    }

    /**
     * Returns null until createAnalytics has run, which normally happens in
     * ChoiceConfig.installObj during app startup.
     */
    public static Analytics getAnalytics() {
        return analytics;
    }

    /**
     * Returns null until createFeedback has run.
     */
    public static Feedback getFeedback() {
        return feedback;
    }

    public static VqiConstants createConstants() {
        if (constants == null) {
            constants = new VqiConstants();
        }
        return constants;
    }
}
