/*
 * Robolectric tests that drive the analytics SDK against AppDriver's local server. Each test sends
 * an event through BlogSdkUtils, then checks whether it arrived by decoding what the server
 * recorded, and whether it is still queued by reading the SDK's database. Database reads and
 * clears are submitted to BLogSdk.mExecutor and awaited, so they run on the SDK's own executor and
 * finish before the assertions.
 */
package com.lanvezo.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.lanvezo.blog.db.DBUtil;
import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.qosproxy.BlogSdkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics: events sent through BlogSdkUtils are queued in the database and uploaded to the collector; with the
 * collector down they stay queued and go with the next upload.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BLogSdkTest {
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
        // Cleared so that no AuthConfig instance left by an earlier test carries over.
        AuthConfig.mInstance = null;
        BLogSdk.init(app, "ch-test", null, false);   // as BlogSdkUtils.init does, without the channel decoding
        BlogSdkUtils.setMultipleRequest(true);
        // get() waits for the clear, so each test starts with an empty queue.
        BLogSdk.mExecutor.submit(DBUtil::clearDbData).get();
    }

    private boolean collectorHolds(String text) {
        for (String tv : AppDriver.server.analytics()) {
            // Each upload the server keeps is URL-safe Base64; the decoded UTF-8 text is searched
            // for the marker.
            if (new String(Base64.decode(tv, Base64.URL_SAFE), StandardCharsets.UTF_8).contains(text)) {
                return true;
            }
        }
        return false;
    }

    private int queued() throws Exception {
        return BLogSdk.mExecutor.submit(() -> DBUtil.getAllData().size()).get();
    }

    @Test
    public void eventsReachTheCollector() throws Exception {
        Map<String, String> play = new HashMap<>();
        play.put("video_id", "v-upload-1");
        BlogSdkUtils.send("playStart", play);
        // runUntil polls for up to 10 s; the last check then waits for the uploaded row to leave
        // the queue.
        assertTrue(driver.runUntil(() -> collectorHolds("v-upload-1"), 10000));
        assertTrue(collectorHolds("\"action\":\"playStart\""));
        assertTrue(driver.runUntil(() -> { try { return queued() == 0; } catch (Exception e) { return false; } }, 5000));
    }

    @Test
    public void eventsWaitWhileTheCollectorIsDown() throws Exception {
        String base = System.getProperty(AuthConfig.KEY_SERVER_URL);
        // Uploads now go to port 1 on the loopback address, where the test expects the send to
        // fail and the event to stay queued.
        System.setProperty(AuthConfig.KEY_SERVER_URL, "http://127.0.0.1:1/");
        try {
            Map<String, String> screen = new HashMap<>();
            screen.put("screen", "s-offline-1");
            BlogSdkUtils.send("screenType", screen);
            driver.run(1500);
            List<Map<String, String>> rows = BLogSdk.mExecutor.submit(DBUtil::getAllData).get();
            assertEquals(1, rows.size());
            assertEquals("screenType", rows.get(0).get("logkey"));
        } finally {
            // Restored in finally, so a failed assertion does not leave the unreachable address in
            // place for later tests.
            System.setProperty(AuthConfig.KEY_SERVER_URL, base);
        }
        // With the real address back, onUIHidden is expected to upload the queued row.
        BlogSdkUtils.onUIHidden(20);
        assertTrue(driver.runUntil(() -> collectorHolds("s-offline-1"), 10000));
    }
}
