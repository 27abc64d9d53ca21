/*
 * Stand-in for the feedback SDK's device state source (com.instabug.library.internal.device),
 * written from its callers in this project; it only holds the context it is made with.
 */
package com.instabug.library.internal.device;

import android.content.Context;

public class DeviceStateProvider {
    private final Context context;

    public DeviceStateProvider(Context context) {
        this.context = context;
    }
}
