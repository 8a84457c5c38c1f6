/*
 * Tests for SectionWiseTestActivity while a test is being taken. They cover the loading panel and
 * its error text, prev/next navigation between sections, question buttons coloured by status, and
 * five status counters. open fills the activity and fragment fields that the helpers read. The
 * first test holds back the AsyncTask work so the loading state can be seen before the questions
 * arrive.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.starttest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SectionWiseTestActivityTest {

    StubServer server;
    /**
     * Set by open. The helper methods read from the fragment taken from this activity.
     */
    SectionWiseTestActivity activity;
    FragmentSectionWiseQuestionsDetail fragment;

    @Before
    public void setUp() throws Exception {
        server = Host.start("Student");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(int testId) {
        activity = Robolectric.buildActivity(SectionWiseTestActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SectionWiseTestActivity.class).putExtra("testId", testId)).setup().get();
        fragment = activity.fragment;
        Host.settle();
    }

    /**
     * Concatenates the five counts: answered, not answered, not visited, marked for review, and
     * answered and marked. For example, "21111" means 2, 1, 1, 1 and 1.
     */
    private String counters() {
        TextView[] views = {fragment.tvAnsweredStatus, fragment.tvNotAnsweredStatus, fragment.tvNotVisitedStatus, fragment.tvMarkedForReviewStatus, fragment.tvAnsweredAndMarkedForReviewStatus};
        StringBuilder sb = new StringBuilder();
        for (TextView view : views)
            sb.append(view.getText());
        return sb.toString();
    }

    private View button(int questionId) {
        return fragment.glQuesButtons.findViewById(questionId).findViewById(R.id.btnQuesNo);
    }

    private int colour(int questionId) {
        // The button background is a GradientDrawable; its colour state list's default colour is
        // the status colour.
        return ((GradientDrawable) button(questionId).getBackground()).getColor().getDefaultColor();
    }

    private int tint(View arrow) {
        // Arrows are tinted gray_light when there is no section in that direction and gray_dark
        // otherwise.
        return ImageViewCompat.getImageTintList((android.widget.ImageView) arrow).getDefaultColor();
    }

    @Test
    public void showsSectionsWithStatusesAndCounters() throws InterruptedException {
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the loading panel and its message can be
        // asserted before any questions load.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        open(31);
        assertEquals(View.VISIBLE, fragment.loadingPanel.getVisibility());
        assertEquals("Loading questions...", fragment.tfLoadingMsg.getText().toString());
        // The held tasks run on a separate thread, which is joined before the test settles the
        // main looper.
        Thread request = new Thread(() -> held.forEach(Runnable::run));
        request.start();
        request.join();
        Host.settle();
        int gray = ContextCompat.getColor(activity, R.color.gray_light), dark = ContextCompat.getColor(activity, R.color.gray_dark);

        assertEquals(View.VISIBLE, fragment.mainLayout.getVisibility());
        assertEquals("JEE Mock Test 1", fragment.tvTestName.getText().toString());
        assertEquals("Physics", fragment.tvSectionName.getText().toString());
        // Physics has six questions, counted as 2 answered, 1 not answered, 1 not visited, 1
        // marked, and 1 answered and marked.
        assertEquals(6, fragment.glQuesButtons.getChildCount());
        assertEquals("21111", counters());
        // As the next test shows, green is answered, red is not answered and light gray is not
        // visited.
        assertEquals(0xFF43A047, colour(3100));
        assertEquals(0xFFE53935, colour(3102));
        assertEquals(0xFFE0E0E0, colour(3103));
        assertEquals(0xFF8E24AA, colour(3104));
        assertEquals(0xFF1E88E5, colour(3105));
        // On the first section only the next arrow is active.
        assertEquals(gray, tint(fragment.ivPrevSection));
        assertEquals(dark, tint(fragment.ivNextSection));

        fragment.ivNextSection.performClick();
        assertEquals("Chemistry", fragment.tvSectionName.getText().toString());
        // Each section has its own counters. Chemistry reads 1, 0, 2, 0, 0.
        assertEquals("10200", counters());
        assertEquals(dark, tint(fragment.ivPrevSection));
        fragment.ivNextSection.performClick();
        // Maths is the last section and also shows a sub-section name. There, the next arrow turns
        // gray.
        assertEquals("Maths", fragment.tvSectionName.getText().toString());
        assertEquals("Section B", fragment.tvSubSectionName.getText().toString());
        assertEquals(gray, tint(fragment.ivNextSection));
        button(3300).performClick();
        assertNull(fragment.glQuesButtons.findViewById(3300).getBackground());
        // Next on the last section stays on Maths, while prev still moves back.
        fragment.ivNextSection.performClick();
        assertEquals("Maths", fragment.tvSectionName.getText().toString());
        fragment.ivPrevSection.performClick();
        assertEquals("Chemistry", fragment.tvSectionName.getText().toString());
    }

    @Test
    public void openingAQuestionMovesTheBorderAndMarksItVisited() {
        open(31);
        button(3100).performClick();
        // Opening a question puts the border_gray border on its grid cell.
        assertEquals(R.drawable.border_gray, shadowOf(fragment.glQuesButtons.findViewById(3100).getBackground()).getCreatedFromResId());

        button(3103).performClick();
        // Opening another question moves the border away from the first cell.
        assertNull(fragment.glQuesButtons.findViewById(3100).getBackground());
        assertEquals(R.drawable.border_gray, shadowOf(fragment.glQuesButtons.findViewById(3103).getBackground()).getCreatedFromResId());
        // A not-visited question turns red once opened. The counters go from "21111" to "22011":
        // not answered rises by one and not visited falls by one.
        assertEquals(0xFFE53935, colour(3103));
        assertEquals("22011", counters());

        // Reopening an already answered question changes neither its colour nor any counter.
        button(3100).performClick();
        assertEquals("22011", counters());
        assertEquals(0xFF43A047, colour(3100));
    }

    @Test
    public void missingTestStaysOnTheLoadingPanelWithTheError() {
        // For an unknown test id, the loading panel stays up and shows the error instead of the
        // questions, and the activity is not finished.
        open(99);
        assertEquals(View.VISIBLE, fragment.loadingPanel.getVisibility());
        assertEquals("ERROR: Test not found", fragment.tfLoadingMsg.getText().toString());
    }
}
