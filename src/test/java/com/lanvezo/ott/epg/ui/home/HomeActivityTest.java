/*
 * Checks the home screen against pages served by a test server that is started once for the class.
 * Each test first stores the settings JSON, an age label and a guide period in preferences, then
 * launches HomeActivity through AppDriver and waits on the epg fragment's adapter. Helpers rebuild
 * the expected grid from the server's own JSON, so assertions compare against the served data
 * rather than fixed lists. itemOf scrolls a block into view so that its holder can be clicked or
 * inspected.
 */
package com.lanvezo.ott.epg.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemBannerBlockModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemCommonBlockModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemPlayerModel;
import com.lanvezo.ott.epg.jsonmodel.EpgHomeItemTitleModel;
import com.lanvezo.ott.epg.jsonmodel.LittleTagsBlockModel;
import com.lanvezo.ott.epg.ui.allstar.AllStarActivity;
import com.lanvezo.ott.epg.ui.category.TagsVideoActivity;
import com.lanvezo.ott.epg.ui.home.epg.adapter.HomePageRecyclerViewAdapter;
import com.lanvezo.ott.epg.ui.home.epg.holder.BannerViewHolder1;
import com.lanvezo.ott.epg.ui.home.epg.holder.PlayerViewHolder;
import com.lanvezo.ott.epg.ui.play.LittleFullScreenActivity;
import com.lanvezo.ott.framework.utils.uiutils;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.BeforeClass;
import com.lanvezo.opg.retrieval.ui.category.SearchActivity;
import com.lanvezo.ott.epg.ui.parentscenter.ParentsCenterActivity;
import com.lanvezo.ott.epg.ui.vip.LoginActivity;
import com.lanvezo.ott.epg.ui.vip.VipActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The home screen against the replacement server: grid per age, age dialog, exit dialog, links, player block. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class HomeActivityTest {

    /**
     * Created afresh by startHome in each test. Its runUntil result is asserted true, so a
     * condition that does not hold within the given limit fails the test.
     */
    private AppDriver driver;

    /**
     * Static and run once before any test, because every test and the fetch helper read from
     * AppDriver.server.
     */
    @BeforeClass
    public static void server() throws Exception {
        AppDriver.startServer();
    }

    /**
     * Reads a server path as UTF-8 text. The try-with-resources closes the stream even when the
     * read throws, and any I/O failure propagates and fails the test.
     */
    private static String fetch(String path) throws Exception {
        try (InputStream in = new URL(AppDriver.server.base() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stores what the guide leaves behind (settings, chosen age) and starts the home screen. */
    private HomeActivity startHome(String period, int guidePeriod) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored settings come from the same file that epgId parses, so the tabs the app sees
        // and the page the test expects stay in step.
        uiutils.setPreferenceKeyValue(app, "KEY_DATA_HOME_NAV_TAB_SETTING", fetch("prod/app/setting.json"));
        uiutils.setPreferenceKeyValue(app, "key_period", period);
        // Every test here passes -1; the age dialog test later sees the value rewritten to 0.
        uiutils.setPreferenceKeyIntValue(app, "home_guide_period", guidePeriod);
        // a TV remote: the window is not in touch mode, so views take focus as on the device
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        driver = new AppDriver();
        return driver.launch(HomeActivity.class, new Intent());
    }

    /**
     * Every helper reads through this accessor. It is null until the fragment has built its
     * adapter, which is why the waits check it first.
     */
    private static HomePageRecyclerViewAdapter adapter(HomeActivity home) {
        return home.epgHomeFragment.adapter;
    }

    /** The epgID the settings give to an age tag. */
    private static String epgId(String tag) throws Exception {
        // Walks Nav.Top in the settings and returns the first tab whose tag matches. For example,
        // epgId("medium") yields that tab's epgID, which then names the page file
        // prod/epg/<id>.json.
        for (JsonElement e : JsonParser.parseString(fetch("prod/app/setting.json")).getAsJsonObject()
                .getAsJsonObject("Nav").getAsJsonArray("Top")) {
            if (tag.equals(e.getAsJsonObject().get("tag").getAsString())) {
                return e.getAsJsonObject().get("epgID").getAsString();
            }
        }
        // A missing tag fails here rather than showing up later as a confusing grid mismatch.
        throw new AssertionError("no tab " + tag);
    }

    /** The grid a server page must give: per line its title (unless empty, "类型" or a carousel line), then its blocks. */
    private static List<String> expectedGrid(String epgId) throws Exception {
        List<String> out = new ArrayList<>();
        for (JsonElement line : JsonParser.parseString(fetch("prod/epg/" + epgId + ".json")).getAsJsonArray()) {
            JsonObject o = line.getAsJsonObject();
            String title = o.has("title") ? o.get("title").getAsString() : "";
            List<String> blocks = new ArrayList<>();
            boolean carousel = false;
            int count = 0;
            // Only the first sum-of-rowItemCounts items are read, and any beyond that are ignored.
            // For rowItemCounts [2, 3], the first five items are taken.
            for (JsonElement c : o.getAsJsonArray("rowItemCounts")) {
                count += c.getAsInt();
            }
            JsonArray items = o.getAsJsonArray("items");
            for (int i = 0; i < count; i++) {
                String name = items.get(i).getAsJsonObject().get("componentName").getAsString();
                // A single carousel item anywhere in the line is enough to drop the line's title.
                carousel |= name.equals("carousel");
                blocks.add(name);
            }
            // The title is decided only after the scan, because the carousel flag is known only
            // once every block has been seen. It is still added ahead of the blocks.
            if (!title.isEmpty() && !title.equals("类型") && !carousel) {
                out.add("title:" + title);
            }
            out.addAll(blocks);
        }
        return out;
    }

    private static List<String> shownGrid(HomeActivity home) {
        List<String> out = new ArrayList<>();
        // Title models become "title:" plus their text, and every other model becomes its
        // component name. This matches the format expectedGrid produces, so the two lists compare
        // with equals.
        for (EpgHomeItemModel m : adapter(home).mDatas) {
            out.add(m instanceof EpgHomeItemTitleModel ? "title:" + ((EpgHomeItemTitleModel) m).getTitle()
                    : m.getComponentName());
        }
        return out;
    }

    private boolean gridIs(HomeActivity home, List<String> expected) {
        // The null checks come first because runUntil polls this before the fragment has an
        // adapter or data.
        return adapter(home) != null && adapter(home).mDatas != null && shownGrid(home).equals(expected);
    }

    @Test
    public void gridIsBuiltFromTheServerPageOfTheStoredAge() throws Exception {
        // The stored age label must select the page of the medium tab. The grid is compared by
        // component names and titles in order, not by block content.
        HomeActivity home = startHome("幼儿园小班", -1);
        List<String> expected = expectedGrid(epgId("medium"));
        assertTrue(driver.runUntil(() -> gridIs(home, expected), 20000));
        assertEquals(expected, shownGrid(home));
        assertTrue(home.findViewById(R.id.view_page_home).isShown());
        // titles span the whole 24-column row
        for (EpgHomeItemModel m : adapter(home).mDatas) {
            if (m instanceof EpgHomeItemTitleModel) {
                assertEquals(24, m.getCols());
            }
        }
        // Waits separately for laid-out rows, since the adapter can hold data before the list has
        // any children.
        assertTrue(driver.runUntil(() -> home.epgHomeFragment.homeListView.getChildCount() > 0, 5000));
        // the server offers a newer version than the installed one: the top bar shows the update flag
        assertTrue(driver.runUntil(() -> home.imgUpdateFlag.getVisibility() == View.VISIBLE, 5000));
    }

    @Test
    public void ageDialogChangesThePage() throws Exception {
        HomeActivity home = startHome("幼儿园小班", -1);
        List<String> medium = expectedGrid(epgId("medium"));
        assertTrue(driver.runUntil(() -> gridIs(home, medium), 20000));

        // The dialog choice must both write the preferences and reload the grid. The preferences
        // are read right after the click, so they must already be written by then.
        home.findViewById(R.id.btn_choose_age).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgeChooseDialog && dialog.isShowing());
        dialog.findViewById(R.id.btn_guide_five).performClick();

        assertEquals("幼儿园大班及以上", uiutils.getPreferenceKeyValue(home, "key_period", ""));
        // The default of -10 differs from the expected 0, so a missing key fails instead of
        // passing.
        assertEquals(0, uiutils.getPreferenceKeyIntValue(home, "home_guide_period", -10));
        List<String> large = expectedGrid(epgId("large"));
        assertTrue(driver.runUntil(() -> gridIs(home, large), 20000));
        // Besides matching the grid, the large page must begin with a banner model.
        assertTrue(adapter(home).mDatas.get(0) instanceof EpgHomeItemBannerBlockModel);
    }

    @Test
    public void backAtTheTopOpensTheExitDialogWithHotVideosFromTheServer() throws Exception {
        HomeActivity home = startHome("幼儿园中班", -1);
        assertTrue(driver.runUntil(() -> adapter(home) != null && adapter(home).getItemCount() > 0, 20000));

        // Only a down event is sent, and the exit dialog must already be showing after it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LittleExitDialog dialog = home.mDialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(driver.runUntil(() -> dialog.modelList != null && !dialog.modelList.isEmpty()
                && dialog.mCommonRecyclerView.getAdapter() != null, 20000));

        // The hot set is the server's answer for page 1 with up to 50 videos carrying both the age
        // tag and the hot tag. Each tag is URL-encoded because it is not ASCII.
        String query = "tags?pagesize=50&page=1&filter[tags][]=" + URLEncoder.encode("4-5岁", "UTF-8")
                + "&filter[tags][]=" + URLEncoder.encode("热播", "UTF-8");
        Set<String> hot = new HashSet<>();
        for (JsonElement e : JsonParser.parseString(fetch("service.kids/v2/" + query)).getAsJsonArray()) {
            hot.add(e.getAsJsonObject().get("vid").getAsString());
        }
        // The dialog shows at most MAX_RANDOM_SIZE of these videos. With fewer hot videos than
        // that, all of them must appear; for example, 3 hot videos give 3 entries.
        assertEquals(Math.min(LittleExitDialog.MAX_RANDOM_SIZE, hot.size()), dialog.modelList.size());
        Set<String> shown = new HashSet<>();
        for (LittleTagsBlockModel m : dialog.modelList) {
            assertTrue(hot.contains(String.valueOf(m.getVid())));
            shown.add(String.valueOf(m.getVid()));
        }
        // The list and its set of vids having equal sizes means no video was picked twice.
        assertEquals(dialog.modelList.size(), shown.size());

        // the cancel button leaves the app
        dialog.findViewById(R.id.view_cancel).performClick();
        assertTrue(home.isFinishing());
    }

    /** Scrolls the grid to the first model of the class and returns its bound holder's view. */
    private View itemOf(HomeActivity home, Class<?> cls) throws Exception {
        // Searches from the start and stops at the first match. pos stays -1 when no model is an
        // instance of cls, and the assert below then fails.
        int pos = -1;
        for (int i = 0; i < adapter(home).mDatas.size() && pos < 0; i++) {
            if (cls.isInstance(adapter(home).mDatas.get(i))) {
                pos = i;
            }
        }
        assertTrue(pos >= 0);
        final int p = pos;
        // Scrolling is required because RecyclerView only creates holders for positions near the
        // screen; for the rest, findViewHolderForAdapterPosition returns null.
        home.epgHomeFragment.homeListView.scrollToPosition(p);
        assertTrue(driver.runUntil(() -> home.epgHomeFragment.homeListView.findViewHolderForAdapterPosition(p) != null, 5000));
        return home.epgHomeFragment.homeListView.findViewHolderForAdapterPosition(p).itemView;
    }

    @Test
    public void blockLinksAndBordersOpenTheirScreens() throws Exception {
        HomeActivity home = startHome("幼儿园小班", -1);
        // Focus inside the list is also awaited, because the border checks below depend on which
        // child holds it.
        assertTrue(driver.runUntil(() -> adapter(home) != null && adapter(home).getItemCount() > 0
                && home.epgHomeFragment.homeListView.getChildCount() > 1
                && home.epgHomeFragment.homeListView.hasFocus(), 20000));
        Application app = RuntimeEnvironment.getApplication();
        // Clearing queued starts makes each later getNextStartedActivity return the start caused
        // by the action just before it, not one left from launch.
        shadowOf(app).clearNextStartedActivities();

        // the grid starts focused on its second item; RIGHT at the right border opens the tags page
        assertTrue(home.epgHomeFragment.isRightBorder());
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        assertEquals(TagsVideoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // LEFT at the left border (the banner) opens the all-star page with the settings' allstarId
        home.epgHomeFragment.homeListView.getChildAt(0).requestFocus();
        assertTrue(home.epgHomeFragment.isLeftBorder());
        assertTrue(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        Intent allStar = shadowOf(app).getNextStartedActivity();
        assertEquals(AllStarActivity.class.getName(), allStar.getComponent().getClassName());
        assertEquals(JsonParser.parseString(fetch("prod/app/setting.json")).getAsJsonObject().get("allstarId").getAsString(),
                allStar.getStringExtra("param"));

        // a general block: its link is forwarded as action + "param" to the screen declared for it
        View block = itemOf(home, EpgHomeItemCommonBlockModel.class);
        // The model is looked up by the child's adapter position, so it is the one bound to the
        // clicked view.
        EpgHomeItemCommonBlockModel model = (EpgHomeItemCommonBlockModel) adapter(home).mDatas
                .get(home.epgHomeFragment.homeListView.getChildAdapterPosition(block));
        block.performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        // A link has the form action:param. For example, a link "a.b.detail:10001" must yield
        // action a.b.detail and param 10001, and resolveActivity then shows that a declared
        // activity handles the intent.
        String[] link = model.getLink().split(":");
        assertEquals(link[0], detail.getAction());
        assertEquals(link[1], detail.getStringExtra("param"));
        assertNotNull(app.getPackageManager().resolveActivity(detail, 0));

        // the top bar: search, parents centre, VIP; favourites send a signed-out user to sign in first
        home.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_parents_center).performClick();
        assertEquals(ParentsCenterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_vip).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Favourites leads to login here because this test never signs in.
        home.findViewById(R.id.btn_fav).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("fav_to_login", login.getStringExtra("flag_to_page"));
    }

    /** A focused banner sweeps a strip of light over itself. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void focusedBannerSweepsALightStrip() throws Exception {
        HomeActivity home = startHome("幼儿园小班", -1);
        assertTrue(driver.runUntil(() -> adapter(home) != null && adapter(home).getItemCount() > 0, 20000));
        View banner = itemOf(home, EpgHomeItemBannerBlockModel.class);
        banner.requestFocus();
        BannerViewHolder1 holder = (BannerViewHolder1) home.epgHomeFragment.homeListView.getChildViewHolder(banner);
        Drawable strip = holder.mFluidFrameView.scanningView.getBackground();
        // Draws the strip drawable into a fresh 100 by 100 bitmap. Native graphics mode gives real
        // pixels, so any non-zero alpha at (10, 10) shows that something was drawn.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        strip.setBounds(0, 0, 100, 100);
        strip.draw(new Canvas(bitmap));
        assertTrue(Color.alpha(bitmap.getPixel(10, 10)) > 0);
    }

    @Test
    public void playerBlockPlaysThroughTheNativeStandIn() throws Exception {
        HomeActivity home = startHome("幼儿园小班", -1);
        assertTrue(driver.runUntil(() -> adapter(home) != null && adapter(home).getItemCount() > 0, 20000));
        PlayerViewHolder holder = (PlayerViewHolder) home.epgHomeFragment.homeListView.getChildViewHolder(
                itemOf(home, EpgHomeItemPlayerModel.class));
        // This is an identity check, not equality: the activity's player must be the very view
        // inside the player block.
        assertTrue(home.viewPlay == holder.mPlayer);
        assertTrue(driver.runUntil(() -> home.viewPlay.isPlaying(), 20000));

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        holder.itemView.performClick();
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LittleFullScreenActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen start must carry the block's model as a Serializable extra.
        assertNotNull(full.getSerializableExtra("playModel"));
    }
}
