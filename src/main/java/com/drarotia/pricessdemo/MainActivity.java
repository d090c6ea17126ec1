/*
 * Drives the app's start-up and forwards lifecycle events to the channel SDK. onCreate creates the
 * engine bridge and picks the SDK from AppConfig. It then has the trace module, the hot update,
 * the SDK and this class register their JS handlers, and shows the agreement: agreeing runs
 * startLoading and declining finishes. Hot update callbacks arrive off the UI thread and are
 * posted back. Success calls startGame, which loads the game URL and reports the screen size to
 * JS. The static instance is what the static bridge helpers and DeviceIdMoudle use.
 */
package com.drarotia.pricessdemo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;

import com.drarotia.pricessdemo.JsBridge.JsEvent;
import com.drarotia.pricessdemo.JsBridge.JsEventHelper;
import com.drarotia.pricessdemo.hotupdate.HotUpdate;
import com.drarotia.pricessdemo.hotupdate.HotUpdateCallback;
import com.drarotia.pricessdemo.loadview.AgreementCallback;
import com.drarotia.pricessdemo.loadview.LoadViewManager;
import com.drarotia.pricessdemo.loadview.LoadViewStep;
import com.drarotia.pricessdemo.thirdpartysdk.QuickAgent;
import com.drarotia.pricessdemo.thirdpartysdk.ThirdPartySdk;
import com.drarotia.pricessdemo.thirdpartysdk.ThirdPartySdkType;
import com.drarotia.pricessdemo.trace.HOT_UPDATE_STEP;
import com.drarotia.pricessdemo.trace.TRACE_EVENT;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Shows the agreement, runs the hot update behind the loading overlay, then starts the game in the
 * engine view. JS events reach native code through regJ2NMsg and answers go back through
 * sendN2JMsg.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";
    /**
     * Set in onCreate and never cleared. regJ2NMsg, sendN2JMsg and callers of getInstance need an
     * activity to have been created, since this is null until then.
     */
    private static MainActivity instance = null;
    private EgretNativeAndroid nativeAndroid;
    private ThirdPartySdk thirdPartySdk;

    public static MainActivity getInstance() {
        return instance;
    }

    public static void regJ2NMsg(String event, INativePlayer.INativeInterface nativeInterface) {
        instance.nativeAndroid.setExternalInterface(event, nativeInterface);
    }

    public static void sendN2JMsg(String event, String message) {
        instance.nativeAndroid.callExternalInterface(event, message);
    }

    public EgretNativeAndroid getNativeAndroid() {
        return nativeAndroid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        nativeAndroid = new EgretNativeAndroid(this);
        // Any type other than Quick gets an anonymous subclass with an empty body, so
        // ThirdPartySdk's own method bodies handle every call.
        thirdPartySdk = AppConfig.THIRD_PARTY_SDK == ThirdPartySdkType.Quick ? new QuickAgent() : new ThirdPartySdk() {
        };
        thirdPartySdk.onCreate(savedInstanceState);

        // Handler registration needs nativeAndroid to exist and must be done before the game can
        // send JS events, so all of it happens here, before the agreement is shown.
        BbgApplication.traceModule.initInMainActivity(this);
        BbgApplication.traceModule.regInterfaceTraceModule(nativeAndroid);
        HotUpdate.regInterfaceHotUpdate(nativeAndroid);
        thirdPartySdk.regInterfaceThirdparty(nativeAndroid);
        regInterfaceMainActivity();
        // Initialized before showAgreementView, the first overlay call.
        LoadViewManager.initLoadViewManager();

        BbgApplication.traceModule.traceEvent(TRACE_EVENT.OPEN_GAME);
        traceAgreement(HOT_UPDATE_STEP.AGREEMENT_START);
        LoadViewManager.showAgreementView(this, new AgreementCallback() {
            @Override
            public void onResult(boolean result) {
                // The step is traced before acting on it, so a decline is recorded before finish()
                // closes the activity.
                traceAgreement(result ? HOT_UPDATE_STEP.AGREEMENT_SUCCESSS : HOT_UPDATE_STEP.AGREEMENT_FAIL);
                if (result) {
                    startLoading();
                } else {
                    finish();
                }
            }
        });
    }

    private void traceAgreement(HOT_UPDATE_STEP step) {
        HashMap<String, Object> value = new HashMap<>();
        value.put("STEP", step);
        BbgApplication.traceModule.traceEvent(TRACE_EVENT.HOT_UPDATE, value);
    }

    private void startLoading() {
        LoadViewManager.showLoadView(this);
        // With hot update off, the overlay still shows and the game starts at once.
        if (!AppConfig.FLAG_HOTUPDATE) {
            startGame();
            return;
        }
        // 热更回调来自工作线程
        HotUpdate.initHotUpdate(this, new HotUpdateCallback() {
            @Override
            public void onPrgress(Integer allCnt, Integer doneCnt) {
                runOnUiThread(() -> LoadViewManager.onPrgress(LoadViewStep.HOT_UPDATE, allCnt, doneCnt));
            }

            @Override
            public void onMsg(String msg) {
                runOnUiThread(() -> LoadViewManager.onMsg(msg));
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess() {
                runOnUiThread(() -> startGame());
            }
        });
        // Started only after initHotUpdate has stored the callback. onFail has an empty body, so
        // only onSuccess moves on to startGame.
        HotUpdate.startHotUpdate();
    }

    private void startGame() {
        // initialize returns false on failure, and then the content view is left as it is. The
        // OPEN_EGRET trace and the screen info below are still sent.
        if (nativeAndroid.initialize(AppConfig.EGRET_BASE_URL)) {
            setContentView(nativeAndroid.getRootFrameLayout());
        }
        BbgApplication.traceModule.traceEvent(TRACE_EVENT.OPEN_EGRET);
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            // getRealMetrics gives the full display size including the system bar areas. For
            // example, 1080 by 2340 is sent as {"width":1080,"height":2340}.
            getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            JSONObject data = new JSONObject();
            data.put("width", metrics.widthPixels);
            data.put("height", metrics.heightPixels);
            JsEventHelper.sendN2JMsg(JsEvent.SCREEN_INFO, data);
        } catch (Exception e) {
            // A JSON or bridge failure is only logged, and the game keeps running without screen
            // info.
            Log.d(TAG, "SCREEN_INFO|err:" + e.getMessage());
        }
    }

    /**
     * Lets handlers throw checked exceptions such as JSONException, which regOnUiThread catches
     * and logs with the event name.
     */
    private interface JsHandler {
        void handle(String message) throws Exception;
    }

    /**
     * Bridge callbacks may not come on the UI thread, so each handler is posted there.
     */
    private void regOnUiThread(final String event, final JsHandler handler) {
        JsEventHelper.regJ2NMsg(event, message -> runOnUiThread(() -> {
            try {
                // Catching here means a malformed message logs one line instead of throwing on the
                // UI thread.
                handler.handle(message);
            } catch (Exception e) {
                Log.d(TAG, event + "|err:" + e.getMessage());
            }
        }));
    }

    private void regInterfaceMainActivity() {
        regOnUiThread(JsEvent.J2N_LOADPROGRESS, message -> {
            // Expects {"step":..,"max":..,"cur":..}. A missing key or non-JSON text throws and is
            // logged, and the overlay is left unchanged.
            JSONObject object = new JSONObject(message);
            LoadViewManager.onPrgress(object.getString("step"), object.getInt("max"), object.getInt("cur"));
        });
        regOnUiThread(JsEvent.J2N_LOADMESSAGE, message -> LoadViewManager.onMsg(message));
        // The message text is ignored, so any call hides the overlay.
        regOnUiThread(JsEvent.J2N_HIDE_LOADING, message -> LoadViewManager.hideLoadView(this));
        regOnUiThread(JsEvent.J2N_DEVICE_ID, message -> {
            JSONObject data = new JSONObject();
            data.put("deviceId", DeviceIdMoudle.getDeviceID());
            JsEventHelper.sendN2JMsg(JsEvent.N2J_DEVICE_ID, data);
        });
        // The message is the duration in milliseconds as decimal text, trimmed first, so " 200"
        // vibrates for 200 ms. Non-numeric text throws NumberFormatException, which is logged.
        regOnUiThread(JsEvent.J2N_DEVICE_Vibrator, message ->
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(Long.parseLong(message.trim())));
        // The whole message becomes the clipboard's plain-text clip under the label "text".
        regOnUiThread(JsEvent.J2N_WRITE_CLIPBOARD, message ->
                ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("text", message)));
        regOnUiThread(JsEvent.J2N_CHANNEL_INFO, message -> {
            // Answers with the configured ids as {"channelId":..,"packageId":..}.
            JSONObject data = new JSONObject();
            data.put("channelId", AppConfig.BBG_CHANNEL_ID);
            data.put("packageId", AppConfig.BBG_SON_CHANNEL_ID);
            JsEventHelper.sendN2JMsg(JsEvent.N2J_CHANNEL_INFO, data);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed here, so the default handling that would finish the activity never
            // runs; exitApp decides what happens instead.
            thirdPartySdk.exitApp(nativeAndroid);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // Each lifecycle callback calls super first, then hands the same event and arguments to
        // the SDK.
        super.onStart();
        thirdPartySdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        thirdPartySdk.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        thirdPartySdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        thirdPartySdk.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        thirdPartySdk.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        thirdPartySdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        thirdPartySdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        thirdPartySdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        thirdPartySdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
