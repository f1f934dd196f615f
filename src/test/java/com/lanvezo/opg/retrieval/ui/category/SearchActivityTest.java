package com.lanvezo.opg.retrieval.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.opg.retrieval.ui.category.model.CategoryItemData;
import com.lanvezo.ott.retrieval.RetrievalTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SearchActivityTest extends RetrievalTestSupport {

    private SearchActivity open() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertTrue(waitFor(() -> activity.mHomeAdapter != null && activity.mGridView.getAdapter() == activity.mHomeAdapter));
        return activity;
    }

    /** Clicks the on-screen key at adapter position pos (0 clear, 1 backspace, 2.. A-Z, 0-9). */
    private static void press(SearchActivity activity, int pos) throws Exception {
        View key = activity.mSearchKeyboard.findViewHolderForAdapterPosition(pos).itemView;
        key.performClick();
        pass(1000);   // a person's pace: the reply is in before the next key
    }

    /** Typed keys search lowercased and page 40 at a time; backspace and clear edit the query; empty shows the tiles. */
    @Test
    public void keyboardSearchPagesAndReturnsToTiles() throws Exception {
        SearchActivity activity = open();
        assertEquals(6, activity.mHomeAdapter.mList.size());   // the all-star page's tiles

        press(activity, 4);    // C
        press(activity, 20);   // S
        assertEquals("CS", activity.mSearchKey.getText().toString());
        assertTrue(waitFor(() -> activity.mAdapter != null && activity.mAdapter.mData.size() == 40));
        for (CategoryItemData d : activity.mAdapter.mData) {
            assertTrue(d.title, d.title.startsWith("测试动画"));
        }

        // DOWN on the last row of results asks for the next page, appended 2 s after the request
        activity.mGridView.scrollToPosition(activity.mAdapter.getItemCount() - 1);
        pass(300);
        activity.mGridView.getLayoutManager().findViewByPosition(40).requestFocus();
        key(activity.mGridView, KeyEvent.KEYCODE_DPAD_DOWN);
        pass(2500);
        assertTrue(waitFor(() -> activity.mAdapter.mData.size() == EXTRA));

        press(activity, 1);    // backspace: "C" -> no longer only the test titles
        assertEquals("C", activity.mSearchKey.getText().toString());
        assertTrue(waitFor(() -> activity.mAdapter != null && activity.mAdapter.mData.size() == 40));
        press(activity, 0);    // clear
        assertEquals("", activity.mSearchKey.getText().toString());
        assertTrue(waitFor(() -> activity.mGridView.getAdapter() == activity.mHomeAdapter));
    }

    /** A query that matches nothing shows the empty result view in place of the grid. */
    @Test
    public void searchWithoutMatchShowsEmptyView() throws Exception {
        SearchActivity activity = open();
        press(activity, 18);   // Q
        press(activity, 18);   // Q
        assertTrue(waitFor(() -> activity.mLayoutSearchNull.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, activity.mGridView.getVisibility());
    }

    /** A result opens its detail page. */
    @Test
    public void resultOpensDetail() throws Exception {
        SearchActivity activity = open();
        press(activity, 25);   // X
        press(activity, 27);   // Z
        assertTrue(waitFor(() -> activity.mAdapter != null && activity.mAdapter.mData.size() == 2));
        pass(200);
        String vid = activity.mAdapter.mData.get(0).vid;
        View cell = activity.mGridView.findViewHolderForAdapterPosition(1).itemView;
        assertNotNull(cell);
        cell.performClick();
        assertEquals(vid, openedDetail());
    }
}
