/*
 * Checks the loading overlay that follows the agreement: how JS progress steps move its bar, how
 * JS messages change its text and hide it, and that a new activity gets overlays of its own. bar
 * and msgText look the overlay up again on each call, so they see whichever LoadView is showing at
 * that moment.
 */
package com.drarotia.pricessdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarotia.pricessdemo.loadview.AgreementView;
import com.drarotia.pricessdemo.loadview.LoadView;

import org.junit.Test;

public class LoadingTest extends AppHarness {
    private ProgressBar bar() {
        return overlay(LoadView.class).findViewById(R.id.progressBar);
    }

    private String msgText() {
        return ((TextView) overlay(LoadView.class).findViewById(R.id.msgText)).getText().toString();
    }

    @Test
    public void hotUpdateAndJsStepsShowOnTheBar() throws Exception {
        startGame();
        assertEquals(100, bar().getMax());
        // After startGame the hot update has left the bar at 30 of 100.
        assertEquals(30, bar().getProgress());
        js("J2N_LOADPROGRESS", "{\"step\":\"EGRET_LOADRES\",\"max\":10,\"cur\":5}");
        // An EGRET_LOADRES step at 5 of 10 moves the bar to 57, not 50, so this step is not mapped
        // straight onto 0..100.
        assertEquals(57, bar().getProgress());
        js("J2N_LOADPROGRESS", "{\"step\":\"OTHER\",\"max\":4,\"cur\":1}");
        // Any other step maps cur of max straight onto the bar: 1 of 4 gives 25, even though that
        // lowers the bar from 57.
        assertEquals(25, bar().getProgress());
    }

    @Test
    public void messagesShowAndJsHidesTheOverlay() throws Exception {
        // Base pack version 2 makes the app fetch v2.zip.
        serve("game/packCrcInfo.json", "{\"basepackVer\":2,\"basepackMin\":2,\"crcMap\":{}}");
        launch();
        agree();
        // Waits until the zip has been asked for and the overlay shows its unpacking message, and
        // only then serves the zip.
        waitFor(() -> !requests("/game/v2.zip").isEmpty() && msgText().equals("解压资源中..."));
        serve("game/v2.zip", HotUpdateTest.zip("index.html", "v2"));
        waitFor(() -> engine.getUrl() != null);
        js("J2N_LOADMESSAGE", "加载资源");
        assertEquals("加载资源", msgText());
        js("J2N_HIDE_LOADING", "");
        assertNull(overlay(LoadView.class));
    }

    @Test
    public void aNewActivityGetsOverlaysOfItsOwnAndStartsTheGame() throws Exception {
        startGame();
        js("J2N_HIDE_LOADING", "");
        launch();// a new MainActivity in the same process, as after the first was recreated
        // The agreement overlay belongs to the new activity, not to the first one.
        assertSame(activity, overlay(AgreementView.class).getContext());
        agree();
        assertSame(activity, overlay(LoadView.class).getContext());
        waitFor(() -> engine.getUrl() != null);
    }
}
