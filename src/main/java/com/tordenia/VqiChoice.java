/*
 * Lists the analytics, feedback, generic and push services a configuration can choose.
 */
package com.tordenia;

public enum VqiChoice {
    ANALYTICS_GOOGLE,
    ANALYTICS_BUGLY,
    FEEDBACK_INSTABUG,
    UMENG,
    PUSH_BAIDU
}
