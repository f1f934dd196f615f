/*
 * Tests the home rotation's player widget on both the OPQ and the system core. setUp starts a
 * fresh ContentServer and hosts the widget in a 960x540 frame of a bare activity, but it leaves
 * choosing a core to each test. Tests call startCore, or playLong for a started OPQ playback, then
 * drive keys, touches, seeks, the bit-rate group and failing URLs. They assert on listener tags in
 * events, on player state and on view visibility. The shared PlayerSteps helpers run the main
 * looper while native callbacks arrive from other threads.
 */
package com.lanvezo.ott.play.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.IPlayerExtraListener;
import com.lanvezo.ott.play.house.open.PlayerCore;
import com.lanvezo.ott.play.house.open.SimpleEpisode;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.ott.play.house.open.TVPlusPlayer;
import com.lanvezo.ott.play.house.player.BasePlusMediaPlayer;
import com.lanvezo.ott.play.house.widgets.view.RadioGroupPlus;
import com.lanvezo.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The player widget of the home rotation on the OPQ core (native stand-in libopqplayer) and on the
 * system core, playing media URLs of the replacement content server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-mdpi")
public class TVPlusPlayerTest {

    private ContentServer server;
    private String media;
    private Activity activity;
    private TVPlusPlayer player;
    /**
     * Tags appended by the listener that startCore registers; an error adds "error" plus its code,
     * so code 1 appears as "error1".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ContentServer().start();
        media = server.base() + "media/";

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new TVPlusPlayer(activity);
        activity.setContentView(player, new FrameLayout.LayoutParams(960, 540));
    }

    @After
    public void tearDown() throws Exception {
        player.destroy();
        server.stop();
    }

    /**
     * Creates the core, renders it as non-VR and registers a tagging listener; each call adds one
     * more listener to the player.
     */
    private void startCore(PlayerCore core) {
        player.createMediaPlayerCore(core, true);
        player.renderPlayer(0, false, false, true);
        player.addPlayerListener(new SimplePlusPlayerListener() {
            @Override public void onStartPlay() { events.add("start"); }
            @Override public void onPaused() { events.add("paused"); }
            @Override public void onResumed() { events.add("resumed"); }
            @Override public void onSeekComplete() { events.add("seeked"); }
            @Override public void onPlayComplete() { events.add("complete"); }
            @Override public void onLoadFailed() { events.add("loadFailed"); }
            @Override public void onError(int what, boolean flag, String message) { events.add("error" + what); }
        });
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        PlayerSteps.await(events, condition);
    }

    private void key(int keyCode) {
        PlayerSteps.key(player, keyCode);
    }

    /**
     * Used by tests that need a running OPQ playback from position 0 before they act.
     */
    private void playLong() throws InterruptedException {
        startCore(PlayerCore.OPQ);
        player.playMedia(media + "v1_1.mp4", 0);
        await(() -> events.contains("start") && player.isPlaying());
    }

    @Test
    public void preparesAndPlays() throws Exception {
        startCore(PlayerCore.OPQ);
        player.playMedia(media + "v1_1.mp4", 5000);
        // The loading panel shows as soon as playMedia is called, before any start event.
        assertEquals(View.VISIBLE, player.findViewById(R.id.loading_error_panel).getVisibility());

        await(() -> events.contains("start") && player.isPlaying());
        assertTrue(player.getDuration() > 5000);
        // The 5000 ms start position passed to playMedia is honoured.
        assertTrue(player.getCurrentPosition() >= 5000);
        // The panel hides some time after the start event, so this is a wait rather than an
        // immediate check.
        await(() -> player.findViewById(R.id.loading_error_panel).getVisibility() == View.GONE);
        long first = player.getCurrentPosition();
        // A real 200 ms, because the native position advances outside looper time.
        Thread.sleep(200);
        assertTrue(player.getCurrentPosition() > first);

        // a new core releases the one it replaces, which then plays no more
        BasePlusMediaPlayer old = player.getMediaPlayer();
        // Replacing the core with another OPQ core is enough to stop the old instance.
        player.createMediaPlayerCore(PlayerCore.OPQ, true);
        assertFalse(old.isPlaying());
    }

    /** VR playback shows the control hint after five seconds; a non-VR playback started before then cancels it. */
    @Test
    public void vrHintShowsOnlyOverVrPlayback() throws Exception {
        startCore(PlayerCore.OPQ);
        // The hint panel is read through its field, because the test needs no lookup by id.
        View tips = player.mVRControlTipsPanel;
        playAs(true);
        // Six seconds of looper time passes the five-second hint delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, tips.getVisibility());

        playAs(false);
        assertEquals(View.GONE, tips.getVisibility());
        playAs(true);
        // A VR start followed straight away by a non-VR one must cancel the pending hint, so it
        // stays hidden even after the delay.
        playAs(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, tips.getVisibility());
    }

    /**
     * Clears events so the await sees this playback's start, then renders with the given VR flag
     * before playing from 0.
     */
    private void playAs(boolean vr) throws InterruptedException {
        events.clear();
        player.renderPlayer(0, vr, false, true);
        player.playMedia(media + "v1_1.mp4", 0);
        await(() -> events.contains("start"));
    }

