/*
 * Drives the video detail page: server data, resumed history, episode choice and paging,
 * favourites, full-screen bit-rate switching, the VIP prompt and the time lock. open builds the
 * activity from the detail action with the vid as param, gives it window focus and waits until the
 * player has an entity and is playing. The controller it keeps is torn down after each test,
 * unless a test has already done so and set it to null.
 */
package com.lanvezo.ott.epg.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.LessonsTestSupport;
import com.lanvezo.ott.epg.ui.play.model.VideoDetailBean;
import com.lanvezo.ott.epg.ui.timelock.LockedActivity;
import com.lanvezo.ott.epg.ui.timelock.TimeLockService;
import com.lanvezo.ott.epg.ui.vip.LoginActivity;
import com.lanvezo.ott.epg.ui.vip.VipActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The detail page against the replacement server, playing through the native player stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-mdpi")
public class VideoDetailActivityTest extends LessonsTestSupport {

    /**
     * Shared with close, so that whichever page a test opened is paused, stopped and destroyed
     * after the test.
     */
    private ActivityController<VideoDetailActivity> controller;

    private VideoDetailActivity open(String vid) throws Exception {
        controller = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent("bestv.ott.action.video.detail").putExtra("param", vid)).setup().windowFocusChanged(true);
        final VideoDetailActivity a = controller.get();
        assertTrue(waitFor(() -> a.mPlayer.mPlayBlogEntity != null && a.mPlayer.isPlaying()));
        return a;
    }

    private static String playing(VideoDetailActivity a) {
        // Returns the video id of the entity being played. For a series this is the episode code,
        // such as 10001002, not the programme vid.
        return a.mPlayer.mPlayBlogEntity.getVideo_id();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Title, episodes, recommendations from the server; the saved episode resumes at its position. A recommendation
     * opens its own detail page and this one finishes.
     */
    @Test
    public void detailShowsServerDataAndResumesHistory() throws Exception {
        // History for episode 10001002, number 2, at 30 seconds is seeded on the server. That is
        // why playback must start on that code at 30000 ms or later.
        call(api -> api.putHistory("10001", "10001002", 2, 30));
        final VideoDetailActivity a = open("10001");
        // The expected title comes from the same server answer, parsed into VideoDetailBean.
        VideoDetailBean bean = new Gson().fromJson(call(api -> api.getVideoDetail("10001")), VideoDetailBean.class);
        assertEquals(bean.getTitle(), a.mTvVideoName.getText().toString());
        assertEquals(6, a.mEpisodeArrayObjectAdapter.size());
        assertEquals("10001002", playing(a));
        assertTrue(a.mPlayer.getCurrentPosition() >= 30000);

        assertTrue(waitFor(() -> a.mAdapter.getListCount() > 0
                && a.mGridView.findViewHolderForAdapterPosition(1) != null));
        // The grid's position 1 must show row 0 of mDetailRows, so the vid is read from row 0
        // while position 1 is clicked.
        String vid = a.mAdapter.mDetailRows.get(0).getVid();
        a.mGridView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.view_focus_root).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.video.detail", next.getAction());
        assertEquals(vid, next.getStringExtra("param"));
        assertTrue(a.isFinishing());
    }

    /** Signed out, the favourite button asks to sign in; signed in, it follows putFav / deleteFav on the server. */
    @Test
    public void favouriteToggleFollowsServer() throws Exception {
        final VideoDetailActivity a = open("10003");
        assertFalse(a.isFavorite);
        a.mLayoutFavorite.performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A null answer from getFav means no favourite is stored on the server.
        assertNull(call(api -> api.getFav("10003")));

        signIn("u1001");
        a.mLayoutFavorite.performClick();
        assertTrue(waitFor(() -> a.isFavorite));
        // Once the favourite is stored, the server answers with data true.
        assertTrue(new JSONObject(call(api -> api.getFav("10003"))).getBoolean("data"));

        a.mLayoutFavorite.performClick();
        assertTrue(waitFor(() -> !a.isFavorite));
        assertNull(call(api -> api.getFav("10003")));
    }

    /** A chosen episode plays; completion moves to the next one, or repeats it with loop on. */
    @Test
    public void episodeChoiceNextEpisodeAndLoop() throws Exception {
        final VideoDetailActivity a = open("10001");
        // Index 2 is the third episode, code 10001003.
        a.mEpisodePresenter.mEpisodeClickListener.onEpisodeClick(a.mEpisodes.get(2));
        assertTrue(waitFor(() -> "10001003".equals(playing(a)) && a.mPlayer.isPlaying()));

        // Seeking to half a second before the end makes completion come quickly. The next episode,
        // 10001004, must follow and mStartNum must become 4.
        a.mPlayer.seekTo(a.mPlayer.getDuration() - 500);
        assertTrue(waitFor(() -> "10001004".equals(playing(a)) && a.mPlayer.isPlaying()));
        assertEquals(4, a.mStartNum);

        a.mPlayer.onTask(1);
        assertTrue(a.loopFlag);
        // Clearing the entity lets the wait below detect a fresh load. With loop on, the same
        // episode, 10001004, must load again.
        a.mPlayer.mPlayBlogEntity = null;
        a.mPlayer.seekTo(a.mPlayer.getDuration() - 500);
        assertTrue(waitFor(() -> a.mPlayer.mPlayBlogEntity != null && a.mPlayer.isPlaying()));
        assertEquals("10001004", playing(a));
    }

    /** OK goes full screen; the bit-rate row re-requests the URL at the position; Back returns. */
    @Test
    public void fullScreenBitRateAndBack() throws Exception {
        final VideoDetailActivity a = open("10006");
        a.mBtnPlay.performClick();
        assertTrue(waitFor(() -> a.isFullScreen));
        assertTrue(a.mPlayer.isDispatchEnable());

        // MENU is sent as a down event then an up event, and the pop-up is checked only after
        // both.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(a.mPlayer.isPopUpShow());
        final ViewGroup row = a.mPlayer.findViewById(R.id.operation_panel_bitrate);
        // The row must hold two bit-rate entries; picking the first must load bit rate 1000.
        assertTrue(waitFor(() -> row.getChildCount() == 2));
        final long at = a.mPlayer.getCurrentPosition();
        // Clearing the entity lets the wait detect the new URL answer, and playback must resume no
        // earlier than the position held before the switch.
        a.mPlayer.mPlayBlogEntity = null;
        row.getChildAt(0).findViewById(R.id.text_data).performClick();
        assertTrue(waitFor(() -> a.mPlayer.mPlayBlogEntity != null && a.mPlayer.isPlaying()));
        assertEquals("1000", a.mPlayer.mPlayBlogEntity.getBitrate());
        assertTrue(a.mPlayer.getCurrentPosition() >= at);

        // Back leaves full screen first and must not close the page.
        a.onBackPressed();
        assertFalse(a.isFullScreen);
        assertFalse(a.isFinishing());
    }

    /** Leaving the page saves vid, item, number and progress (here a film); the next visit resumes there. */
    @Test
    public void historySavedOnPauseAndReadBack() throws Exception {
        signIn("u1001");
        final VideoDetailActivity a = open("10010");
        a.mPlayer.seekTo(45000);
        assertTrue(waitFor(() -> a.mPlayer.getCurrentPosition() >= 45000));
        controller.pause();
        // The history write completes asynchronously, so the server is polled until its answer
        // holds a data object.
        assertTrue(waitFor(() -> {
            String h = call(api -> api.getHistory("10010"));
            return h != null && new JSONObject(h).optJSONObject("data") != null;
        }));
        JSONObject data = new JSONObject(call(api -> api.getHistory("10010"))).getJSONObject("data");
        assertEquals(1, data.getJSONObject("ep").getInt("num"));
        // Progress is in seconds, so the 45000 ms seek gives at least 45, and the film is stored
        // with episode number 1.
        assertTrue(data.getLong("progress") >= 45);
        controller.stop().destroy();
        // Set to null so that close does not tear down this controller a second time; open then
        // assigns the new one.
        controller = null;

        final VideoDetailActivity again = open("10010");
        assertEquals("10010", playing(again));
        assertTrue(again.mPlayer.getCurrentPosition() >= 45000);
    }

    /** A series of 16 episodes gets two episode pages of up to 15. */
    @Test
    public void longSeriesGetsTwoEpisodePages() throws Exception {
        final VideoDetailActivity a = open("10009");
        assertEquals(16, a.mEpisodeArrayObjectAdapter.size());
        // 16 episodes at up to 15 per page give the labels 1-15 and 16. The last page holds a
        // single episode and so shows no range.
        assertEquals(Arrays.asList("1-15", "16"), a.mEpisodePages);
        assertEquals(2, a.mEpisodePageGridView.getAdapter().getItemCount());
    }

    /** A VIP-only episode gets the server's 403009 and the VIP prompt, which leads to VipActivity. */
    @Test
    public void vipEpisodeLeadsToVipPrompt() throws Exception {
        // Built without open, because the VIP episode must not play and the wait for playback
        // would never succeed.
        controller = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent("bestv.ott.action.video.detail").putExtra("param", "10002")).setup();
        final VideoDetailActivity a = controller.get();
        // Waits for the episode list and the end of loading before clicking, since the list is
        // null until the data arrives.
        assertTrue(waitFor(() -> a.mEpisodes != null && !a.isLoadingData));
        // Index 4, the fifth episode, is the one the server restricts.
        a.mEpisodePresenter.mEpisodeClickListener.onEpisodeClick(a.mEpisodes.get(4));
        assertTrue(waitFor(() -> a.mDialog != null && a.mDialog.isShowing()));
        assertTrue(a.isVideoVip);
        assertEquals("VIP", a.mBenefit);
        assertFalse(a.mPlayer.isPlaying());

        // Confirming the prompt must start VipActivity.
        a.mDialog.onCallbackListener.onConfirm();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The time-lock countdown reaches the detail page; at the limit the lock screen stops playback. */
    @Test
    public void timeLockCountdownShowsOnPage() throws Exception {
        final VideoDetailActivity a = open("10003");
        assertEquals(View.GONE, a.mTextLocktime.getVisibility());
        // expressTime 5 is the number of minutes left, and startCommand(0, 1) delivers it with
        // start id 1.
        ServiceController<TimeLockService> lock = Robolectric.buildService(TimeLockService.class,
                new Intent(app, TimeLockService.class).putExtra("expressTime", 5)).create().startCommand(0, 1);
        assertTrue(waitFor(() -> a.mTextLocktime.getVisibility() == View.VISIBLE));
        // The label breaks onto a second line, and the lock image stays hidden while the countdown
        // shows.
        assertEquals("5分钟后\n将锁屏", a.mTextLocktime.getText().toString());
        assertEquals(View.GONE, a.mImageLocktime.getVisibility());
        // The first service is destroyed so that the start with expressTime 0 goes to a newly
        // created service.
        lock.destroy();

        // at the limit the lock screen comes over the page, and playback stops with the page
        Robolectric.buildService(TimeLockService.class,
                new Intent(app, TimeLockService.class).putExtra("expressTime", 0)).create().startCommand(0, 2);
        assertTrue(waitFor(() -> {
            // peek leaves the start queued, so polling does not consume it.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LockedActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // Pausing the page must stop the player.
        controller.pause();
        assertFalse(a.mPlayer.isPlaying());
    }
}
