/*
 * Tests the lesson screens against the replacement server: interest classes, small classes, the
 * weekly schedule and past courses. Each test builds an activity and uses waitFor to wait for its
 * pager adapter, then for the first page fragment's adapter to hold items. It then checks the link
 * started by clicking the first tile, which clickFirst reads from the next started intent as
 * action:param.
 */
package com.lanvezo.ott.epg.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.epg.R;
import com.lanvezo.ott.epg.jsonmodel.PreviousCoursePageModel;
import com.lanvezo.ott.epg.ui.LessonsTestSupport;
import com.lanvezo.ott.epg.ui.course.big.BigCourseActivity;
import com.lanvezo.ott.epg.ui.course.big.BigCoursePageFragment;
import com.lanvezo.ott.epg.ui.course.big.PreviousCourseActivity;
import com.lanvezo.ott.epg.ui.course.big.PreviousCoursePageFragment;
import com.lanvezo.ott.epg.ui.course.middle.MidCoursePageFragment;
import com.lanvezo.ott.epg.ui.course.middle.MiddleCourseActivity;
import com.lanvezo.ott.epg.ui.course.small.SmallCourseActivity;
import com.lanvezo.ott.epg.ui.course.small.SmallCoursePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w960dp-h540dp-land-television-mdpi")
public class CourseScreensTest extends LessonsTestSupport {

    /** Interest classes: one tab per category; a tab's lesson opens its video's detail. */
    @Test
    public void interestClassesByCategory() throws Exception {
        final MiddleCourseActivity middle = Robolectric.buildActivity(MiddleCourseActivity.class).setup().get();
        assertTrue(waitFor(() -> middle.mPagerAdapter != null));
        // One tab per pager page, so the tab count equals the page count.
        assertEquals(middle.mTabLayout.getAdapter().getItemCount(), middle.mPagerAdapter.getCount());
        final MidCoursePageFragment midPage = (MidCoursePageFragment) middle.fragments.get(0);
        assertTrue(waitFor(() -> midPage.adapter != null && midPage.adapter.getItemCount() > 0));
        // The first lesson's vid sets the detail link the click must start.
        int vid = midPage.itemsBeans.get(0).getVid();
        assertEquals("bestv.ott.action.video.detail:" + vid, clickFirst(midPage.recyclerView));

        // Small classes are checked only for loading: their first page must fill with at least one
        // item.
        final SmallCourseActivity small = Robolectric.buildActivity(SmallCourseActivity.class).setup().get();
        assertTrue(waitFor(() -> small.mPagerAdapter != null));
        final SmallCoursePageFragment smallPage = (SmallCoursePageFragment) small.fragments.get(0);
        assertTrue(waitFor(() -> smallPage.adapter != null && smallPage.adapter.getItemCount() > 0));
    }

    /** The weekly schedule has a page per weekday; a lesson plays; "old courses" opens past courses. */
    @Test
    public void weeklyScheduleAndPastCourses() throws Exception {
        final BigCourseActivity big = Robolectric.buildActivity(BigCourseActivity.class).setup().get();
        assertTrue(waitFor(() -> big.mPagerAdapter != null));
        // Seven pages, one per weekday.
        assertEquals(7, big.mPagerAdapter.getCount());
        // big.week selects the page for the current weekday, so today's schedule is checked rather
        // than the first page.
        final BigCoursePageFragment today = (BigCoursePageFragment) big.fragments.get(big.week);
        assertTrue(waitFor(() -> today.adapter != null && today.adapter.getItemCount() > 0));
        String lesson = clickFirst(today.recyclerView);
        // A lesson may start either a video or an episode, so either action prefix passes; the
        // message shows the link on failure.
        assertTrue(lesson, lesson.startsWith("bestv.ott.action.video.play:")
                || lesson.startsWith("bestv.ott.action.episode.play:"));

        big.findViewById(R.id.btn_old).performClick();
        Intent old = shadowOf(app).getNextStartedActivity();
        // The old courses button names PreviousCourseActivity explicitly in its intent.
        assertEquals(PreviousCourseActivity.class.getName(), old.getComponent().getClassName());

        // The same intent is passed on, so the activity starts as the button asked.
        final PreviousCourseActivity previous = Robolectric.buildActivity(PreviousCourseActivity.class, old).setup().get();
        final PreviousCoursePageFragment chinese = (PreviousCoursePageFragment) previous.fragments.get(0);
        // Every lesson on the first past-course page must have course type chinese.
        assertTrue(waitFor(() -> chinese.commonModels != null && !chinese.commonModels.isEmpty()));
        for (PreviousCoursePageModel.ItemsBean item : chinese.commonModels) {
            assertEquals("chinese", item.getCourseType());
        }
        PreviousCoursePageModel.ItemsBean first = chinese.commonModels.get(0);
        // A nonzero epid makes the click play that episode; with epid 0 the vid is played instead,
        // so epid 0 and vid 10001 give bestv.ott.action.video.play:10001.
        String expected = first.getEpid() != 0 ? "bestv.ott.action.episode.play:" + first.getEpid()
                : "bestv.ott.action.video.play:" + first.getVid();
        assertEquals(expected, clickFirst(chinese.recyclerView));
    }

    /** Clicks the first lesson tile and returns the link it started ("action:param"). */
    private String clickFirst(RecyclerView list) {
        // Idling first lets the list lay out its rows, so findViewHolderForAdapterPosition(0) does
        // not return null.
        shadowOf(Looper.getMainLooper()).idle();
        // The click goes to view_focus_root inside the tile, not to the tile's root view.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.view_focus_root).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        return next.getAction() + ":" + next.getStringExtra("param");
    }
}
