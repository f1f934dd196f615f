/*
 * Robolectric tests of the tag filter screen in a landscape TV configuration. Each test opens
 * FilterTagsActivity, with or without a target tag, and waits until the main fragment's content
 * adapter holds data. It then clicks tags in the top fragment's grids and checks the main
 * fragment's data, change record and empty view. One test pages through everything and then
 * narrows it by tags; the other starts from a target tag and opens a result's detail page.
 */
package com.lanvezo.ott.retrieval.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lanvezo.opg.retrieval.ui.category.TagItemModel;
import com.lanvezo.ott.retrieval.RetrievalTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class FilterTagsActivityTest extends RetrievalTestSupport {

    @Before
    public void freshTop() {
        FilterTopFragment.mFragment = null;   // kept in a static; a new run of the app starts without it
    }

    /**
     * Puts target in the "param" extra of a category intent, and null leaves that extra null. The
     * test fails unless waitFor reports an adapter that exists and holds at least one item.
     */
    private FilterTagsActivity open(String target) throws Exception {
        FilterTagsActivity activity = Robolectric.buildActivity(FilterTagsActivity.class,
                new Intent("bestv.ott.action.category").putExtra("param", target)).setup().get();
        FilterMainFragment main = activity.mFilterMainFragment;
        assertTrue(waitFor(() -> main.mContentAdapter != null && main.mContentAdapter.mData.size() > 0));
        return activity;
    }

    /**
     * row picks one of the top fragment's grids and position is an adapter position in it. That
     * view holder must already be laid out, because findViewHolderForAdapterPosition gives null
     * otherwise and the click then throws. pass(1000) runs after every click.
     */
    private static void clickTag(FilterTopFragment top, int row, int position) throws Exception {
        top.mGridViews.get(row).findViewHolderForAdapterPosition(position).itemView.performClick();
        pass(1000);
    }

    /** All tags first (paged 30 at a time), then the grid follows every chosen tag; no match shows the empty view. */
    @Test
    public void gridFollowsChosenTags() throws Exception {
        FilterTagsActivity activity = open(null);
        FilterMainFragment main = activity.mFilterMainFragment;
        FilterTopFragment top = activity.mFilterTopFragment;
        assertEquals(3, top.mGridViews.size());
        assertEquals(30, main.mContentAdapter.mData.size());
        List<String> changes = changes(main.mContentAdapter);
        // Scrolling to the last item is expected to load the next page. The data grows from 30 to
        // 10 + EXTRA items, which is EXTRA - 20 more; that is the second number of the expected
        // inserted entry, after 30.
        main.mContentGridView.smoothScrollToPosition(main.mContentAdapter.getItemCount() - 1);
        pass(1500);
        assertTrue(waitFor(() -> main.mContentAdapter.mData.size() == 10 + EXTRA));
        // the next page goes into the grid as new rows, ahead of the footer
        assertTrue(changes.toString(), changes.contains("inserted 30 " + (EXTRA - 20)));

        clickTag(top, 0, 2);   // 4-5岁
        clickTag(top, 1, 1);   // 动画
        // Row 2 is never clicked, so it keeps 全部. The vids are compared as sets, so their order in
        // the grid does not matter.
        assertEquals(Arrays.asList("4-5岁", "动画", "全部"), top.getKeys());
        assertTrue(waitFor(() -> vids(main.mContentAdapter.mData)
                .equals(new HashSet<>(Arrays.asList("10001", "10002", "10004", "10006")))));

        // A second click in each row swaps that row's choice. The test expects 0-3岁 with 科普 to
        // match nothing.
        clickTag(top, 0, 1);   // 0-3岁
        clickTag(top, 1, 4);   // 科普
        assertTrue(waitFor(() -> main.mContentAdapter.mData.isEmpty()));
        assertEquals(View.VISIBLE, main.mEmptyView.getVisibility());
    }

    /** A target tag selects its row; a result opens its detail page. */
    @Test
    public void targetTagAndResultOpensDetail() throws Exception {
        FilterTagsActivity activity = open("数学");
        FilterMainFragment main = activity.mFilterMainFragment;
        // The target 数学 is selected in the third row, while the first two rows keep 全部.
        assertEquals(Arrays.asList("全部", "全部", "数学"), activity.mFilterTopFragment.getKeys());
        assertTrue(waitFor(() -> vids(main.mContentAdapter.mData).equals(new HashSet<>(Arrays.asList("10007")))));
        pass(200);
        // Position 0 must be laid out by now, or the view holder lookup gives null.
        main.mContentGridView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("10007", openedDetail());
    }

    /**
     * Collects the vids into a set, which drops duplicates and order, for comparison with the
     * expected vids.
     */
    private static HashSet<String> vids(List<TagItemModel> models) {
        List<String> vids = new ArrayList<>();
        for (TagItemModel m : models) {
            vids.add(m.vid);
        }
        return new HashSet<>(vids);
    }
}
