/*
 * Shows and hides both overlays as views added directly to an Activity's WindowManager, with
 * top-left, non-focusable parameters. After adding a view it calls BbgUtils.hideBottomUIMenu.
 * Progress and message calls go to the current loading view and are dropped while none exists.
 * initLoadViewManager must run before any step-based progress call, since LoadViewStep's table is
 * filled only by its constructor. Failures inside show and hide are caught and logged, but the
 * progress calls catch nothing.
 */
package com.drarotia.pricessdemo.loadview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.drarotia.pricessdemo.utils.BbgUtils;

/**
 * Keeps one loading overlay and one agreement overlay, each created on first show and reused
 * while the same Activity shows it. Every context passed in must be an Activity. Otherwise the
 * cast throws and only a log line records it.
 */
public class LoadViewManager {

    static String TAG = "LoadViewManager";
    static LoadView mLoadView = null;
    static AgreementView mAgreementView = null;

    public static void initLoadViewManager() {
        // Skipping this leaves startPosMap null, so onPrgress with a step throws a
        // NullPointerException, which is not caught here.
        new LoadViewStep();// 填充各步骤的进度区间
    }

    public static void showLoadView(Context context) {
        try {
            // A view built for another Activity is replaced, because it belongs to that Activity's
            // context.
            if (mLoadView == null || mLoadView.getContext() != context) {
                mLoadView = new LoadView(context);
            }

            WindowManager mWindowManager = ((Activity) context).getWindowManager();
            //避免重复添加错误
            hideLoadView(context);

            WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            param.format = PixelFormat.RGBA_8888;
            // The overlay does not take key focus, so key events still go to the Activity window
            // underneath.
            param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            param.gravity = Gravity.START | Gravity.TOP;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // A new LayoutParams starts with systemUiVisibility 0, so each XOR here sets its
                // flag.
                param.systemUiVisibility ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                param.systemUiVisibility ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                param.systemUiVisibility ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            mWindowManager.addView(mLoadView, param);
            BbgUtils.hideBottomUIMenu((Activity) context);
        } catch (Exception e) {
            Log.d(TAG, "showLoadView: err" + e.getMessage());
        }
    }

    public static void hideLoadView(Context context) {
        try {
            if (mLoadView != null) {
                WindowManager mWindowManager = ((Activity) context).getWindowManager();
                mWindowManager.removeView(mLoadView);
            }
        } catch (Exception e) {
            Log.d(TAG, "hideLoadView: err " + e.getMessage());
        }
    }


    public static void showAgreementView(Context context, AgreementCallback callback) {
        try {
            if (mAgreementView == null || mAgreementView.getContext() != context) {
                // Built with the caller's context. Later shows from the same Activity reuse this
                // view; another Activity gets a new one.
                mAgreementView = new AgreementView(context);
            }

            WindowManager mWindowManager = ((Activity) context).getWindowManager();
            //避免重复添加错误
            hideAgreementView(context);

            WindowManager.LayoutParams param = new WindowManager.LayoutParams();
            param.format = PixelFormat.RGBA_8888;
            param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            param.gravity = Gravity.START | Gravity.TOP;

            // The callback is replaced on each show, so only the most recent caller gets the
            // answer.
            mAgreementView.setCallback(callback);
            mWindowManager.addView(mAgreementView, param);
            BbgUtils.hideBottomUIMenu((Activity) context);
        } catch (Exception e) {
            Log.d(TAG, "showAgreementView: err" + e.getMessage());
        }
    }

    public static void hideAgreementView(Context context) {
        try {
            if (mAgreementView != null) {
                // Takes the window manager of the Activity passed in, which needs to be the one
                // the view was added to.
                WindowManager mWindowManager = ((Activity) context).getWindowManager();
                mWindowManager.removeView(mAgreementView);
            }
        } catch (Exception e) {
            Log.d(TAG, "hideAgreementView: err " + e.getMessage());
        }
    }


    public static void onPrgress(Integer max, Integer curP) {
        // Calls made before the first showLoadView are ignored.
        if (mLoadView != null)
            mLoadView.onPrgress(max, curP);
    }

    public static void onPrgress(String step, Integer max, Integer curP) {
        if (mLoadView != null)
            mLoadView.onPrgress(step, max, curP);
    }

    public static void onMsg(String msg) {
        if (mLoadView != null)
            mLoadView.onMsg(msg);
    }


}