    @Test
    public void okKeyPausesAndResumes() throws Exception {
        playLong();

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPaused());
        assertFalse(player.isPlaying());
        // The pause must reach the listener, not only the player's state.
        assertTrue(events.contains("paused"));
        // The centre pause panel shows only while paused and hides again on resume, as checked
        // below.
        assertEquals(View.VISIBLE, player.findViewById(R.id.center_pause_panel).getVisibility());
        long pausedAt = player.getCurrentPosition();
        Thread.sleep(150);
        assertEquals(pausedAt, player.getCurrentPosition());

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying());
        assertTrue(events.contains("resumed"));
        assertEquals(View.GONE, player.findViewById(R.id.center_pause_panel).getVisibility());
    }

    @Test
    public void seeksWithSeekBarAndDragPanel() throws Exception {
        playLong();

        // RIGHT on the bottom bar's seek bar: a 30 s step plus the bar's own key increment.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Only the completed seek is awaited; 30000 ms is the lower bound the two presses must
        // reach.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        await(() -> events.contains("seeked"));
        assertTrue("position " + player.getCurrentPosition(), player.getCurrentPosition() >= 30000);

        // Dragging right over half the width goes forward half the duration.
        events.remove("seeked");
        long before = player.getCurrentPosition();
        View container = player.findViewById(R.id.video_container);
        long t = SystemClock.uptimeMillis();
        // The drag runs from x 160 to x 640, which is 480 px or half of the 960 px width; y moves
        // only from 270 to 272, so the drag is horizontal.
        player.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 270, 0));
        player.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 360, 272, 0));
        player.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 640, 272, 0));
        // The drag panel is taken as the last child of video_container and must be visible while
        // the finger is down.
        View panel = ((FrameLayout) container).getChildAt(((FrameLayout) container).getChildCount() - 1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        player.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 640, 272, 0));
        await(() -> events.contains("seeked"));
        // For example, with a 600000 ms duration the drag should land at before + 300000, give or
        // take 5000 ms.
        long expected = before + player.getDuration() / 2;
        assertTrue("from " + before + " to " + player.getCurrentPosition(), Math.abs(player.getCurrentPosition() - expected) < 5000);
    }

    @Test
    public void bitRateChoiceRequestsUrlAtCurrentPosition() throws Exception {
        // Each entry is the BitRate and the position, in that order, as the extra listener
        // received them.
        final List<Object[]> changes = new ArrayList<>();
        // Set before playLong, so the listener is in place before playback starts.
        player.setExtraListener(new IPlayerExtraListener() {
            @Override public void onBitRateChange(BitRate bitRate, long position) {
                changes.add(new Object[]{bitRate, position});
                player.playMedia(media + "v1_" + bitRate.getBitrate() + ".mp4", position);
            }
            @Override public void onEpisodeChange(SimpleEpisode episode, String bitrate) { }
            @Override public void onRePlay(String bitrate) { }
        });
        playLong();
        player.seekTo(20000);
        await(() -> events.contains("seeked"));

        BitRate sd = new BitRate();
        sd.setBitrate("1000");
        sd.setName("SD");
        BitRate hd = new BitRate();
        hd.setBitrate("2000");
        hd.setName("HD");
        // "1000" marks SD as current, so child 1 of rgp_contrast is HD, the button clicked below.
        player.setBitRates(Arrays.asList(sd, hd), "1000");
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(player.isPopUpShow());
        RadioGroupPlus group = player.findViewById(R.id.rgp_contrast);
        events.clear();
        ((RadioButton) group.getChildAt(1)).performClick();

        // One click must produce exactly one change callback.
        assertEquals(1, changes.size());
        assertEquals("2000", ((BitRate) changes.get(0)[0]).getBitrate());
        long position = (Long) changes.get(0)[1];
        assertTrue(position >= 20000);
        assertFalse(player.isPopUpShow());
        // The operation panel records the new rate as current straight after the click.
        assertEquals("2000", player.mOperationPanel.getCurBitRate());
        await(() -> events.contains("start") && player.isPlaying());
        assertTrue(player.getCurrentPosition() >= position);
    }

    @Test
    public void completionIsReported() throws Exception {
        playLong();
        // Seeking 300 ms before the end lets completion arrive within the await limit.
        player.seekTo(player.getDuration() - 300);
        await(() -> events.contains("complete"));
        assertTrue(player.isPlayCompleted());
        assertFalse(player.isPlaying());
    }

    @Test
    public void errorsReachListenerAndErrorPanel() throws Exception {
        startCore(PlayerCore.OPQ);
        // A missing path yields error code 1; the loading error panel stays hidden for this error.
        player.playMedia(server.base() + "no/such.mp4", 0);
        await(() -> events.contains("error1"));
        assertEquals(View.GONE, player.findViewById(R.id.loading_error_panel).getVisibility());

        // A load still running after two minutes is reported as failed in the error panel.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The listening socket accepts connections but never answers, so the load hangs until
            // two minutes of looper time trigger the widget's load timeout.
            player.playMedia("http://127.0.0.1:" + silent.getLocalPort() + "/v.mp4", 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        }
        assertTrue(events.contains("loadFailed"));
        assertTrue(player.isLoadingFailed());
        assertEquals(View.VISIBLE, player.findViewById(R.id.loading_error_panel).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.loading_error_container).getVisibility());
    }

    @Test
    public void systemCorePlaysThroughMediaPlayer() throws Exception {
        String url = media + "v1_1.mp4";
        // Registers a 3000 ms duration with no preparation delay for this exact URL, so the shadow
        // MediaPlayer can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        startCore(PlayerCore.SYS);
        player.playMedia(url, 0);
        await(() -> events.contains("start"));
        assertTrue(player.isPlaying());
        assertNotNull(player.getMediaPlayer());

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPaused());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying());

        // Four seconds of looper time is longer than the 3 s media, so the system core reports
        // completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events.contains("complete"));
    }
}
