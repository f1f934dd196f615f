/*
 * Drives the whole app start against the replacement server and records each screen. One AppDriver
 * holds the current activity. After MainActivity is launched, a polling loop lets time pass,
 * prints any change in the loading text, and asks the driver for the next activity the app
 * started, which becomes the new screen. When no new screen comes for a while, any age dialog
 * still showing is answered before the final screenshot.
 */
package com.lanvezo.ott;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.MainActivity;
import com.lanvezo.ott.guide.welcome.LittleAgreementActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (not part of the test run): the replacement server first, then the app from its
 * manifest on a TV configuration, following every screen it starts; each screen is printed and saved under
 * target/screens/. Where a screen waits for a person (the agreement), it presses the focused choice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once, before start() launches MainActivity, so the server address is already set
        // when the app starts.
        AppDriver.startServer();
        System.out.println("replacement server at " + AppDriver.server.base());
    }

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        Activity screen = driver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        int n = 1;
        // Gives the first screen 300 ms of app time before its picture is taken, so its first
        // queued tasks have run.
        driver.run(300);
        System.out.println("screen 1: " + screen.getClass().getName() + "  (saved "
                + driver.screenshot("01-" + screen.getClass().getSimpleName()) + ")");
        String lastInfo = null;
        // step counts quiet rounds since the last new screen and is reset whenever one is
        // followed, so the loop ends after 400 rounds of 100 ms (about 40 s of app time) with no
        // new activity.
        for (int step = 0; step < 400 && screen != null; step++) {
            driver.run(100);
            TextView info = screen.findViewById(com.lanvezo.ott.guide.R.id.tv_loading_info);
            // Compares with lastInfo so the loading text is printed only when it changes, not once
            // every round while a screen waits.
            if (info != null && !String.valueOf(info.getText()).equals(lastInfo)) {
                lastInfo = String.valueOf(info.getText());
                System.out.println("  " + screen.getClass().getSimpleName() + ": " + lastInfo);
            }
            Activity next = driver.followStarted();
            if (next != null) {
                // n is raised before the file is named, so the second screen is saved as
                // 02-Name.png; %02d pads the number so the files sort in order.
                System.out.println("screen " + (++n) + ": " + next.getClass().getName() + "  (saved "
                        + driver.screenshot(String.format("%02d-%s", n, next.getClass().getSimpleName())) + ")");
                screen = next;
                step = 0;
                if (next instanceof LittleAgreementActivity) {
                    System.out.println("  pressing the agreement's confirm button");
                    // The agreement waits for a press; clicking its confirm view lets the app go
                    // on, and the loop then follows the screen it starts.
                    next.findViewById(com.lanvezo.ott.guide.R.id.view_confirm).performClick();
                }
            }
        }
        // One more second after the loop lets a dialog raised by the last screen appear.
        driver.run(1000);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds btn_guide_three is taken for the age dialog; any other
        // dialog is left alone.
        if (dialog != null && dialog.isShowing() && dialog.findViewById(com.lanvezo.ott.epg.R.id.btn_guide_three) != null) {
            System.out.println("  choosing the child's age in the age dialog (" + driver.screenshot(
                    String.format("%02d-%s-age", ++n, driver.current.getClass().getSimpleName())) + ")");
            dialog.findViewById(com.lanvezo.ott.epg.R.id.btn_guide_three).performClick();
            driver.run(3000);
        }
        // The last picture takes the next number and the suffix -end, whatever screen is current.
        System.out.println("last screen: " + driver.current.getClass().getName() + "  (saved "
                + driver.screenshot(String.format("%02d-%s-end", ++n, driver.current.getClass().getSimpleName())) + ")");
    }
}
