/*
 * Opens the all-star page for page id 201 and checks that its adapter holds one item more than its
 * data. It also checks that clicking an entrance starts that entrance's link.
 */
package com.lanvezo.ott.epg.ui.allstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.epg.ui.LessonsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class AllStarActivityTest extends LessonsTestSupport {

    /** The all-star page lists the entrances of its page id; an entrance follows its link. */
    @Test
    public void listsEntrancesAndFollowsTheLink() throws Exception {
        final AllStarActivity activity = Robolectric.buildActivity(AllStarActivity.class,
                new Intent("bestv.ott.action.allstart").putExtra("param", "201")).setup().get();
        assertTrue(waitFor(() -> activity.adapter != null));
        // getItemCount is one above mDatas.size, so adapter position 1 shows mDatas.get(0).
        assertEquals(activity.adapter.mDatas.size() + 1, activity.adapter.getItemCount());
        // Idling lets the RecyclerView lay out its rows before a view holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        activity.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        // The started intent's action and its param extra, joined by a colon, must equal the
        // entrance's link.
        assertEquals(activity.adapter.mDatas.get(0).getLink(), next.getAction() + ":" + next.getStringExtra("param"));
    }
}
