/*
 * Stand-in for QuickSDK, the channel SDK (a sign-in and billing service) that no registry serves.
 */
package com.quicksdk.entity;

public class UserInfo {
    private String uID;
    private String token;

    public void setUID(String uID) {
        this.uID = uID;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUID() {
        return uID;
    }

    public String getToken() {
        return token;
    }
}
