package com.drarotia.pricessdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Checks event tracing: which events from JS and from the app are posted to the trace server, that
 * app events also go to the analytics SDK, and how video session events post once or repeat until
 * stopped. The posted helpers read the bodies of recorded requests as JSON and keep those whose
 * given key has the given value.
 */
public class TraceTest extends AppHarness {
    private List<JSONObject> posted(String path, String key, String value) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (RecordedRequest request : requests(path)) {
            // The body is cloned because reading an okio Buffer consumes it; without the clone, a
            // second call would read an empty body.
            JSONObject body = new JSONObject(request.getBody().clone().readUtf8());
            if (body.getString(key).equals(value)) {
                found.add(body);
            }
        }
        return found;
    }

    private boolean posted(String eventType) {
        try {
            return !posted("/trace/event", "eventType", eventType).isEmpty();
        } catch (Exception e) {
            // Wraps the checked exception so that this method can serve as a waitFor condition.
            throw new AssertionError(e);
        }
    }

    @Test
    public void eventsPostWhenTheirKeyIsLetThrough() throws Exception {
        launch();
        // Waits until the app's own OPEN_GAME event has been posted before any JS events are sent.
        waitFor(() -> posted("OPEN_GAME"));
        js("J2N_TRACE_EVENT", "{\"eventKey\":\"LEVEL_UP\",\"userId\":\"u1\",\"eventVal\":{\"level\":2}}");
        js("J2N_TRACE_EVENT", "{\"eventKey\":\"videoAd_show\",\"userId\":\"u1\",\"eventVal\":{\"code\":\"c1\"}}");
        // Only videoAd_show is let through: it is posted with eventVal carried as the jsonData
        // string and the channel id added, while LEVEL_UP is not posted.
        waitFor(() -> posted("videoAd_show"));
        JSONObject event = posted("/trace/event", "eventType", "videoAd_show").get(0);
        assertEquals("u1", event.getString("userId"));
        assertEquals("c1", new JSONObject(event.getString("jsonData")).getString("code"));
        assertEquals(AppConfig.BBG_CHANNEL_ID, event.getString("channelId"));
        assertTrue(!posted("LEVEL_UP"));
    }

    @Test
    public void appEventsAlsoReachTheAnalyticsSdk() throws Exception {
        launch();
        waitFor(() -> posted("HOT_UPDATE"));
        String analytics = ShadowLog.getLogsForTag("MobclickAgent").toString();
        // The analytics SDK logs each event under MobclickAgent as onEvent, its type and its map;
        // here that is the HOT_UPDATE step set at the start of the agreement.
        assertTrue(analytics, analytics.contains("onEvent|HOT_UPDATE|{STEP=AGREEMENT_START}"));
    }

    @Test
    public void videoSessionsPostOnceOrEverySecondUntilStopped() throws Exception {
        launch();
        BbgApplication.traceModule.bbgVideoSessionEvent("s1", "u1", "c1", "click");
        BbgApplication.traceModule.bbgVideoSessionEventStart("s2", "u1", "c1", "playing");
        // At least three posts: one for s1 and at least two repeats for s2.
        waitFor(() -> requests("/trace/session").size() >= 3);
        BbgApplication.traceModule.bbgVideoSessionEventStop("s2");
        Thread.sleep(500);// a post in flight at the stop
        int stopped = requests("/trace/session").size();
        // Over 1.5 seconds a still-running s2 would post at least once more, so an unchanged count
        // shows that the stop held.
        Thread.sleep(1500);
        assertEquals(stopped, requests("/trace/session").size());
        // s1 went out through the one-shot call, so it is posted exactly once.
        assertEquals(1, posted("/trace/session", "sessionId", "s1").size());
        JSONObject state = posted("/trace/session", "sessionId", "s2").get(0);
        assertEquals("playing", state.getString("state"));
        assertEquals("c1", state.getString("videoAdCode"));
    }
}
