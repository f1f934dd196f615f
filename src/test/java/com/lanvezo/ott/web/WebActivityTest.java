/*
 * Robolectric tests that open web screens through UriForward links and follow the started activity
 * with AppDriver. The order test checks the URL the WebView was told to load and fetches that URL
 * over HTTP to check the page text. It then sets the order fields in Define statics and calls the
 * bridge object directly. The simple test checks only the loaded URL.
 */
package com.lanvezo.ott.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.defines.Define;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.UriForward;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.web.activity.BesTVWebActivity;
import com.lanvezo.ott.web.activity.SimpleWebActivity;
import com.lanvezo.ott.web.base.BesTVJSAuth;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Web pages: a web.order / web.simple link opens its page on the server; the "BesTV" bridge answers the page's
 * questions and hands orderFinished on to the screen (Robolectric runs no JavaScript, so the bridge is called as the
 * page would call it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class WebActivityTest {
    private Application app;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        AppDriver.startServer();
        app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
        AuthConfig.mInstance = null;
        // KEY_ORDER_CID below gets the same CID-WEB value, so the getClientId check passes
        // whichever source the bridge reads.
        uiutils.setPreferenceKeyValue(app, "KEY_CLIENTID", "CID-WEB");
    }

    @Test
    public void orderLinkOpensPayPageAndBridgeTalksToScreen() throws Exception {
        UriForward.uriForward(app, "bestv.ott.action.web.order:VIP_MONTH", null);
        Activity screen = driver.followStarted();
        assertTrue(screen instanceof BesTVWebActivity);
        final BesTVWebActivity web = (BesTVWebActivity) screen;
        // The shadow WebView only records the URL it was given, so the test waits until one is
        // recorded.
        assertTrue(driver.runUntil(() -> shadowOf((WebView) web.mWebView).getLastLoadedUrl() != null, 5000));
        String page = shadowOf((WebView) web.mWebView).getLastLoadedUrl();
        // The item code after the link's colon becomes the ItemCode query of the uni-pay page.
        assertEquals(AppDriver.server.base() + "uni-pay/?ItemCode=VIP_MONTH", page);
        // The page is read with a plain URL connection, because the shadow renders nothing and
        // would not show its text.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("连续包月"));
        }

        // The statics are set just before the getters are called, and each getter must return its
        // matching value.
        Define.KEY_ORDER_VID = "v42";
        Define.KEY_ORDER_CID = "CID-WEB";
        Define.KEY_ORDER_TITLE = "小猪";
        BesTVJSAuth bridge = web.mWebView.mJSAuth;
        assertEquals("v42", bridge.getVid());
        assertEquals("CID-WEB", bridge.getClientId());
        assertEquals("小猪", bridge.getTitle());
        // A finished order with code 0 must make the web screen finish.
        bridge.setResponseJson("{\"code\":0}");
        bridge.orderFinished("{\"code\":0}");
        assertTrue(web.isFinishing());
    }

    @Test
    public void simpleLinkOpensItsPageOnTheServer() throws Exception {
        UriForward.uriForward(app, "bestv.ott.action.web.simple:index", null);
        Activity screen = driver.followStarted();
        assertTrue(screen instanceof SimpleWebActivity);
        // The "index" after web.simple: is expected to load ott-pay/index.jsp on the server base.
        assertEquals(AppDriver.server.base() + "ott-pay/index.jsp",
                shadowOf(((SimpleWebActivity) screen).mWebView).getLastLoadedUrl());
    }
}
