/*
 * Stand-in for QuickSDK, the channel SDK (a sign-in and billing service) that no registry serves.
 * Login answers nothing by itself: the player answers in the SDK's screens, here the host's part
 * through the kept LoginNotifier. Logout answers through its notifier.
 */
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

public class User {
    private static final String TAG = "QuickUser";
    private static final User instance = new User();
    private GameRoleInfo gameRoleInfo;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        Log.d(TAG, "login");
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isCreateRole) {
        Log.d(TAG, "setGameRoleInfo|create:" + isCreateRole);
        this.gameRoleInfo = gameRoleInfo;
    }

    /* The host's part: the role info last reported. */
    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
