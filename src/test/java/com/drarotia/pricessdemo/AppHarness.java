/*
 * Subclasses call startGame, or launch followed by agree, then drive JS events with js and read
 * answers with sent or last. They wait on waitFor, which idles the main looper between checks.
 * Each test gets a fresh temp folder served by the dispatcher, which records every request so
 * tests can count requests by path. AppConfig is pointed at the server before the activity
 * launches.
 */
package com.drarotia.pricessdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.drarotia.pricessdemo.hotupdate.HotUpdate;
import com.drarotia.pricessdemo.loadview.LoadViewManager;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Runs the app as a user would: the game's server on loopback (static files from the served folder,
 * trace posts answered), MainActivity started by Robolectric, JS played through the engine stand-in.
 * Each test starts as a new process would, with the hot update's and overlays' static state cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Raised to WARNING to quiet the server's per-request log lines.
     */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    protected final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write because the dispatcher adds entries from server threads while the test thread
     * reads them.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    protected File served;
    protected MainActivity activity;
    protected EgretNativeAndroid engine;

    @Before
    public void startServer() throws Exception {
        SERVER_LOG.setLevel(Level.WARNING);
        // Cleared before anything else so that no state from the previous test reaches this one.
        newProcess();
        served = Files.createTempDirectory("served").toFile();
        // A default version file at version 1 with an empty crcMap. Tests that need another
        // version overwrite it before launching.
        serve("game/packCrcInfo.json", "{\"basepackVer\":1,\"basepackMin\":1,\"crcMap\":{}}");
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // The URL path maps onto the served folder, and the file is read on each request,
                // so files served after launch are seen by later requests.
                File file = new File(served, request.getRequestUrl().encodedPath());
                try {
                    // Any POST, such as a trace post, gets an empty 200 whatever its path.
                    if (request.getMethod().equals("POST")) {
                        return new MockResponse();
                    }
                    return file.isFile() ? new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())))
                            : new MockResponse().setResponseCode(404);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        // The port is known only after start, and from here every AppConfig URL points at this
        // server.
        AppConfig.setServerRoot(server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Clears the hot update's and the overlays' static state, as a new process starts. */
    protected static void newProcess() throws IllegalAccessException {
        clearStatics(HotUpdate.class);
        clearStatics(LoadViewManager.class);
    }

    /**
     * Every non-final static except TAG and fields holding an Application is reset: booleans to
     * false, Strings to "", everything else to null. These classes may therefore declare no other
     * primitive statics, since set would throw on them.
     */
    private static void clearStatics(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            field.setAccessible(true);
            // the application, set when it started, stays
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getName().equals("TAG")
                    && !(field.get(null) instanceof Application)) {
                Class<?> t = field.getType();
                field.set(null, t == boolean.class || t == Boolean.class ? Boolean.FALSE : t == String.class ? "" : null);
            }
        }
    }

    protected void serve(String path, String content) throws Exception {
        serve(path, content.getBytes(StandardCharsets.UTF_8));
    }

    protected void serve(String path, byte[] content) throws Exception {
        File file = new File(served, path);
        // Parent folders are created and an existing file is overwritten, so a test can change a
        // served file mid-run.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    protected List<RecordedRequest> requests(String path) {
        List<RecordedRequest> found = new ArrayList<>();
        for (RecordedRequest request : requests) {
            // Matches the encoded path exactly, e.g. "/game/v2/js/main.js".
            if (request.getRequestUrl().encodedPath().equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    protected void launch() {
        // setup() takes the activity through create, start and resume, so onCreate's agreement
        // overlay is showing when this returns.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        engine = activity.getNativeAndroid();
    }

    /** The overlay of this type that the activity's window holds, or null. */
    protected <T extends View> T overlay(Class<T> type) {
        // Overlays are found among the views added to the activity's window manager, and the first
        // one of the requested type wins.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    protected void agree() {
        // Throws if no agreement overlay is showing.
        overlay(com.drarotia.pricessdemo.loadview.AgreementView.class).findViewById(R.id.btn_agree).performClick();
    }

    protected void startGame() throws Exception {
        launch();
        agree();
        // Waits until the engine reports a URL, which the tests take to mean the game has started.
        waitFor(() -> engine.getUrl() != null);
    }

    protected void js(String event, String message) {
        engine.callFromJs(event, message);
        // Idling runs the UI-thread posts that regOnUiThread handlers make, so a handler's effects
        // are complete on return unless it hands work to another thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message sent to JS under this id, or null. */
    protected String last(String event) {
        String message = null;
        // Scans every sent pair of event and message and keeps the last match.
        for (String[] sent : engine.getSentMessages()) {
            if (sent[0].equals(event)) {
                message = sent[1];
            }
        }
        return message;
    }

    protected JSONObject sent(String event) throws Exception {
        waitFor(() -> last(event) != null);
        return new JSONObject(last(event));
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 20 s, idling the main looper before each check so that
        // posted UI work can run. Once past the deadline the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
