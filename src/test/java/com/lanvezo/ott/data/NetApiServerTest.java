/*
 * Checks NetApi and WebSocketApi replies from one ContentServer shared by every test in the class,
 * reached through the AuthConfig.KEY_SERVER_URL system property. Each test sends its requests
 * through call(), which hands a fresh NetApi with a recording callback to a Request lambda, then
 * lets the main looper run until a reply is stored. A String result is a body and an ErrorData is
 * a failure, so each cast states which outcome the test expects. The socket and download tests
 * wait on their own callbacks instead.
 */
package com.lanvezo.ott.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvezo.ott.data.model.ErrorData;
import com.lanvezo.ott.data.model.GrieveBean;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.stubs.server.ContentServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * NetApi against the replacement content server, through the AuthConfig server setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetApiServerTest {
    private static ContentServer server;

    /**
     * Lets a test choose which NetApi method to send, while call() supplies the NetApi and its
     * callback.
     */
    private interface Request {
        void send(NetApi api);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer().start();
        System.setProperty(AuthConfig.KEY_SERVER_URL, server.base());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // The property is cleared before the server stops, so a later test class does not inherit
        // this server's address.
        System.clearProperty(AuthConfig.KEY_SERVER_URL);
        server.stop();
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
        // Drops the AuthConfig instance held in the static field, so one kept by an earlier test
        // is not carried into this one.
        AuthConfig.mInstance = null;
        // nanoTime makes the client id differ from test to test.
        uiutils.setPreferenceKeyValue(app, "KEY_CLIENTID", "CID-" + System.nanoTime());
    }

    /** Runs one request and returns its body; a failure comes back as the ErrorData. */
    private Object call(Request request) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        request.send(new NetApi().SetPresent(new NetApiInterface() {
            @Override
            public void responseData(String data) {
                // A body must arrive on the main thread; this assertion fails if NetApi delivers
                // it from a worker thread.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                result.set(data);
            }

            @Override
            public void onFailure(ErrorData errorData) {
                result.set(errorData);
            }
        }));
        // Up to 600 rounds of 25 ms real sleep, about 15 s. Each round idles the main looper so
        // that replies posted to it are delivered, and the loop stops at the first stored result.
        for (int i = 0; i < 600 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", result.get());
        return result.get();
    }

    @Test
    public void settingsGiveAgeTabsAndHomePages() throws Exception {
        // Reads the settings, then uses the first top tab's epgID to load that tab's home page,
        // whose first line must begin with a carousel item.
        JSONObject settings = new JSONObject((String) call(api -> api.getSettingData()));
        assertFalse(new com.google.gson.Gson().fromJson(settings.getJSONObject("Grieve").toString(), GrieveBean.class).isEnabled());
        JSONArray tabs = settings.getJSONObject("Nav").getJSONArray("Top");
        assertEquals(3, tabs.length());
        final String epgId = tabs.getJSONObject(0).getString("epgID");
        JSONArray lines = new JSONArray((String) call(api -> api.getHomePageList(epgId)));
        assertEquals("carousel", lines.getJSONObject(0).getJSONArray("items").getJSONObject(0).getString("componentName"));
    }

    @Test
    public void searchMatchesTitles() throws Exception {
        JSONArray found = new JSONArray((String) call(api -> api.getSearchData("佩奇", 1, 40)));
        assertEquals(1, found.length());
        assertEquals("10001", found.getJSONObject(0).getString("vid"));
    }

    @Test
    public void tagQueryKeepsEveryTagAndSorts() throws Exception {
        // Both filter[tags][] values must hold at once, and sorts[uTime]=desc puts the newest
        // first, which gives 10006, 10008, 10004.
        JSONArray list = new JSONArray((String) call(api ->
                api.getTagData("tags?pagesize=30&page=1&filter[tags][]=动画&filter[tags][]=6岁以上&sorts[uTime]=desc")));
        assertEquals(3, list.length());
        assertEquals("10006", list.getJSONObject(0).getString("vid"));
        assertEquals("10008", list.getJSONObject(1).getString("vid"));
        assertEquals("10004", list.getJSONObject(2).getString("vid"));
    }

    @Test
    public void favouritesArePutListedAndDeleted() throws Exception {
        call(api -> api.putFav("10001"));
        call(api -> api.putFav("10003"));
        JSONObject page = new JSONObject((String) call(api -> api.getFavData(1)));
        assertEquals(2, page.getInt("total"));
        // The listing puts the last favourite added first, so 10003, added after 10001, heads it.
        assertEquals("10003", page.getJSONArray("items").getJSONObject(0).getString("vid"));
        call(api -> api.deleteFav("10001"));
        // After the delete, asking for 10001 fails with code 404101, and the total drops from 2 to
        // 1.
        assertEquals("404101", ((ErrorData) call(api -> api.getFav("10001"))).code);
        assertEquals(1, new JSONObject((String) call(api -> api.getFavData(1))).getInt("total"));
    }

    @Test
    public void vipProgrammeIsRefusedWithItsBenefit() throws Exception {
        // The play address of programme 10002003 is refused with code 403009, and the error
        // carries the benefit VIP.
        ErrorData error = (ErrorData) call(api -> api.getEpisodesUrl("10002003", null));
        assertEquals("403009", error.code);
        assertEquals("VIP", error.benefit);
    }

    @Test
    public void qrSignInCompletesOnlyAfterTheScan() throws Exception {
        JSONObject qr = new JSONObject((String) call(api -> api.getUserQrCode())).getJSONObject("data");
        final String session = qr.getString("session_id");
        final String scanUrl = "https://member-api.example/member-center/pub/tv/api/scan-result";
        // Before the scan the session reports status 0. server.confirmScan then plays the phone's
        // part, and the same query reports 1.
        assertEquals(0, new JSONObject((String) call(api -> api.getScanResult(scanUrl, session))).getJSONObject("data").getInt("status"));
        assertTrue(server.confirmScan(session, "u1001"));
        JSONObject done = new JSONObject((String) call(api -> api.getScanResult(scanUrl, session))).getJSONObject("data");
        assertEquals(1, done.getInt("status"));
        // login_result is a JSON string inside the data, so it is parsed a second time for the
        // access token; the token goes through getUserLoginStatus before user info is asked for.
        final String token = new JSONObject(done.getString("login_result")).getString("access_token");
        call(api -> api.getUserLoginStatus("member/auth", token));
        JSONObject user = new JSONObject((String) call(api -> api.getUserInfo())).getJSONObject("data");
        assertEquals("u1001", user.getString("userId"));
        assertFalse(user.getBoolean("vip"));
    }

    @Test
    public void loginSocketShowsQrAndReportsOnlyAScannedSignIn() throws Exception {
        final AtomicReference<byte[]> picture = new AtomicReference<>();
        final AtomicReference<String> event = new AtomicReference<>();
        // The loops below only sleep and never idle the main looper, so these socket callbacks
        // must arrive without it.
        WebSocketApi socket = new WebSocketApi();
        socket.setUrl(WebSocketApi.TYPE_QUEUE_LOGIN, null);
        socket.setPresent(new WebSocketApiInterface() {
            @Override public void onTextMessage(String msg) { event.set(msg); }
            @Override public void onOpen() { }
            @Override public void onBinaryMessage(byte[] data) { picture.set(data); }
            @Override public void onClosing(int code, String reason) { }
            @Override public void onDisconnected(int code, String reason) { }
            @Override public void onFailure(ErrorData errorData) { }
        });
        for (int i = 0; i < 600 && picture.get() == null; i++) {
            Thread.sleep(25);
        }
        // 0x89 is the first byte of the PNG file signature.
        assertEquals((byte) 0x89, picture.get()[0]);             // a PNG picture
        // 200 ms more with no text event shows that the socket reports nothing before the scan.
        Thread.sleep(200);
        assertEquals(null, event.get());
        // newestPendingSession gives the session the socket opened, so the scan is confirmed
        // without reading the code from the picture.
        assertTrue(server.confirmScan(server.newestPendingSession(), "u1001"));
        for (int i = 0; i < 600 && event.get() == null; i++) {
            Thread.sleep(25);
        }
        assertEquals("u1001", new JSONObject(event.get()).getString("userID"));
        socket.disconnect();
    }

    @Test
    public void upgradePackageDownloadsWithProgress() throws Exception {
        // The Download field of the upgrade check gives the package address, which is passed to
        // download along with the version string.
        final String url = new JSONObject((String) call(api -> api.upgradeCheck())).getString("Download");
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicInteger progress = new AtomicInteger(-1);
        final AtomicReference<String> path = new AtomicReference<>();
        new NetApi().download(url, "1.3.2608.3", new DownloadInterface() {
            @Override
            public void onDownloading(int p) {
                progress.set(p);
            }

            @Override
            public void onDownloadSuccess(String apkPath) {
                path.set(apkPath);
                done.countDown();
            }

            @Override
            public void onDownloadFailed(Exception e) {
                done.countDown();
            }
        });
        // A failure also counts the latch down, so the wait ends either way; the checks after it
        // then fail on the missing progress or path.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(100, progress.get());
        // The package is 256 × 1024 = 262144 bytes long, and the last progress reported must be
        // 100.
        assertEquals(256 * 1024, new File(path.get()).length());
    }
}
