/*
 * Drives the app from its launcher intent through the guide, against a local content server that
 * is started once for the class, and checks what a first run leaves behind. AppDriver launches
 * MainActivity, and runUntil advances the app until a condition holds or its time limit passes.
 * The test then reads the next started activity from the application's shadow, a file under the
 * files directory and two stored preferences. Last, it polls the analytics payloads the server has
 * received until one decodes to the start event.
 */
package com.lanvezo.ott.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.Base64;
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
import java.nio.charset.StandardCharsets;

/** The program's start: application, loading screen, guide states against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class GuideTest {

    /**
     * Runs once for the class, so every test here talks to the same server through the static
     * AppDriver.server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    /** First run: the guide copies the config, stores client id and settings, and ends on the agreement screen. */
    @Test
    public void guideRunsToAgreementOnFirstRun() throws Exception {
        AppDriver driver = new AppDriver();
        Activity main = driver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View loading = main.findViewById(R.id.start_loading);
        assertTrue(loading.isShown());
        // The guide advances on its own, and 20000 is the limit handed to runUntil; the assertion
        // fails if no activity start is queued within it.
        assertTrue(driver.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 20000));
        // Unlike the peek in the wait above, this call takes the intent off the queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LittleAgreementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(main.getFilesDir(), "cus_config/defaultConfig.properties").isFile());
        // The "" default makes a missing key read as empty, so an unstored client id fails here.
        assertFalse(uiutils.getPreferenceKeyValue(main, "KEY_CLIENTID", "").isEmpty());
        assertTrue(uiutils.getPreferenceKeyValue(main, "KEY_DATA_HOME_NAV_TAB_SETTING", "").contains("Nav"));
        // The loading activity finishes once it has handed over to the agreement screen.
        assertTrue(main.isFinishing());
        // the app's start event went through the analytics queue to the collector
        assertTrue(driver.runUntil(() -> AppDriver.server.analytics().stream().anyMatch(tv -> new String(
                Base64.decode(tv, Base64.URL_SAFE), StandardCharsets.UTF_8).contains("\"action\":\"appStart\"")), 10000));
    }
}
