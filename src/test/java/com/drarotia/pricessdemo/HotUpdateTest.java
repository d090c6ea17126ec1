/*
 * Tests the hot update end to end against the served folder. The cases are a full package, a patch
 * plus per-file fetches, a disabled patch, a retried version request, and a version file that
 * lacks its minimum. Results are read from the engine's cache folder for the game URL, and request
 * counts by path show what was and was not downloaded.
 */
package com.drarotia.pricessdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HotUpdateTest extends AppHarness {
    /**
     * Arguments alternate entry name and UTF-8 content, e.g. zip("a", "x", "b/c", "y") makes two
     * entries. An odd count throws.
     */
    static byte[] zip(String... namesAndContents) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    private static String crc(String content) {
        CRC32 crc = new CRC32();
        crc.update(content.getBytes(StandardCharsets.UTF_8));
        // Uses the same unpadded lowercase hex as CrcTest's routine.
        return Long.toHexString(crc.getValue());
    }

    /** The engine's cache folder for the game's url, where the update lands. */
    private File cache(String path) {
        // Built from the server's host and port, so the path changes on each run along with the
        // port.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "http/" + server.getHostName() + "#0A" + server.getPort() + "/game/" + path);
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(cache(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fullPackageIsUnzippedIntoTheCacheAndReported() throws Exception {
        // Version 3 with nothing cached means the whole v3.zip is fetched and unzipped into the
        // cache.
        String ver = "{\"basepackVer\":3,\"basepackMin\":2,\"crcMap\":{}}";
        serve("game/packCrcInfo.json", ver);
        serve("game/v3.zip", zip("index.html", "v3", "js/main.js", "main3", "packCrcInfo.json", ver));
        startGame();
        assertEquals("v3", read("index.html"));
        assertEquals("main3", read("js/main.js"));
        // After a full package, the status asks the game to reload at version 3 and marks the hot
        // fix as finished.
        js("J2N_H5_LOADING_VIEW_STATUS", "");
        JSONObject status = sent("N2J_H5_LOADING_VIEW_STATUS");
        assertTrue(status.getBoolean("needReload"));
        assertTrue(status.getBoolean("isHotfixEnd"));
        assertEquals("3", status.getString("reload_version"));
    }

    @Test
    public void patchFetchesChangedAndMissingFilesThenIsUpToDate() throws Exception {
        // The cache is seeded as an installed version 1: an old index.html and a file map listing
        // two files.
        cache("").mkdirs();
        Files.write(cache("index.html").toPath(), "old".getBytes(StandardCharsets.UTF_8));
        Files.write(cache("packFileMap.json").toPath(), "{\"index.html\":1,\"js/main.js\":1}".getBytes(StandardCharsets.UTF_8));
        // crcMap holds the checksums of the version 2 contents, so the cached "old" index.html
        // does not match.
        String ver = "{\"basepackVer\":2,\"basepackMin\":1,\"crcMap\":{\"index.html\":\"" + crc("new") + "\",\"js/main.js\":\"" + crc("main2") + "\"}}";
        serve("game/packCrcInfo.json", ver);
        serve("patch/v1_v2.json", "{\"enable\":true,\"tag\":\"android\"}");
        // The enabled patch from 1 to 2 carries only js/main.js.
        serve("patch/v1_v2.zip", zip("js/main.js", "main2"));
        serve("game/v2/packCrcInfo.json", ver);
        serve("game/v2/packFileMap.json", "{\"index.html\":1,\"js/main.js\":1,\"res/img/a.png\":1}");
        serve("game/v2/index.html", "new");
        serve("game/v2/js/main.js", "main2");
        serve("game/v2/res/img/a.png", "png");
        startGame();
        assertEquals("main2", read("js/main.js"));
        assertEquals("new", read("index.html"));
        assertEquals("png", read("res/img/a.png"));
        // main.js came from the patch, index.html was refetched because its checksum differed, and
        // a.png was fetched because it was absent from the old map. main.js was never requested
        // from v2/.
        assertTrue(requests("/game/v2/js/main.js").isEmpty());
        assertEquals(2, new JSONObject(read("packCrcInfo.json")).getInt("basepackVer"));
        assertTrue(new JSONObject(read("packFileMap.json")).has("res/img/a.png"));

        // the next start
        newProcess();
        requests.clear();
        startGame();
        assertEquals(1, requests("/game/packCrcInfo.json").size());
        assertTrue(requests("/patch/v1_v2.zip").isEmpty());
        assertTrue(requests("/patch/v2_v2.json").isEmpty());
    }

    @Test
    public void disabledPatchFallsBackToTheFullPackage() throws Exception {
        serve("game/packCrcInfo.json", "{\"basepackVer\":2,\"basepackMin\":1,\"crcMap\":{}}");
        // With the patch disabled, the full v2.zip is used and the patch zip is never requested.
        serve("patch/v1_v2.json", "{\"enable\":false,\"tag\":\"android\"}");
        serve("patch/v1_v2.zip", zip("index.html", "patched"));
        serve("game/v2.zip", zip("index.html", "v2"));
        startGame();
        assertEquals("v2", read("index.html"));
        assertTrue(requests("/patch/v1_v2.zip").isEmpty());
    }

    @Test
    public void failedVersionRequestIsRetriedUntilTheServerAnswers() throws Exception {
        File ver = new File(served, "game/packCrcInfo.json");
        // Without the version file the server answers 404. Two requests show a retry, and the game
        // starts only once the file is served.
        assertTrue(ver.delete());
        launch();
        agree();
        waitFor(() -> requests("/game/packCrcInfo.json").size() >= 2);
        assertFalse(engine.getUrl() != null);
        serve("game/packCrcInfo.json", "{\"basepackVer\":1,\"basepackMin\":1,\"crcMap\":{}}");
        waitFor(() -> engine.getUrl() != null);
    }

    @Test
    public void versionWithoutItsMinimumStillStartsTheGame() throws Exception {
        // basepackMin is absent, yet the game still starts and no full package is requested.
        serve("game/packCrcInfo.json", "{\"basepackVer\":2,\"crcMap\":{}}");
        startGame();
        assertTrue(requests("/game/v2.zip").isEmpty());
    }
}
