/*
 * Static helpers for the activity window's system UI and for the running app's own version info
 * from the package manager.
 */
package com.drarotia.pricessdemo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

public class BbgUtils {
    // 沉浸式, 隐藏底部导航栏
    public static void hideBottomUIMenu(Activity activity) {
        // IMMERSIVE_STICKY lets the user swipe the bars in briefly, after which they hide again on
        // their own.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int getAppVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // The int version code, which AppUpdateTest's key places after versionName, as in 1.0.0_1.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
