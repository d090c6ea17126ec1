/*
 * Stand-in for the Egret engine and the game's JS, which no registry serves. It runs no game: it
 * keeps the url it is started with, each interface the host sets and each message the host sends,
 * and lets the host's part (a test, the start example) call a kept interface as the game's JS would.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";
    private final Map<String, INativePlayer.INativeInterface> externalInterfaces = new ConcurrentHashMap<>();
    private final List<String[]> sentMessages = new CopyOnWriteArrayList<>();
    private final FrameLayout rootFrameLayout;
    private String url;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    public boolean initialize(String url) {
        Log.d(TAG, "initialize|" + url);
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        externalInterfaces.put(name, nativeInterface);
    }

    public void callExternalInterface(String name, String message) {
        Log.d(TAG, "to JS|" + name + "|" + message);
        sentMessages.add(new String[]{name, message});
    }

    /* The host's part: what the engine was started with and what JS was sent. */
    public String getUrl() {
        return url;
    }

    public List<String[]> getSentMessages() {
        return sentMessages;
    }

    /* The host's part: a call from the game's JS to a kept interface. */
    public void callFromJs(String name, String message) {
        INativePlayer.INativeInterface nativeInterface = externalInterfaces.get(name);
        if (nativeInterface == null) {
            throw new IllegalStateException("no interface for " + name);
        }
        nativeInterface.callback(message);
    }
}
