/*
 * Tests the detail page's player widget from key press to native callback. Each test gets a fresh
 * ContentServer and hosts the widget in a 960x540 frame of a bare activity. It then creates the
 * OPQ core and waits until a media URL is playing before the test body runs. Listener callbacks
 * append short tags to events, which PlayerSteps.await polls while it runs the main looper;
 * PlayerSteps.key sends a down and up pair with idle time around it. tearDown destroys the player
 * before it stops the server.
 */
package com.lanvezo.ott.play.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvezo.ott.epg.ui.play.LittleTVPlusPlayer;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.IPlayerExtraListener;
import com.lanvezo.ott.play.house.open.PlayerCore;
import com.lanvezo.ott.play.house.open.SimpleEpisode;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The detail page's player widget on the OPQ core (native stand-in libopqplayer), playing media
 * URLs of the replacement content server: its own frame, bottom bar and operation panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-mdpi")
public class LittleTVPlusPlayerTest {

    private ContentServer server;
    private String media;
    private LittleTVPlusPlayer player;
    /**
     * Filled from callback threads and read by the waits; an error callback adds "error" followed
     * by its code, so code 1 appears as "error1".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ContentServer().start();
        media = server.base() + "media/";

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new LittleTVPlusPlayer(activity);
        activity.setContentView(player, new FrameLayout.LayoutParams(960, 540));
        player.createMediaPlayerCore(PlayerCore.OPQ, true);
        player.renderPlayer(0, false, false, true);
        player.addPlayerListener(new SimplePlusPlayerListener() {
            @Override public void onStartPlay() { events.add("start"); }
            @Override public void onSeekComplete() { events.add("seeked"); }
            @Override public void onPlayComplete() { events.add("complete"); }
            @Override public void onLoadFailed() { events.add("loadFailed"); }
            @Override public void onError(int what, boolean flag, String message) { events.add("error" + what); }
        });
        // Starts from position 0, so later position checks measure only what the test itself did.
        player.playMedia(media + "v1_1.mp4", 0);
        // If playback never starts, setUp fails with an AssertionError that lists the events seen
        // so far, before any test body runs.
        await(() -> events.contains("start") && player.isPlaying());
    }

    @After
    public void tearDown() throws Exception {
        player.destroy();
        server.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        PlayerSteps.await(events, condition);
    }

    private void key(int keyCode) {
        PlayerSteps.key(player, keyCode);
    }

    @Test
    public void okKeyPausesAndResumes() throws Exception {
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPaused());
        assertTrue(player.isHandlePause());
        long pausedAt = player.getCurrentPosition();
        // A real sleep, because positions come from the native core and not from looper time; a
        // paused core must report the same position afterwards.
        Thread.sleep(150);
        assertEquals(pausedAt, player.getCurrentPosition());

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(player.isPlaying());
        // The check is >= and not >, because right after resuming the core may still report the
        // paused position.
        assertTrue(player.getCurrentPosition() >= pausedAt);
    }

    @Test
    public void rightKeySeeksForward() throws Exception {
        // Two RIGHT presses through the shared key step; only the completed seek is awaited, and
        // 20000 ms is the lower bound the position must reach.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        await(() -> events.contains("seeked"));
        assertTrue("position " + player.getCurrentPosition(), player.getCurrentPosition() >= 20000);
    }

    @Test
    public void bitRateRowRequestsUrlAtCurrentPosition() throws Exception {
        final List<Long> positions = new ArrayList<>();
        final List<String> bitRates = new ArrayList<>();
        player.setExtraListener(new IPlayerExtraListener() {
            @Override public void onBitRateChange(BitRate bitRate, long position) {
                bitRates.add(bitRate.getBitrate());
                positions.add(position);
                // Plays the chosen rate's file from the reported position; for example bitrate
                // "2000" gives media + "v1_2000.mp4".
                player.playMedia(media + "v1_" + bitRate.getBitrate() + ".mp4", position);
            }
            @Override public void onEpisodeChange(SimpleEpisode episode, String bitrate) { }
            @Override public void onRePlay(String bitrate) { }
        });
        // Seeking to 30000 first gives the position passed to onBitRateChange a known lower bound,
        // which is checked after the click.
        player.seekTo(30000);
        await(() -> events.contains("seeked"));

        BitRate sd = new BitRate();
        sd.setBitrate("1000");
        sd.setName("SD");
        BitRate hd = new BitRate();
        hd.setBitrate("2000");
        hd.setName("HD");
        // "1000" marks SD as the current rate, so child 1 of the row is HD, the one clicked below.
        player.setBitRates(Arrays.asList(sd, hd), "1000");
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(player.isPopUpShow());
        ViewGroup row = player.findViewById(R.id.operation_panel_bitrate);
        // The row is filled after the menu opens, so the test waits for both entries before
        // clicking.
        await(() -> row.getChildCount() == 2);
        // Cleared so that the "start" awaited after the click can only come from the new URL.
        events.clear();
        row.getChildAt(1).findViewById(R.id.text_data).performClick();

        assertEquals(Arrays.asList("2000"), bitRates);
        assertTrue(positions.get(0) >= 30000);
        assertFalse(player.isPopUpShow());
        await(() -> events.contains("start") && player.isPlaying());
        assertTrue(player.getCurrentPosition() >= positions.get(0));
    }

    @Test
    public void completionIsReported() throws Exception {
        // Seeking 300 ms before the end lets completion arrive within the await limit.
        player.seekTo(player.getDuration() - 300);
        await(() -> events.contains("complete"));
        assertTrue(player.isPlayCompleted());
        assertFalse(player.isPlaying());
    }

    @Test
    public void errorsReachListenerAndErrorPanel() throws Exception {
        // A missing path yields error code 1; the loading error panel stays hidden for this error.
        player.playMedia(server.base() + "no/such.mp4", 0);
        await(() -> events.contains("error1"));
        assertEquals(View.GONE, player.findViewById(R.id.loading_error_panel).getVisibility());

        // A load still running after two minutes is reported as failed, and the panel shows its error view.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The listening socket accepts connections but never answers, so the load hangs;
            // idling two minutes of looper time lets the widget's load timeout fire. The socket
            // closes only after that idle.
            player.playMedia("http://127.0.0.1:" + silent.getLocalPort() + "/v.mp4", 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        }
        assertTrue(events.contains("loadFailed"));
        assertTrue(player.isLoadingFailed());
        assertEquals(View.VISIBLE, player.findViewById(R.id.loading_error_panel).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.loading_error_container).getVisibility());
    }
}
