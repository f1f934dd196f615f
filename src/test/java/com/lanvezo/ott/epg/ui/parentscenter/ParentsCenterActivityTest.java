/*
 * Exercises the parents centre screen under Robolectric: the age choice, the time-lock label, the
 * agreement dialogs, the update check with and without a newer version, and logout.
 * LessonsTestSupport supplies app, server, waitFor and signIn. One test swaps the server for one
 * built from an edited catalogue, so the update check finds no newer version.
 */
package com.lanvezo.ott.epg.ui.parentscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.AppUpdateUtils;
import com.lanvezo.stubs.server.ContentServer;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.vip.LoginActivity;
import com.lanvezo.ott.epg.ui.LessonsTestSupport;
import com.lanvezo.ott.epg.ui.home.main.mine.AgreementDialog;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.upgrade.LittleUpgradeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ParentsCenterActivityTest extends LessonsTestSupport {

    /** A new age chosen here makes the home page reload for that age when the centre closes. */
    @Test
    public void changingTheAgeRefreshesHome() {
        // The controller is kept so the activity can be taken through pause, stop and destroy,
        // because the refresh broadcast is only checked after the centre closes.
        ActivityController<ParentsCenterActivity> controller = Robolectric.buildActivity(ParentsCenterActivity.class).setup();
        controller.get().findViewById(R.id.btn_baby_information).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_guide_four).performClick();
        controller.pause().stop().destroy();

        // After the guide choice the period must read -1. The default of 0 differs, so a missing
        // key fails.
        assertEquals(-1, uiutils.getPreferenceKeyIntValue(app, "home_guide_period", 0));
        boolean refreshed = false;
        // Every broadcast sent during the test is scanned, so the refresh counts wherever in the
        // sequence it was sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            refreshed |= "bestv.ott.action.refreshHome".equals(sent.getAction());
        }
        assertTrue(refreshed);
    }

    /** The countdown label follows the service's minute broadcasts. */
    @Test
    public void timeLockLabelFollowsTheCountdown() {
        ParentsCenterActivity activity = Robolectric.buildActivity(ParentsCenterActivity.class).setup().get();
        // The broadcast goes through the application. Idling the main looper delivers it before
        // the label is read, and the 9 from the extra must appear in the label's text.
        app.sendBroadcast(new Intent("action_timelock_reflash").putExtra("locktime", 9));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9分钟后将锁屏", ((TextView) activity.findViewById(R.id.info_timelock)).getText().toString());
    }

    /** Both agreement buttons open the agreement dialog. */
    @Test
    public void agreementsOpen() {
        ParentsCenterActivity activity = Robolectric.buildActivity(ParentsCenterActivity.class).setup().get();
        activity.findViewById(R.id.btn_agreement).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.btn_privacy).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
    }

    /** The server offers a newer version, so the update button shows the update dialog. */
    @Test
    public void updateCheckShowsTheUpdateDialog() throws Exception {
        ParentsCenterActivity activity = Robolectric.buildActivity(ParentsCenterActivity.class).setup().get();
        activity.findViewById(R.id.btn_update).performClick();
        // The check completes asynchronously, so waitFor polls until the latest dialog is the
        // upgrade dialog.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof LittleUpgradeDialog));
    }

    /** When the server's latest version is the installed one, the update button only says so. */
    @Test
    public void updateCheckWithoutNewerVersionShowsNoDialog() throws Exception {
        // Reads the catalogue relative to the working directory and sets upgrade.LatestVersion to
        // the installed version name, so the server reports nothing newer.
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        catalogue.getAsJsonObject("upgrade").addProperty("LatestVersion", AppUpdateUtils.getVersionName(app));
        // The edited catalogue is written to a temporary file because ContentServer is constructed
        // from a file.
        File file = File.createTempFile("catalogue", ".json");
        Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        // The old server is stopped, and the new server's base URL is published under
        // KEY_SERVER_URL so the app's server address follows it.
        server.stop();
        server = new ContentServer(file).start();
        System.setProperty(AuthConfig.KEY_SERVER_URL, server.base());

        ParentsCenterActivity activity = Robolectric.buildActivity(ParentsCenterActivity.class).setup().get();
        activity.findViewById(R.id.btn_update).performClick();
        assertTrue(waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // No upgrade dialog may appear alongside the toast.
        assertFalse(ShadowDialog.getLatestDialog() instanceof LittleUpgradeDialog);
    }

    /** Signed in through the login screen (the phone's scan is the server's call), logging out clears the user. */
    @Test
    public void logoutClearsTheUser() throws Exception {
        // signIn goes through the login screen. The stored user id is checked before logout, so
        // the empty value afterwards proves that logout cleared it.
        signIn("u1001");
        assertEquals("u1001", uiutils.getPreferenceKeyValue(app, "KEY_USER_ID", ""));
        ParentsCenterActivity activity = Robolectric.buildActivity(ParentsCenterActivity.class).setup().get();
        activity.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In this confirm dialog, view_cancel is the button whose click clears the user.
        confirm.findViewById(R.id.view_cancel).performClick();
        // Idling runs the posted work, so the stored id and the status label are updated before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", uiutils.getPreferenceKeyValue(app, "KEY_USER_ID", ""));
        assertEquals("未登录", ((TextView) activity.findViewById(R.id.view_status_information)).getText().toString());
    }
}
