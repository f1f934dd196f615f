package com.lanvezo.ott.retrieval;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.NoDoubleClickUtil;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared set-up of the tags, search and filter screen tests: the replacement content server on
 * this machine, its catalogue grown by EXTRA programmes tagged 动画 whose spelling starts "cs"
 * (enough for more than one page everywhere), the settings preference the app stores at start, and
 * waits that run the main looper while the network threads answer.
 */
public abstract class RetrievalTestSupport {
    public static final int EXTRA = 45;
    protected ContentServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        JsonObject cat = JsonParser.parseString(new String(Files.readAllBytes(
                new File("stubs/server/catalogue.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray progs = cat.getAsJsonArray("programmes");
        for (int i = 1; i <= EXTRA; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("vid", String.valueOf(20000 + i));
            p.addProperty("title", "测试动画" + i);
            p.addProperty("spell", "csdh" + i);
            JsonArray tags = new JsonArray();
            tags.add("动画");
            tags.add("6岁以上");
            p.add("tags", tags);
            p.addProperty("badge", i % 2);
            p.addProperty("eps", 1);
            p.addProperty("uTime", String.format("2023-%02d-%02d 08:00:00", 1 + i % 12, 1 + i % 28));
            p.addProperty("sort", i);
            p.addProperty("rating", "8.0");
            p.addProperty("year", 2023);
            p.addProperty("area", "中国");
            p.addProperty("desc", "测试动画" + i);
            progs.add(p);
        }
        File file = File.createTempFile("catalogue", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), cat.toString().getBytes(StandardCharsets.UTF_8));
        server = new ContentServer(file).start();
        System.setProperty(AuthConfig.KEY_SERVER_URL, server.base());
        app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
        uiutils.setPreferenceKeyValue(app, "KEY_CLIENTID", "CID-search-test");
        uiutils.setPreferenceKeyValue(app, "KEY_DATA_HOME_NAV_TAB_SETTING", cat.get("settings").toString());
        // the last click time is a static; the clock starts over in each test
        java.lang.reflect.Field last = NoDoubleClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -10_000L);
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(AuthConfig.KEY_SERVER_URL);
        server.stop();
    }

    /** Runs the main looper (its clock too) until the condition holds, at most about 15 s. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 900; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Lets millis of main-looper time pass (delayed appends, load-more messages). */
    protected static void pass(long millis) throws Exception {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Records what an adapter tells its list, as "inserted start count" and "changed start count". */
    protected static List<String> changes(RecyclerView.Adapter<?> adapter) {
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("inserted " + start + " " + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                changes.add("changed " + start + " " + count);
            }
        });
        return changes;
    }

    protected static void key(View target, int keyCode) {
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The detail link the app started last, as "vid", or null. */
    protected String openedDetail() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !"bestv.ott.action.video.detail".equals(next.getAction())) {
            return null;
        }
        return next.getStringExtra("param");
    }
}
