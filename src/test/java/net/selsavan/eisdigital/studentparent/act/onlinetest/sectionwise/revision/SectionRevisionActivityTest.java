/*
 * Tests for SectionRevisionActivity, which reviews a finished online test one section at a time.
 * Each question button is coloured by its result. The activity's fragment holds a grid whose cells
 * use the question id as their view id, plus prev and next arrows that rebuild the grid for
 * another section. An unfinished test is refused with a toast and the activity finishes.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.revision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SectionRevisionActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start("Student");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SectionRevisionActivity open(int testId) {
        SectionRevisionActivity activity = Robolectric.buildActivity(SectionRevisionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SectionRevisionActivity.class).putExtra("testId", testId)).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * Finds the grid cell by question id and then its btnQuesNo button. The button's background is
     * a ColorDrawable, compared against the result_* colour resources.
     */
    private static int colour(SectionRevisionActivity activity, int questionId) {
        View button = activity.fragment.glQuesButtons.findViewById(questionId).findViewById(R.id.btnQuesNo);
        return ((ColorDrawable) button.getBackground()).getColor();
    }

    @Test
    public void coloursQuestionsByResult() {
        SectionRevisionActivity activity = open(31);
        FragmentSectionRevisionQuestionsDetail fragment = activity.fragment;

        assertEquals("Physics", fragment.tvSectionName.getText().toString());
        // In Physics, question 3100 is correct, 3101 wrong and 3102 not attempted.
        assertEquals(ContextCompat.getColor(activity, R.color.result_correct), colour(activity, 3100));
        assertEquals(ContextCompat.getColor(activity, R.color.result_wrong), colour(activity, 3101));
        assertEquals(ContextCompat.getColor(activity, R.color.result_not_attempted), colour(activity, 3102));

        fragment.glQuesButtons.findViewById(3101).findViewById(R.id.btnQuesNo).performClick();
        // The selection border goes on the enclosing grid cell, not on the button itself.
        assertEquals(R.drawable.border_gray, shadowOf(fragment.glQuesButtons.findViewById(3101).getBackground()).getCreatedFromResId());

        // Moving to Chemistry rebuilds the grid with that section's question ids, such as 3202.
        fragment.ivNextSection.performClick();
        assertEquals("Chemistry", fragment.tvSectionName.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.result_correct), colour(activity, 3202));
        fragment.ivPrevSection.performClick();
        // Going back restores Physics, and the test name stays the same across sections.
        assertEquals("JEE Mock Test 1", fragment.tvTestName.getText().toString());
        assertEquals("Physics", fragment.tvSectionName.getText().toString());
    }

    @Test
    public void unfinishedTestHasNoRevision() {
        SectionRevisionActivity activity = open(32);
        // Test 32 is not finished, so there is nothing to revise: the error shows as a toast and
        // the activity closes.
        assertEquals("ERROR: The test is not finished yet", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
