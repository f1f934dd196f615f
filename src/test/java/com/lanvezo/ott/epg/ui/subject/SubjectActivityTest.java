package com.lanvezo.ott.epg.ui.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.base.ui.tips.TipsDialog;
import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.ui.LessonsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SubjectActivityTest extends LessonsTestSupport {

    /** The topic lists its videos; a video opens through its link. */
    @Test
    public void listsTheTopicAndOpensAVideo() throws Exception {
        final SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class,
                new Intent("bestv.ott.action.subject").putExtra("param", "301")).setup().get();
        assertTrue(waitFor(() -> activity.recyclerView.getAdapter() != null));
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();

        activity.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_focus_root).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(activity.mData.get(0).items.get(0).items.get(0).link,
                next.getAction() + ":" + next.getStringExtra("param"));
    }

    /** A topic id that is not a number shows the "no such topic" dialog instead of failing. */
    @Test
    public void badIdShowsTheTips() {
        Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("param", "x1")).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TipsDialog);
    }

    /** The second-level topic shows its tags and the selected tag's cards; a card opens its detail. */
    @Test
    public void secondLevelTopicShowsTagsAndCards() throws Exception {
        final SecSubjectActivity activity = Robolectric.buildActivity(SecSubjectActivity.class,
                new Intent("bestv.ott.action.secsubject").putExtra("param", "302")).setup().get();
        assertTrue(waitFor(() -> activity.detailListView.getAdapter() != null));
        assertEquals(1, activity.tagListView.getAdapter().getItemCount());
        assertEquals(2, activity.detailListView.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idle();

        activity.detailListView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.root_sub_detail).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("bestv.ott.action.video.detail", next.getAction());
        assertEquals("10006", next.getStringExtra("param"));
    }
}
