package com.lanvezo.ott.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.base.ui.tips.TipsDialog;
import com.lanvezo.ott.baseservices.MainActivity;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.guide.welcome.LittleAgreementActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The guide with the replacement server down (a class of its own: the guide keeps its state in singletons). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class GuideServerDownTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    /** With the server down the guide stops on its error dialog, whose only button leaves the app. */
    @Test
    public void serverDownShowsErrorDialog() throws Exception {
        AppDriver.server.stop();
        try {
            AppDriver driver = new AppDriver();
            driver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
            assertTrue(driver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof TipsDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 20000));
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView title = dialog.findViewById(R.id.tips_title);
            assertFalse(String.valueOf(title.getText()).isEmpty());
            assertEquals(View.GONE, dialog.findViewById(R.id.btn_tips_cancel).getVisibility());
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
            dialog.findViewById(R.id.btn_tips_ok).performClick();
            assertTrue(driver.current.isFinishing());
        } finally {
            // a free port: the old one may have gone to another socket meanwhile
            System.setProperty("OTT_SERVER_URL", AppDriver.server.start().base());
        }
    }
}
