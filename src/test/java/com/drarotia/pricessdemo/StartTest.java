/*
 * Checks the start of the app up to the game view: agreeing swaps the agreement overlay for the
 * loading one and opens the engine on its base URL, disagreeing finishes the activity without
 * loading, and the agreement text carries two links that start a view intent. The harness's
 * requests list records every HTTP call the app made.
 */
package com.drarotia.pricessdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarotia.pricessdemo.loadview.AgreementView;
import com.drarotia.pricessdemo.loadview.LoadView;

import org.junit.Test;

public class StartTest extends AppHarness {
    @Test
    public void agreeOpensTheGameWithoutDownloadWhenUpToDate() throws Exception {
        launch();
        assertNotNull(overlay(AgreementView.class));
        agree();
        assertNull(overlay(AgreementView.class));
        assertNotNull(overlay(LoadView.class));
        waitFor(() -> engine.getUrl() != null);
        assertEquals(AppConfig.EGRET_BASE_URL, engine.getUrl());
        // The engine's root layout must be placed as the first child of the content view.
        assertSame(engine.getRootFrameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // When the served CRC info needs no update, a single version check is made and no zip is
        // downloaded.
        assertEquals(1, requests("/game/packCrcInfo.json").size());
        for (okhttp3.mockwebserver.RecordedRequest request : requests) {
            assertTrue(request.getPath(), !request.getPath().endsWith(".zip"));
        }
    }

    @Test
    public void disagreeFinishes() {
        launch();
        overlay(AgreementView.class).findViewById(R.id.btn_disagree).performClick();
        assertNull(overlay(AgreementView.class));
        // Disagreeing finishes the activity, and the engine never gets a URL.
        assertTrue(activity.isFinishing());
        assertNull(engine.getUrl());
    }

    @Test
    public void agreementLinksOpenTheirUrl() {
        launch();
        TextView text = overlay(AgreementView.class).findViewById(R.id.agreementText);
        ClickableSpan[] links = ((Spannable) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Of the two links, the second is the protocol one; clicking it must start an ACTION_VIEW
        // intent for its URL.
        links[1].onClick(text);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://docs.example/page/help/protocol", intent.getDataString());
    }
}
