/*
 * Builds a catalogue from the stub file, raising the upgrade section's RequiredMinVersion to
 * 1.4.0. It serves that catalogue from a new ContentServer whose address goes into OTT_SERVER_URL.
 * With the agreement marked accepted, it launches MainActivity and waits for a visible
 * UpdateDialog.
 */
package com.lanvezo.ott.guide;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.baseservices.MainActivity;
import com.lanvezo.ott.framework.utils.uiutils;
import com.lanvezo.ott.upgrade.UpdateDialog;
import com.lanvezo.stubs.server.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A server whose RequiredMinVersion is above the installed version makes the guide end on the update dialog. Versions
 * compare part by part, so 1.4.0 is above the installed 1.3.2608.2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class GuideForcedUpdateTest {

    @Test
    public void guideShowsForcedUpdate() throws Exception {
        // The path is relative to the working directory the tests run from.
        File original = new File("stubs/server/catalogue.json");
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(original.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        catalogue.getAsJsonObject("upgrade").addProperty("RequiredMinVersion", "1.4.0");
        // Writes the changed catalogue to a temp file, so the stub file on disk is left untouched.
        File file = File.createTempFile("catalogue", ".json");
        Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        ContentServer server = new ContentServer(file).start();
        // The app reads the server address from this property.
        System.setProperty("OTT_SERVER_URL", server.base());

        // the agreement was accepted on an earlier run of this version
        Context app = RuntimeEnvironment.getApplication();
        uiutils.setPreferenceKeyBooleanValue(app, "agreement_tag", true);
        uiutils.setPreferenceKeyLongValue(app, "agreement_version", 1326082L);

        AppDriver driver = new AppDriver();
        driver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // The latest dialog must be an UpdateDialog and showing; up to 20 seconds are allowed for
        // the guide to reach it.
        assertTrue(driver.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
                && ShadowDialog.getLatestDialog().isShowing(), 20000));
    }
}
