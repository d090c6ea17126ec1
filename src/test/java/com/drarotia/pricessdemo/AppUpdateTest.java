/*
 * Checks the app-update JS events against the server's app version file, keyed by this build's
 * key, 1.0.0_1_1001_1. The check answers canUpdate when the file has an entry for that key and
 * getErr when the server is gone. A failed download is retried, and the finished APK is handed to
 * the installer.
 */
package com.drarotia.pricessdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

public class AppUpdateTest extends AppHarness {
    /** versionName_versionCode_channel_sonChannel of this build */
    private static final String KEY = "1.0.0_1_" + AppConfig.BBG_CHANNEL_ID + "_" + AppConfig.BBG_SON_CHANNEL_ID;

    private JSONObject checkUpdate() throws Exception {
        // Cleared so that sent waits for this check's answer rather than returning an earlier one.
        engine.getSentMessages().clear();
        js("J2N_CHECK_UPDATE_APP", "");
        return sent("N2J_CHECK_UPDATE_APP");
    }

    @Test
    public void checkAnswersFromTheAppVersionJson() throws Exception {
        startGame();
        serve("app/appVer.json", "{\"" + KEY + "\":\"new.apk\"}");
        assertTrue(checkUpdate().getBoolean("canUpdate"));
        // A file without this build's key answers no update and no error.
        serve("app/appVer.json", "{\"0.9.0_1_1_1\":\"old.apk\"}");
        JSONObject answer = checkUpdate();
        assertFalse(answer.getBoolean("canUpdate"));
        assertFalse(answer.getBoolean("getErr"));
        // With the server down, the check answers with getErr set.
        server.shutdown();
        answer = checkUpdate();
        assertFalse(answer.getBoolean("canUpdate"));
        assertTrue(answer.getBoolean("getErr"));
    }

    @Test
    public void downloadIsRetriedThenTheInstallerGetsTheApk() throws Exception {
        startGame();
        serve("app/appVer.json", "{\"" + KEY + "\":\"new.apk\"}");
        checkUpdate();
        js("J2N_DOWNLOAD_APP", "");
        // The APK is not served yet, so the first download fails.
        assertFalse(sent("N2J_DOWNLOAD_APP").getBoolean("success"));
        serve("app/new.apk", "apk");
        engine.getSentMessages().clear();
        js("J2N_DOWNLOAD_APP", "");
        assertTrue(sent("N2J_DOWNLOAD_APP").getBoolean("success"));
        assertTrue(new File(activity.getCacheDir(), "bbgDownload/new.apk").isFile());

        js("J2N_INSTALL_APP", "");
        // The installer intent carries a FileProvider content URI under the app's authority, with
        // read permission granted.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.drarotia.pricessdemo.fileprovider/bbgDownload/new.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
