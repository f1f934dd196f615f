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

    /** The topic lists its videos, marks the one last watched (history), and a video opens through its link. */
    @Test
    public void listsTheTopicAndOpensAVideo() throws Exception {
        // a signed-in user (through the login screen and the phone's scan, the server's call) who watched 10009
        signIn("u2001");
        com.lanvezo.ott.AppDriver driver = new com.lanvezo.ott.AppDriver();
        call(api -> api.putHistory("10009", "10009001", 1, 30));
        final SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class,
                new Intent("bestv.ott.action.subject").putExtra("param", "301")).setup().get();
        assertTrue(waitFor(() -> activity.recyclerView.getAdapter() != null));
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
        // the screen fetches the history half a second after it shows, then marks the matching video
        assertTrue(driver.runUntil(() -> activity.index == 1, 10000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.VISIBLE, activity.recyclerView.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.subject_sign).getVisibility());
        assertEquals(android.view.View.INVISIBLE, activity.recyclerView.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.subject_sign).getVisibility());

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

    /** The second-level topic shows its tags and the selected tag's cards, plays inline; a card opens its detail. */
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

        // the topic's episode plays in the inline player (the native player stand-in)
        assertTrue(new com.lanvezo.ott.AppDriver().runUntil(() -> activity.mPlayer.isPlaying(), 15000));
    }
}
