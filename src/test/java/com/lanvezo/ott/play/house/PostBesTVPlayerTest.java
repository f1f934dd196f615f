/*
 * Tests the post-play widget, which looks up its own play URL. setUp points the
 * AuthConfig.KEY_SERVER_URL system property at a fresh ContentServer and initialises GlobalContext
 * with the application. It then calls postPlay with a vid and a title and waits for the first
 * start event. The tests switch bit rate through the rgp_contrast radio group, or switch to the
 * system core in the operation panel, and read the player's fields mUrl, mLastBitRate and
 * mMediaPlayer directly. tearDown clears the property again, so later test classes do not see this
 * server's address.
 */
package com.lanvezo.ott.play.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.lanvezo.ott.framework.config.AuthConfig;
import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.play.house.open.BitRate;
import com.lanvezo.ott.play.house.open.PostBesTVPlayer;
import com.lanvezo.ott.play.house.open.SimplePlusPlayerListener;
import com.lanvezo.ott.play.house.player.local.SystemImplMediaPlayer;
import com.lanvezo.ott.play.house.widgets.view.RadioGroupPlus;
import com.lanvezo.stubs.server.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The post-play widget, which asks the replacement content server for its play URL itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-mdpi")
public class PostBesTVPlayerTest {

    private ContentServer server;
    private PostBesTVPlayer player;
    private final List<String> events = new ArrayList<>();
    /**
     * Kept as a field so the system-core test can register the same listener again after switching
     * cores.
     */
    private final SimplePlusPlayerListener listener = new SimplePlusPlayerListener() {
        @Override public void onStartPlay() { events.add("start"); }
        @Override public void onSeekComplete() { events.add("seeked"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new ContentServer().start();
        // Set before GlobalContext is initialised and before postPlay, so the widget's URL request
        // goes to this test's server.
        System.setProperty(AuthConfig.KEY_SERVER_URL, server.base());
        GlobalContext.getInstance().init(RuntimeEnvironment.getApplication());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new PostBesTVPlayer(activity);
        activity.setContentView(player, new FrameLayout.LayoutParams(960, 540));
        player.init();
        player.addPlayerListener(listener);
        player.postPlay("10010", "title");
        await(() -> events.contains("start") && player.isPlaying());
    }

    @After
    public void tearDown() throws Exception {
        player.destroy();
        server.stop();
        System.clearProperty(AuthConfig.KEY_SERVER_URL);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        PlayerSteps.await(events, condition);
    }

    @Test
    public void bitRateChoiceRequestsNewUrlAtCurrentPosition() throws Exception {
        player.seekTo(30000);
        await(() -> events.contains("seeked"));
        RadioGroupPlus group = player.findViewById(R.id.rgp_contrast);
        // If every button is checked, other stays null and the getTag call below throws a
        // NullPointerException.
        RadioButton other = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // Keeps the last unchecked button, meaning any rate other than the one now playing.
            if (!button.isChecked()) {
                other = button;
            }
        }
        // Each button carries its BitRate as a tag; its rate string is what the new URL must end
        // with.
        String chosen = ((BitRate) other.getTag()).getBitrate();
        events.clear();

        other.performClick();

        await(() -> events.contains("start") && player.isPlaying());
        assertEquals(chosen, player.mLastBitRate);
        // For example, a chosen "2000" needs mUrl to end in "_2000.mp4"; the message shows the
        // actual URL if it does not.
        assertTrue(player.mUrl, player.mUrl.endsWith("_" + chosen + ".mp4"));
        // The position seeked to before the switch must carry over to the new URL.
        assertTrue(player.getCurrentPosition() >= 30000);
    }

    @Test
    public void systemCoreChosenInOperationPanelPlaysThroughMediaPlayer() throws Exception {
        // Gives every data source a 600000 ms duration and no preparation delay, so the shadow
        // MediaPlayer can prepare whatever URL the system core is handed.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        events.clear();

        ((RadioButton) player.findViewById(R.id.rb_player_system)).performClick();
        // Registered again after the switch; the wait below depends on it to see the new core's
        // start event.
        player.addPlayerListener(listener);

        await(() -> events.contains("start") && player.isPlaying());
        assertTrue(player.mMediaPlayer instanceof SystemImplMediaPlayer);
    }
}
