/*
 * Checks the native side of the JS bridge inside AppHarness: each test starts the app with launch
 * or startGame, plays a message from the JS side through js or engine.callFromJs, and then checks
 * either the Android service the message reached (settings, vibrator, clipboard) or the JSON the
 * native side sent back, read with sent or last.
 */
package com.drarotia.pricessdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.drarotia.pricessdemo.JsBridge.JsEventHelper;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class JsBridgeTest extends AppHarness {
    @Test
    public void idsGetTheirDirectionPrefixOnce() throws Exception {
        launch();
        List<String> heard = new ArrayList<>();
        JsEventHelper.regJ2NMsg("X", message -> heard.add("X:" + message));
        // The handler registered as X hears a message sent as J2N_X, so registration adds the J2N_
        // prefix.
        engine.callFromJs("J2N_X", "1");
        // Registering the already prefixed name reaches the same id without doubling the prefix,
        // and it replaces the first handler: the second message is heard only as J2N_X:2.
        JsEventHelper.regJ2NMsg("J2N_X", message -> heard.add("J2N_X:" + message));
        engine.callFromJs("J2N_X", "2");
        assertEquals(List.of("X:1", "J2N_X:2"), heard);

        // Sending adds the N2J_ prefix and, when the payload has no error key, adds one set to
        // JSON null.
        JsEventHelper.sendN2JMsg("Y", new JSONObject().put("a", 1));
        JSONObject y = new JSONObject(last("N2J_Y"));
        assertTrue(y.has("error") && y.isNull("error"));
        // An id that already has the prefix is kept as it is, and an error already in the payload
        // is left alone.
        JsEventHelper.sendN2JMsg("N2J_Z", new JSONObject().put("error", "e"));
        assertEquals("e", new JSONObject(last("N2J_Z")).getString("error"));
    }

    @Test
    public void deviceIdReply() throws Exception {
        launch();
        // The ANDROID_ID is set before the request so that the reply carries a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        js("J2N_DEVICE_ID", "");
        assertEquals("device-1", sent("N2J_DEVICE_ID").getString("deviceId"));
    }

    @Test
    public void vibrateForTheGivenTime() {
        launch();
        // The message text is the vibration length in milliseconds.
        js("J2N_DEVICE_Vibrator", "200");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void textLandsOnTheClipboard() {
        launch();
        js("J2N_WRITE_CLIPBOARD", "invite-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void channelReply() throws Exception {
        launch();
        js("J2N_CHANNEL_INFO", "");
        JSONObject channel = sent("N2J_CHANNEL_INFO");
        assertEquals(AppConfig.BBG_CHANNEL_ID, channel.getString("channelId"));
        assertEquals(AppConfig.BBG_SON_CHANNEL_ID, channel.getString("packageId"));
    }

    @Test
    public void screenInfoIsSentWhenTheGameStarts() throws Exception {
        startGame();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        JSONObject screen = sent("N2J_SCREEN_INFO");
        assertEquals(metrics.widthPixels, screen.getInt("width"));
        assertEquals(metrics.heightPixels, screen.getInt("height"));
        // The positive width keeps the check from passing on an empty display, where both sides
        // would be zero.
        assertTrue(screen.getInt("width") > 0);
    }
}
