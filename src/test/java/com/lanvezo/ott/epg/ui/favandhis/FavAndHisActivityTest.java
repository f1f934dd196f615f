/*
 * Drives the favourites and history screen end to end under Robolectric in a TV-sized landscape
 * configuration. Data is seeded on the server through call. The activity is built from the intent
 * that login or a history action produces, and each test waits for the page fragment's adapter to
 * reach the seeded count before acting on it. Deletions on both tabs go through the same
 * confirmation dialog, and each test ends by reading the server's total back, so a removal that
 * was only local would fail.
 */
package com.lanvezo.ott.epg.ui.favandhis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.AppDriver;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.LessonsTestSupport;
import com.lanvezo.ott.epg.ui.favandhis.fav.FavPageFragment;
import com.lanvezo.ott.epg.ui.favandhis.his.HisPageFragment;
import com.lanvezo.ott.epg.ui.vip.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class FavAndHisActivityTest extends LessonsTestSupport {

    /**
     * Signing in on the way to favourites (the phone's scan is the server's call) goes on to them; a favourited
     * video is listed, opens its detail, and MENU-delete removes it on the server, twice in a row.
     */
    @Test
    public void favouritesListOpenAndDelete() throws Exception {
        // Two favourites are seeded before login so the page loaded after sign-in has exactly two
        // rows; the first delete then leaves one and the second leaves zero.
        call(api -> api.putFav("10001"));
        call(api -> api.putFav("10002"));
        AppDriver driver = new AppDriver();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("flag_to_page", "fav_to_login")).setup().get();
        // The login screen only has a session id after its own request returns, so the scan cannot
        // be confirmed before this wait succeeds.
        assertTrue(driver.runUntil(() -> login.sessionId != null, 10000));
        assertTrue(server.confirmScan(login.sessionId, "u1001"));
        assertTrue(driver.runUntil(login::isFinishing, 15000));
        // Login finishing is not enough: the fav_to_login flag must make it start the favourites
        // screen, which is then built from that very intent so the same extras reach it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FavAndHisActivity.class.getName(), next.getComponent().getClassName());
        final FavAndHisActivity activity = Robolectric.buildActivity(FavAndHisActivity.class, next).setup().get();
        assertEquals(0, activity.mViewPager.getCurrentItem());
        final FavPageFragment page = (FavPageFragment) activity.fragments.get(0);
        assertTrue(waitFor(() -> page.adapter != null && page.adapter.getItemCount() == 2));
        String first = page.dataModel.get(0).vid;

        // Idling the main looper lets the RecyclerView lay out its rows, so the holder at position
        // 0 exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_focus_root).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("bestv.ott.action.video.detail", detail.getAction());
        assertEquals(first, detail.getStringExtra("param"));

        // Position 0 is used both times because after the first delete the remaining item moves to
        // the front.
        page.recyclerView.onMenuClickListener.onMenuClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_focus_delete).performClick();
        assertTrue(waitFor(() -> page.adapter.getItemCount() == 1));
        page.recyclerView.onMenuClickListener.onMenuClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_focus_delete).performClick();
        assertTrue(waitFor(() -> page.adapter.getItemCount() == 0));
        // A total of 0 from the server proves both deletions went beyond the local list.
        assertEquals(0, new JSONObject(call(api -> api.getFavData(1))).getInt("total"));
    }

    /** A played video is listed on the history tab and deleted from it. */
    @Test
    public void historyListsAndDeletes() throws Exception {
        call(api -> api.putHistory("10002", "10002003", 3, 60));
        FavAndHisActivity activity = Robolectric.buildActivity(FavAndHisActivity.class,
                new Intent("bestv.ott.action.history")).setup().get();
        // The history action must select the second tab, index 1, which is why the history
        // fragment is fragments.get(1).
        assertEquals(1, activity.mViewPager.getCurrentItem());
        final HisPageFragment page = (HisPageFragment) activity.fragments.get(1);
        assertTrue(waitFor(() -> page.adapter != null && page.adapter.getItemCount() == 1));
        // The episode number stored with the history, 3, must come through to the listed row.
        assertEquals(3, page.dataModel.get(0).ep.num);

        page.showDeleteDialog(page.dataModel.get(0), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_focus_delete).performClick();
        assertTrue(waitFor(() -> page.adapter.getItemCount() == 0));
        assertEquals(0, new JSONObject(call(api -> api.getHistoryData(1))).getInt("total"));
    }
}
