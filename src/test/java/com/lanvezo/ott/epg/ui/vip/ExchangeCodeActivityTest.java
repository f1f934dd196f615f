/*
 * Opens the exchange screen on a fresh device and decodes its QR image. The test checks that the
 * image links to the coupon page on the test server, carrying the client id that freshDevice
 * stored.
 */
package com.lanvezo.ott.epg.ui.vip;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvezo.ott.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Coupon: the exchange screen shows the coupon QR for this client id, on the server that the setting names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExchangeCodeActivityTest {

    @Test
    public void showsCouponCodeForThisClient() throws Exception {
        AccountTestSupport.freshDevice();
        ExchangeCodeActivity screen = Robolectric.buildActivity(ExchangeCodeActivity.class).setup().get();
        // Uses native graphics, which the class enables, so the drawable holds real pixels the
        // decoder can read.
        String text = AccountTestSupport.qrText(screen.imgQrcode);
        assertTrue(text, text.startsWith(AppDriver.server.base() + "coupon-html/index.alpine.html?tvid=CID-ACCOUNT&market="));
    }
}
