/*
 * Receives hot-update progress as total and done counts, status messages, and a final failure or
 * success.
 */
package com.drarotia.pricessdemo.hotupdate;

public interface HotUpdateCallback {
    abstract void onPrgress(Integer allCnt, Integer doneCnt);
    abstract void onMsg(String msg);
    public void onFail();
    public void onSuccess();
}
