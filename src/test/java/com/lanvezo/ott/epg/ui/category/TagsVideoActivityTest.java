/*
 * Tests the tag video screen against the test catalogue on the replacement server. open() builds
 * TagsVideoActivity and waits until the tab adapter, the filter's first row adapter and the
 * filter's first results exist. Each test then clicks tabs, filter tags or results, and checks the
 * lists the fragments load. vids() and tagged() turn the loaded models into vid strings for these
 * checks.
 */
package com.lanvezo.ott.epg.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.ott.epg.jsonmodel.LittleTagsBlockModel;
import com.lanvezo.ott.retrieval.RetrievalTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class TagsVideoActivityTest extends RetrievalTestSupport {

    private TagsVideoActivity open() throws Exception {
        TagsVideoActivity activity = Robolectric.buildActivity(TagsVideoActivity.class).setup().get();
        // All three conditions are needed, because tests read the tab list, the filter rows and
        // the first result as soon as open returns.
        assertTrue(waitFor(() -> activity.tabAdapter != null && activity.filterFragment.adapterOne != null
                && activity.filterFragment.tagsRecyclerViewAdapter.getData().size() > 0));
        return activity;
    }

    /** A tab shows that tag's videos, 30 a page; DOWN on the fifth row of the last page asks for the next. */
    @Test
    public void tabListsItsTagPagedWhileScrolling() throws Exception {
        TagsVideoActivity activity = open();
        assertEquals(4, activity.tabs.size());
        // Clicks the icon of the first tab, which fills commonVideoListFragment with that tag's
        // videos.
        activity.tabLayout.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.lanvezo.ott.epg.R.id.btn_tags_one_icon).performClick();
        CommonVideoListFragment list = activity.commonVideoListFragment;
        // A full first page holds 30 videos.
        assertTrue(waitFor(() -> list.mAdapter.getData().size() == 30));
        assertEquals(View.VISIBLE, activity.mContainerCommon.getVisibility());
        for (LittleTagsBlockModel m : list.mAdapter.getData()) {
            assertTrue(tagged(String.valueOf(m.getVid())));
        }

        list.recyclerView.getLayoutManager().findViewByPosition(0).requestFocus();
        // DOWN is pressed at most 8 times, 500 ms apart, and the presses stop as soon as page
        // becomes 2.
        for (int i = 0; i < 8 && list.page == 1; i++) {
            key(list.recyclerView, KeyEvent.KEYCODE_DPAD_DOWN);
            pass(500);
        }
        assertEquals(2, list.page);
        pass(2500);
        // 5 of the catalogue and all extra programmes carry 动画
        assertTrue(waitFor(() -> list.mAdapter.getData().size() == 5 + EXTRA));
        // Comparing the HashSet size with 5 + EXTRA checks that the second page added no vid
        // already shown.
        assertEquals(5 + EXTRA, new HashSet<>(vids(list.mAdapter.getData())).size());
    }

    /** The filter rows narrow the results to every chosen tag, newest first; no match shows the empty view. */
    @Test
    public void filterFollowsEveryChosenTag() throws Exception {
        TagsVideoActivity activity = open();
        FilterFragment filter = activity.filterFragment;
        // The filter offers three rows of tags.
        assertEquals(3, filter.getSubGroupSize());
        clickTag(filter.recyclerOne, 2);   // 4-5岁
        clickTag(filter.recyclerTwo, 1);   // 动画
        assertTrue(waitFor(() -> new HashSet<>(vids(filter.tagsRecyclerViewAdapter.getData()))
                .equals(new HashSet<>(Arrays.asList("10001", "10002", "10004", "10006")))));
        // With both tags chosen, results come newest first, so 10006 leads 10001, 10002 and 10004.
        assertEquals(Arrays.asList("10006", "10001", "10002", "10004"), vids(filter.tagsRecyclerViewAdapter.getData()));
        assertEquals(View.GONE, filter.mViewEmpty.getVisibility());

        clickTag(filter.recyclerOne, 1);   // 0-3岁
        clickTag(filter.recyclerTwo, 4);   // 科普
        // After these two further picks no programme matches, so the list empties and mViewEmpty
        // becomes visible.
        assertTrue(waitFor(() -> filter.tagsRecyclerViewAdapter.getData().isEmpty()));
        assertEquals(View.VISIBLE, filter.mViewEmpty.getVisibility());
    }

    /** A result opens its video's detail page. */
    @Test
    public void resultOpensDetail() throws Exception {
        TagsVideoActivity activity = open();
        TagsRecyclerViewAdapter adapter = activity.filterFragment.tagsRecyclerViewAdapter;
        // The vid is read before the click so it can be compared with the detail page that opens.
        String vid = String.valueOf(adapter.getData().get(0).getVid());
        activity.filterFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(vid, openedDetail());
    }

    private static void clickTag(View row, int position) throws Exception {
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView) row;
        TagsCommonRowHorizontalGridViewAdapter.CommonViewHolder holder =
                (TagsCommonRowHorizontalGridViewAdapter.CommonViewHolder) grid.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.layoutIcon.performClick();
        // pass(200) after each click gives the filter time to respond before the next pick.
        pass(200);
    }

    private static List<String> vids(List<LittleTagsBlockModel> models) {
        List<String> vids = new java.util.ArrayList<>();
        for (LittleTagsBlockModel m : models) {
            vids.add(String.valueOf(m.getVid()));
        }
        return vids;
    }

    /** Carries 动画 in the test catalogue. */
    private static boolean tagged(String vid) {
        // A vid above 20000 counts as an extra programme; at or below 20000 only the five listed
        // vids count, so 10003 gives false.
        return Integer.parseInt(vid) > 20000
                || new HashSet<>(Arrays.asList("10001", "10002", "10004", "10006", "10008")).contains(vid);
    }
}
