/*
 * Adds service keys and switches to DConstants: a push key and push activity class name as
 * statics, and per-instance Instabug key, Analytics tracking id and Analytics switch. Code reads
 * the instance values from the single object cached by CreateFactory.createConstants.
 */
package vqi.base;

import com.dratevex.base.help.DConstants;

public class VqiConstants extends DConstants {
    public static final String BAIDU_PUSH_KEY = "YOUR_BAIDU_PUSH_KEY";
    /**
     * Not final, so other code can swap the class name at runtime.
     */
    public static String PUSH_ACT_CLS = "com.dratevex.pro.LocalMainAct";
    protected String instabug_key = "YOUR_INSTABUG_KEY";
    protected String google_analytics_trackid = "YOUR_GOOGLE_ANALYTICS_TRACKING_ID";
    protected boolean isGoogleAnalyticsEnable = true;

    public String getGoogle_analytics_trackid() {
        return this.google_analytics_trackid;
    }

    public String getInstabug_key() {
        return this.instabug_key;
    }

    public boolean isGoogleAnalyticsEnable() {
        return this.isGoogleAnalyticsEnable;
    }
}
