package com.lanvezo.ott.epg.ui.vip;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.uiutils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertTrue;

/**
 * Shared steps of the account tests: a fresh signed-out device with a client id, pointed at the replacement server;
 * signing in through the login screen and the server's scan call; reading a QR code off an ImageView.
 */
public class AccountTestSupport {

    public static Application freshDevice() throws Exception {
        AppDriver.startServer();
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(app);
        AuthConfig.mInstance = null;
        uiutils.setPreferenceKeyValue(app, "KEY_CLIENTID", "CID-ACCOUNT");
        uiutils.setPreferenceKeyValue(app, "KEY_USER_ID", "");
        return app;
    }

    /** Signs userId in as a person would: the login screen shows its code, the phone scans it (server call). */
    public static LoginActivity signIn(AppDriver driver, String userId) throws Exception {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity login = c.get();
        driver.current = login;
        assertTrue("QR code shown", driver.runUntil(() -> login.sessionId != null, 10000));
        assertTrue(AppDriver.server.confirmScan(login.sessionId, userId));
        assertTrue("login screen closed", driver.runUntil(login::isFinishing, 15000));
        return login;
    }

    /** The text of the QR code an ImageView shows, or null. */
    public static String qrText(ImageView view) throws Exception {
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
        int[] px = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        RGBLuminanceSource src = new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(src)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
