/*
 * Wraps MainActivity's JS bridge so that message ids always carry the right direction prefix.
 * Outgoing messages always contain an error key: it is null on normal replies and holds a text on
 * error replies.
 */
package com.drarotia.pricessdemo.JsBridge;

import android.util.Log;

import com.drarotia.pricessdemo.MainActivity;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class JsEventHelper {

    /**
     * @Description 注册JS消息调用函数
     * @params-1 event->js消息id
     * @params-2 callback -> js调用原生回调
     */
    public static void regJ2NMsg(String event, INativePlayer.INativeInterface callback) {
        // 规范js消息id
        String bobo_Event = event;
        // For example, "PLATFORM_LOGIN" becomes "J2N_PLATFORM_LOGIN", while "J2N_PLATFORM_LOGIN"
        // is left as it is.
        if(!bobo_Event.startsWith("J2N_"))
            bobo_Event = "J2N_"+event;
        MainActivity.getInstance().regJ2NMsg(bobo_Event,callback);
    }

    public static void sendN2JMsg(String event, JSONObject jsonData) {
        // 规范js消息id
        String bobo_Event = event;
        if(!bobo_Event.startsWith("N2J_"))
            bobo_Event = "N2J_"+event;

        // 确保每条消息都有Error字段
        try {
            // A reply that already has an error key keeps it, so callers can send their own error
            // value together with data.
            if(!jsonData.has("error")){
                jsonData.put("error",JSONObject.NULL);
            }
        } catch (JSONException e) {
            // The original event is passed here because sendErrorMsg adds the N2J_ prefix itself.
            sendErrorMsg(event,"json数据解析错误, 步骤:加入error字段");
            return;
        }

        MainActivity.getInstance().sendN2JMsg(bobo_Event, jsonData.toString());
    }

    public static void sendErrorMsg(final String event, String error) {
        try {
            // 规范js消息id
            String bobo_Event = event;
            if(!bobo_Event.startsWith("N2J_"))
                bobo_Event = "N2J_"+event;

            JSONObject data = new JSONObject();
            data.put("error", error);
            // The JS side then receives only {"error": text}, with none of the caller's other
            // fields.
            MainActivity.getInstance().sendN2JMsg(bobo_Event, data.toString());
        } catch (JSONException e) {
            // If even the error reply can't be built, nothing reaches JS and the failure is only
            // logged.
            Log.d("JsEvent", "sendError fail:"+event+"|"+error);
        }

    };

}
