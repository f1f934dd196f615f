/*
 * Checks the VIP screen both signed out and signed in. Signed out, it must start the login screen
 * at once. Signed in through AccountTestSupport, focusPackage moves focus between packages. After
 * each move the test compares the price text and the decoded payment QR with that package's
 * orderData entry. Because the test server never reports payment, orderFlag stays false and the
 * screen stays open.
 */
package com.lanvezo.ott.epg.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.epg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * VIP: signed out, the screen sends the user to sign in; signed in, it lists the packages with prices, moving focus
 * changes the price and the payment QR, and since the server never pays the user stays non-VIP.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipActivityTest {
    private Application app;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        app = AccountTestSupport.freshDevice();
    }

    @Test
    public void signedOutIsSentToSignIn() {
        Robolectric.buildActivity(VipActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The order extra is expected to be the fixed value "little".
        assertEquals("little", next.getStringExtra("order"));
    }

    @Test
    public void signedInShowsPackagesAndPaymentCodeButStaysNonVip() throws Exception {
        AccountTestSupport.signIn(driver, "u1002");
        // Signing in started activities of its own; clearing them keeps later checks from reading
        // those.
        shadowOf(app).clearNextStartedActivities();
        final VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        driver.current = vip;
        // Waits for the adapter and more than one laid-out package, since the test focuses
        // positions 0 and 1.
        assertTrue(driver.runUntil(() -> vip.vipAdapter != null && vip.vipVerticalGridView.getChildCount() > 1, 10000));
        assertTrue(driver.runUntil(() -> vip.mTextVipInfo.getText().length() > 0, 5000));
        // The info text must be the non-VIP message.
        assertEquals("您还不是小小幼幼园VIP会员", vip.mTextVipInfo.getText().toString());

        focusPackage(vip, 0);
        // Price text is the package's payPrice with a ¥ prefix.
        assertEquals("¥" + vip.orderData.get(0).payPrice, vip.mPrice.getText().toString());
        assertTrue(driver.runUntil(() -> qr(vip) != null, 10000));
        String first = qr(vip);
        assertTrue(first, first.contains("pCode=" + vip.orderData.get(0).productCode));
        driver.screenshot("account-vip");

        focusPackage(vip, 1);
        assertEquals("¥" + vip.orderData.get(1).payPrice, vip.mPrice.getText().toString());
        String[] second = new String[1];
        // The one-element array carries the decoded text out of the lambda. The wait only ends
        // when the QR differs from the first package's code.
        assertTrue(driver.runUntil(() -> (second[0] = qr(vip)) != null && !first.equals(second[0]), 10000));
        assertTrue(second[0].contains("pCode=" + vip.orderData.get(1).productCode));

        driver.run(1000);
        // orderFlag is still false after a further second of running.
        assertEquals(false, vip.orderFlag);
        assertNotEquals(true, vip.isFinishing());
    }

    /**
     * Focuses the package's order layout, then runs 100 ms so the focus handling can update the
     * price and request a new code.
     */
    private void focusPackage(VipActivity vip, int pos) throws Exception {
        View item = vip.vipVerticalGridView.getLayoutManager().findViewByPosition(pos);
        assertNotNull(item);
        item.findViewById(R.id.layout_vip_order).requestFocus();
        driver.run(100);
    }

    /**
     * Any decode failure becomes null, so runUntil keeps polling while the code is absent or
     * unreadable.
     */
    private static String qr(VipActivity vip) {
        try {
            return AccountTestSupport.qrText(vip.mQrCode);
        } catch (Exception e) {
            return null;
        }
    }
}
