/*
 * Starts full-screen playback from a link string of the form action:param and checks what is
 * played and kept. The start helper splits the link at the colon into the intent action and the
 * param extra. Tests wait for the post player to report playing before driving tasks, seeks or
 * lifecycle steps, then read the local history table through HistoryDao to see what pausing wrote.
 */
package com.lanvezo.ott.epg.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.data.db.HistoryDao;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.epg.ui.LessonsTestSupport;
import com.lanvezo.ott.epg.ui.vip.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Full-screen play reached through the video.play and episode.play links.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-mdpi")
public class LittlePostPlayVideoActivityTest extends LessonsTestSupport {

    /**
     * Only the first two parts of the split are used. For "a:b:c" the action is a and the param is
     * b, so a param cannot itself contain a colon.
     */
    private static ActivityController<LittlePostPlayVideoActivity> start(String uri) {
        Intent intent = new Intent();
        String[] parts = uri.split(":");
        intent.setAction(parts[0]);
        intent.putExtra("param", parts[1]);
        return Robolectric.buildActivity(LittlePostPlayVideoActivity.class, intent).setup();
    }

    /** Signed in, video.play plays the programme; the loop task is task 1; leaving saves the progress and keeps the synced row. */
    @Test
    public void videoPlayPlaysLoopsAndSavesHistory() throws Exception {
        signIn("u1001");
        // the home screen synced this programme's history row earlier
        HistoryData.History synced = new HistoryData.History();
        synced.vid = "10010";
        synced.title = "晚安小故事";
        new HistoryDao(app).insert(synced);
        ActivityController<LittlePostPlayVideoActivity> c = start("bestv.ott.action.video.play:10010");
        final LittlePostPlayVideoActivity a = c.get();
        assertTrue(waitFor(() -> a.mPostPlayer.mPlayBlogEntity != null && a.mPostPlayer.isPlaying()));
        assertEquals("10010", a.mPostPlayer.mPlayBlogEntity.getVideo_id());
        assertEquals("晚安小故事", a.mTitle);

        // Task 1 must switch loop on without starting any other screen.
        a.mPostPlayer.onTask(1);
        assertTrue(a.loopFlag);
        assertNull(shadowOf(app).getNextStartedActivity());

        a.mPostPlayer.seekTo(20000);
        assertTrue(waitFor(() -> a.mPostPlayer.getCurrentPosition() >= 20000));
        c.pause();
        // Progress is checked in seconds: the seek to 20000 ms must leave a stored progress of at
        // least 20.
        assertTrue(waitFor(() -> new HistoryDao(app).getHistory("10010").progress >= 20));
        assertEquals("晚安小故事", new HistoryDao(app).getHistory("10010").title);
        c.stop().destroy();
    }

    /** episode.play plays that episode with the bit rates of its URL answer. */
    @Test
    public void episodePlayPlaysTheEpisode() throws Exception {
        ActivityController<LittlePostPlayVideoActivity> c = start("bestv.ott.action.episode.play:10001002");
        final LittlePostPlayVideoActivity a = c.get();
        assertTrue(a.isEpisodes);
        assertTrue(waitFor(() -> a.mPostPlayer.isPlaying()));
        // The current bit rate must be the one from the episode's URL answer, 2000.
        assertEquals("2000", a.mPostPlayer.mOperationPanel.mCurBitRate);
        assertFalse(a.isFinishing());
        c.pause().stop().destroy();
    }
}
