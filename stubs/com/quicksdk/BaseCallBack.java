/*
 * Stand-in for QuickSDK, the channel SDK (a sign-in and billing service) that no registry serves.
 */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... result);

    void onFailed(Object... result);
}
