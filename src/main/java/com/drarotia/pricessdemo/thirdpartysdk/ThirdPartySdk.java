/*
 * Base class for channel SDK adapters. Each lifecycle hook and each JS request handler is an empty
 * default, so a subclass overrides only what its SDK needs. regInterfaceThirdparty binds eight JS
 * events to those handlers. Each binding hops to the main activity's UI thread before calling the
 * overridable method, so those methods run there whatever thread the bridge calls back on.
 * flagSdkInitSuccess is state shared with subclasses, which set it and report it back to JS.
 */
package com.drarotia.pricessdemo.thirdpartysdk;

import android.content.Intent;
import android.os.Bundle;

import com.drarotia.pricessdemo.JsBridge.JsEvent;
import com.drarotia.pricessdemo.JsBridge.JsEventHelper;
import com.drarotia.pricessdemo.MainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Abstract only so that it is never used directly. Every method has a working no-op default.
 */
public abstract class ThirdPartySdk {

    //sdk 是否初始化成功的标识
    public boolean flagSdkInitSuccess = false;

    public void onCreate(Bundle savedInstanceState){

    }

    public void onStart(){

    }

    public void onRestart(){

    }

    public void onPause(){

    }

    public void onResume(){

    }

    public void onStop(){

    }

    public void onDestroy(){

    }

    public void onNewIntent(Intent intent) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    /**
     * Default does nothing. Subclasses that request permissions handle the answer here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Binds each JS-to-native event to the handler method of the same meaning, passing the raw
     * message string unchanged. This must run before JS sends any of these events, or they have no
     * receiver. nativeAndroid is not used in this method.
     */
    public void regInterfaceThirdparty(EgretNativeAndroid nativeAndroid){
        // message is final so the Runnable can capture it. It is the JS payload, which subclasses
        // parse as JSON.
        JsEventHelper.regJ2NMsg(JsEvent.PLATFORM_LOGIN, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                // runOnUiThread runs the Runnable immediately when already on the UI thread and
                // otherwise posts it there. SDK calls and dialogs inside the handlers rely on
                // this.
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        login(message);
                    }
                });
            }
        });
        JsEventHelper.regJ2NMsg(JsEvent.UPDATE_ROLE_INFO, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateRoleInfo(message);
                    }
                });
            }
        });
        JsEventHelper.regJ2NMsg(JsEvent.REAL_NAME_INFO, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        realNameInfo(message);
                    }
                });
            }
        });
        JsEventHelper.regJ2NMsg(JsEvent.REAL_NAME_AUTH, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        realNameAuth(message);
                    }
                });
            }
        });
        JsEventHelper.regJ2NMsg(JsEvent.SHOW_FLOAT_BTN, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showFloatBtn(message);
                    }
                });
            }
        });
        JsEventHelper.regJ2NMsg(JsEvent.PLATFORM_PAY, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pay(message);
                    }
                });
            }
        });
        JsEventHelper.regJ2NMsg(JsEvent.PLATFORM_LOGOUT, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logout(message);
                    }
                });
            }
        });
        // Subclasses use this event to report init status and, if needed, start the SDK.
        JsEventHelper.regJ2NMsg(JsEvent.CHECK_SDK_INIT_STATUS, new INativePlayer.INativeInterface() {
            @Override
            public void callback(final String message) {
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkSdkInitStatus(message);
                    }
                });
            }
        });
    }

    /**
     * Default sends no reply. A subclass that never overrides this leaves the JS check unanswered.
     */
    public void checkSdkInitStatus(String jsMessage){

    }

    public void login(String jsMessage){

    }

    public void updateRoleInfo(String jsMessage){

    }

    public void realNameInfo(String jsMessage){

    }

    public void realNameAuth(String jsMessage){

    }

    public void showFloatBtn(String jsMessage){

    }

    /**
     * Default ignores payment requests. Subclasses parse the order JSON here.
     */
    public void pay(String jsMessage){

    }

    public void logout(String jsMessage){

    }

    /**
     * Not bound to a JS event above. Other code calls it directly with the Egret instance.
     */
    public void exitApp(EgretNativeAndroid nativeAndroid){

    }

}
