/*
 * Reads ANDROID_ID through MainActivity's current instance, so an activity must have been created
 * first.
 */
package com.drarotia.pricessdemo;

import android.provider.Settings;

public class DeviceIdMoudle {
    /**
     * This device's ANDROID_ID.
     */
    public static String getDeviceID() {
        return Settings.Secure.getString(MainActivity.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
