/*
 * Robolectric tests of the search screen in a landscape TV configuration. Most of them start
 * SearchNormalActivity with "1|动画" and wait for the home tag pane to hold its first 18 items. They
 * then type by clicking the on-screen keyboard's view holders and check the result fragment's
 * data, change record, empty view and detail opening. One test starts with "4|hot" and checks the
 * recommendation pane instead.
 */
package com.lanvezo.ott.retrieval.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanvezo.opg.retrieval.ui.category.TagItemModel;
import com.lanvezo.opg.retrieval.ui.category.model.CategoryItemData;
import com.lanvezo.ott.retrieval.RetrievalTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SearchNormalActivityTest extends RetrievalTestSupport {
    /**
     * The vids the 动画 tag is expected to bring. open also accepts any vid above 20000.
     */
    private static final Set<String> CARTOONS = new HashSet<>(Arrays.asList("10001", "10002", "10004", "10006", "10008"));

    @Before
    public void freshPanes() {
        // the panes are kept in statics; each test starts the screen as a new run of the app would
        SearchResultFragment.mFragment = null;
        SearchHomeTagDataFragment.mFragment = null;
        SearchHomeTensorFlowFragment.mFragment = null;
    }

    private SearchNormalActivity open() throws Exception {
        SearchNormalActivity activity = Robolectric.buildActivity(SearchNormalActivity.class,
                new Intent("bestv.ott.action.search").putExtra("param", "1|动画")).setup().get();
        SearchHomeTagDataFragment home = (SearchHomeTagDataFragment) activity.mHomeFragment;
        assertTrue(waitFor(() -> home.mContentAdapter != null && home.mContentAdapter.mData.size() == 18));
        for (TagItemModel m : home.mContentAdapter.mData) {
            // Every item must be in CARTOONS or have a vid above 20000. A vid that is not a number
            // makes Integer.parseInt throw, which also fails the test.
            assertTrue(m.vid, CARTOONS.contains(m.vid) || Integer.parseInt(m.vid) > 20000);
        }
        return activity;
    }

    /**
     * pos is a keyboard adapter position. 0 is clear, and the letter labels used here put A at 2:
     * C is 2 + 2 = 4, Q is 18, S is 2 + 18 = 20, X is 25 and Z is 27.
     */
    private static void press(SearchNormalActivity activity, int pos) throws Exception {
        activity.mSearchKeyboard.findViewHolderForAdapterPosition(pos).itemView.performClick();
        pass(1000);
    }

    /** The tag pane pages 18 at a time; typed keys search lowercased, 20 a page; more come at the end of the list; clear shows the tag pane again. */
    @Test
    public void keyboardSearchPagesAndClears() throws Exception {
        SearchNormalActivity activity = open();
        SearchHomeTagDataFragment home = (SearchHomeTagDataFragment) activity.mHomeFragment;
        List<String> homeChanges = changes(home.mContentAdapter);
        home.mTagsContentGridView.smoothScrollToPosition(home.mContentAdapter.getItemCount() - 1);
        pass(1500);
        // 36 is the first 18 items plus a second page of 18, matching both numbers of "inserted 18
        // 18".
        assertTrue(waitFor(() -> home.mContentAdapter.mData.size() == 36));
        assertTrue(homeChanges.toString(), homeChanges.contains("inserted 18 18"));

        press(activity, 4);    // C
        press(activity, 20);   // S
        // The key field keeps the capitals as typed. Two key presses are enough for the result
        // fragment to fill a first page of 20 with no other action.
        assertEquals("CS", activity.mSearchKey.getText().toString());
        SearchResultFragment result = activity.mSearchResultFragment;
        assertTrue(waitFor(() -> result.mContentAdapter != null && result.mContentAdapter.mData.size() == 20));
        for (CategoryItemData d : result.mContentAdapter.mData) {
            assertTrue(d.title, d.title.startsWith("测试动画"));
        }

        List<String> changes = changes(result.mContentAdapter);
        result.mContentGridView.smoothScrollToPosition(result.mContentAdapter.getItemCount() - 1);
        pass(1500);
        // 40 is 20 + 20, so the second page starts at position 20, as the expected entry states.
        assertTrue(waitFor(() -> result.mContentAdapter.mData.size() == 40));
        assertTrue(changes.toString(), changes.contains("inserted 20 20"));

        // After clear, the tag pane is found again under its simple class name as the fragment
        // tag.
        press(activity, 0);    // clear
        assertEquals("", activity.mSearchKey.getText().toString());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SearchHomeTagDataFragment.class.getSimpleName()));
    }

    /** Type 4 shows the everybody-watches pane (the hot recommendations) before anything is typed. */
    @Test
    public void typeFourShowsRecommendations() throws Exception {
        SearchNormalActivity activity = Robolectric.buildActivity(SearchNormalActivity.class,
                new Intent("bestv.ott.action.search").putExtra("param", "4|hot")).setup().get();
        SearchHomeTensorFlowFragment pane = (SearchHomeTensorFlowFragment) activity.mHomeFragment;
        assertTrue(waitFor(() -> pane.mContentAdapter != null && pane.mContentAdapter.getItemCount() > 0));
        // The title text and the set of four vids are checked; the set comparison ignores order.
        assertEquals("大家都在看", pane.mTvTitle.getText().toString());
        HashSet<String> vids = new HashSet<>();
        for (com.lanvezo.ott.framework.entity.TensorFlowRecommendModel.ItemsBean item : pane.mContentAdapter.mData) {
            vids.add(item.getVid());
        }
        assertEquals(new HashSet<>(Arrays.asList("10001", "10002", "10003", "10006")), vids);
    }

    /** A query without match shows the empty view; a result opens its detail page. */
    @Test
    public void emptySearchAndResultOpensDetail() throws Exception {
        SearchNormalActivity activity = open();
        // The test expects "QQ" to match nothing, so the result fragment's no-result layout must
        // become visible.
        press(activity, 18);   // Q
        press(activity, 18);   // Q
        SearchResultFragment result = activity.mSearchResultFragment;
        assertTrue(waitFor(() -> result.mLayoutSearchNull.getVisibility() == View.VISIBLE));

        // After clear, "XZ" must give exactly two results, and the grid must be visible again, not
        // only filled.
        press(activity, 0);    // clear
        press(activity, 25);   // X
        press(activity, 27);   // Z
        assertTrue(waitFor(() -> result.mContentAdapter.mData.size() == 2
                && result.mContentGridView.getVisibility() == View.VISIBLE));
        pass(200);
        // The vid is read before the click, so the check holds whichever of the two results comes
        // first.
        String vid = result.mContentAdapter.mData.get(0).vid;
        result.mContentGridView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(vid, openedDetail());
    }
}
