package com.lanvezo.ott.epg.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvezo.ott.data.NetApi;
import com.lanvezo.ott.data.NetApiInterface;
import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared set-up of the lessons screen tests: the replacement content server on this machine, the
 * app context, and a wait that runs the main looper until an asynchronous reply has arrived.
 */
public abstract class LessonsTestSupport {
    protected ContentServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = new ContentServer().start();
        System.setProperty(AuthConfig.KEY_SERVER_URL, server.base());
        app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
        uiutils.setPreferenceKeyValue(app, "KEY_CLIENTID", "CID-lessons-test");
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(AuthConfig.KEY_SERVER_URL);
        server.stop();
    }

    /** Signs userId in as a person would: the login screen shows its code, the phone scans it (server call). */
    protected void signIn(String userId) throws Exception {
        com.lanvezo.ott.AppDriver driver = new com.lanvezo.ott.AppDriver();
        final com.lanvezo.ott.epg.ui.vip.LoginActivity login = org.robolectric.Robolectric.buildActivity(
                com.lanvezo.ott.epg.ui.vip.LoginActivity.class).setup().get();
        org.junit.Assert.assertTrue(driver.runUntil(() -> login.sessionId != null, 10000));
        org.junit.Assert.assertTrue(server.confirmScan(login.sessionId, userId));
        org.junit.Assert.assertTrue(driver.runUntil(login::isFinishing, 15000));
    }

    /** Runs the main looper until the condition holds (at most about 30 s). */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs one NetApi call and waits for its reply body (null on failure). */
    protected static String call(java.util.function.Consumer<NetApi> request) throws Exception {
        final AtomicReference<String> reply = new AtomicReference<>();
        final boolean[] done = new boolean[1];
        NetApi api = new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                reply.set(data);
                done[0] = true;
            }

            @Override
            public void onFailure(ErrorData errorData) {
                done[0] = true;
            }
        });
        request.accept(api);
        waitFor(() -> done[0]);
        return reply.get();
    }
}
