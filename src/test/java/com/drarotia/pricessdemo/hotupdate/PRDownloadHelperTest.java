/*
 * Checks that PRDownloadHelper reports a group of downloads as failed when one task cannot start,
 * and that it does not also report a success.
 */
package com.drarotia.pricessdemo.hotupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PRDownloadHelperTest {
    @Test
    public void aTaskThatCannotStartFailsTheGroup() {
        final List<String> results = new ArrayList<>();
        PRDownloadHelper helper = new PRDownloadHelper();
        helper.resetTasks();
        helper.addTask("http://localhost/a.json", "a.json");// no folder to download into
        helper.startDownload(new PRDownloadHelper.DownloadCallback() {
            @Override
            public void onPrgress(Integer allCnt, Integer doneCnt) {
            }

            @Override
            public void onFail() {
                results.add("fail");
            }

            @Override
            public void onSuccess() {
                results.add("success");
            }
        });
        // The callbacks arrive through the main looper, so the looper is run until idle before the
        // results are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one fail and no success must be reported.
        assertEquals("[fail]", results.toString());
    }
}
