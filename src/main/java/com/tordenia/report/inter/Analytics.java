/*
 * Declares setup, event reporting and screen-view reporting for analytics services.
 */
package com.tordenia.report.inter;

import java.util.HashMap;

public interface Analytics {
    void installObj();

    void onEvent(String event, HashMap<String, String> params);

    void sendPage(Class cls);
}
