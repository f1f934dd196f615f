/*
 * Drives the QR sign-in through AppDriver and the test server's scan call. The first test waits
 * for a session id, checks the QR carries it, and confirms the scan. It then checks the stored
 * user and the next screen. The second test destroys the screen before confirming and checks that
 * nothing changed.
 */
package com.lanvezo.ott.epg.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.framework.utils.uiutils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Sign in: the login screen shows a QR code; after the phone's scan (the server's scan call) it stores the user and
 * goes on to the page it was opened for; leaving before the scan keeps the user signed out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {
    private Application app;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Every test starts signed out, with an empty KEY_USER_ID and the fixed client id.
        app = AccountTestSupport.freshDevice();
    }

    @Test
    public void scanSignsInAndGoesOnToVip() throws Exception {
        Intent intent = new Intent(app, LoginActivity.class).putExtra("flag_to_page", "vip_to_login");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // Points the driver at this screen so its run loops and screenshot act on it.
        driver.current = login;
        // The session id is filled in once the screen has fetched it, up to 10 seconds.
        assertTrue(driver.runUntil(() -> login.sessionId != null, 10000));
        String qr = AccountTestSupport.qrText(login.mQrCode);
        assertNotNull(qr);
        assertTrue(qr, qr.contains(login.sessionId));
        driver.screenshot("account-login");

        assertTrue(AppDriver.server.confirmScan(login.sessionId, "u1001"));
        assertTrue(driver.runUntil(login::isFinishing, 15000));
        assertEquals("u1001", uiutils.getPreferenceKeyValue(app, "KEY_USER_ID", ""));
        Intent next = shadowOf(app).getNextStartedActivity();
        // The vip_to_login extra is what leads on to VipActivity after sign-in.
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheScanKeepsTheUserSignedOut() throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = c.get();
        driver.current = login;
        assertTrue(driver.runUntil(() -> login.sessionId != null, 10000));
        // Takes the screen through pause, stop and destroy before the scan is confirmed.
        c.pause().stop().destroy();
        AppDriver.server.confirmScan(login.sessionId, "u1001");
        // Runs six seconds after the late confirm, giving any leftover polling time to act; the
        // user must still be empty and no screen started.
        driver.run(6000);
        assertEquals("", uiutils.getPreferenceKeyValue(app, "KEY_USER_ID", ""));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
