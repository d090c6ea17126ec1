/*
 * Stand-in for QuickSDK, the channel SDK (a sign-in and billing service) that no registry serves.
 * A billing stand-in: it keeps the order and answers unpaid, always.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final String TAG = "QuickPayment";
    private static final Payment instance = new Payment();
    private OrderInfo orderInfo;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(TAG, "pay|" + orderInfo.getCpOrderID());
        this.orderInfo = orderInfo;
        QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "-1");
    }

    /* The host's part: the order last handed over. */
    public OrderInfo getOrderInfo() {
        return orderInfo;
    }
}
