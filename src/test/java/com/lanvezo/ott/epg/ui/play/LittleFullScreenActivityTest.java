/*
 * Plays a two-item rotation model full screen and checks that the remote's DOWN key advances it.
 * The model is parsed from JSON with Gson and passed as the playModel extra. The stored rotation
 * position is reset to 0 beforehand so that playback starts on the first item.
 */
package com.lanvezo.ott.epg.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.epg.ui.LessonsTestSupport;
import com.lanvezo.ott.framework.utils.uiutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Full-screen rotation play of the home player block.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-mdpi")
public class LittleFullScreenActivityTest extends LessonsTestSupport {

    /** An item without an episode (epid "0") plays by its vid; DOWN moves on to the next item. */
    @Test
    public void filmItemPlaysAndDownMovesOn() throws Exception {
        EpgHomeItemPlayerModel model = new Gson().fromJson("{\"cols\":12,\"items\":["
                + "{\"title\":\"晚安小故事\",\"vid\":\"10010\",\"epid\":\"0\",\"vodTitle\":\"晚安小故事\"},"
                + "{\"title\":\"小猪佩奇 第1集\",\"vid\":\"10001\",\"epid\":\"10001001\",\"vodTitle\":\"小猪佩奇\"}]}",
                EpgHomeItemPlayerModel.class);
        // Position 0 makes the first item, vid 10010, the expected start.
        uiutils.setPreferenceKeyIntValue(app, "KEY_ROTATION_PLAY_POS", 0);
        ActivityController<LittleFullScreenActivity> c = Robolectric.buildActivity(LittleFullScreenActivity.class,
                new Intent().putExtra("playModel", model)).setup();
        final LittleFullScreenActivity a = c.get();
        assertTrue(waitFor(() -> a.mPlayer.mPlayer.isPlaying()));
        // The selected code is the vid 10010 here, while the second item is identified by its
        // epid.
        assertEquals("10010", a.mPlayer.mSelectedItemCode);

        a.mPlayer.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_DPAD_DOWN));
        // After DOWN the code must be the second item's epid, 10001001, not its vid 10001.
        assertEquals("10001001", a.mPlayer.mSelectedItemCode);
        assertTrue(waitFor(() -> a.mPlayer.mPlayer.isPlaying()));
        // The activity is taken through its full teardown before the test ends.
        c.pause().stop().destroy();
    }
}
