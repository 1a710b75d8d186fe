/*
 * Reads the screen-size class from the context's current configuration, masking screenLayout so
 * that only the size bits are returned.
 */
package com.quadanor.mobilspor.net;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * The screen-size class, from Configuration.SCREENLAYOUT_SIZE_SMALL to SCREENLAYOUT_SIZE_XLARGE.
     */
    public int getScreenSize() {
        return context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
