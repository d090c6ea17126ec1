/*
 * Stand-in for QuickSDK, the channel SDK (a sign-in and billing service) that no registry serves.
 * It supports no extended function unless the host's part (a test) says so; a function called with
 * a callback keeps it, for the host's part to answer as the SDK's screens would.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class Extend {
    private static final String TAG = "QuickExtend";
    private static final Extend instance = new Extend();
    private final Set<Integer> supportedFunctions = new HashSet<>();
    private BaseCallBack callBack;

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int functionType) {
        return supportedFunctions.contains(functionType);
    }

    public void callFunction(Activity activity, int functionType) {
        Log.d(TAG, "callFunction|" + functionType);
    }

    public void callFunctionWithParamsCallBack(Activity activity, int functionType, BaseCallBack callBack) {
        Log.d(TAG, "callFunctionWithParamsCallBack|" + functionType);
        this.callBack = callBack;
    }

    /* The host's part: what the channel supports, and the callback last kept. */
    public void setFunctionSupported(int functionType, boolean supported) {
        if (supported) {
            supportedFunctions.add(functionType);
        } else {
            supportedFunctions.remove(functionType);
        }
    }

    public BaseCallBack getCallBack() {
        return callBack;
    }
}
