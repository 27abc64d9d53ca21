/*
 * Declares setup and launch for feedback services, plus a result callback.
 */
package com.tordenia.report.inter;

public interface Feedback {

    public interface StateListener {
        void handleFeedback(Object data);
    }

    void installObj();

    void startFeedback();
}
