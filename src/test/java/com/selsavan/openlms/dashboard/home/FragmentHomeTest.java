/*
 * Robolectric tests of the dashboard home fragment, run against a StubServer that Host.start
 * returns for a given role. Each test opens DashboardActivity, calls Host.settle, and then checks
 * the fragment's views: the content blocks, the subscriptions and menu that appear only after the
 * timed config check, reload on failure, and the rating prompt. tearDown stops the server, so
 * every test has to start one, either through open or through Host.start directly.
 */
package com.selsavan.openlms.dashboard.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.openlms.R;
import com.selsavan.openlms.dashboard.DashboardActivity;

import java.time.Duration;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.base.dao.DatabaseHelper;
import net.selsavan.eisdigital.util.UtilityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FragmentHomeTest {

    StubServer server;
    DashboardActivity activity;
    FragmentHome home;

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(String role) throws Exception {
        // The server starts before the activity is built, so the activity's first requests have
        // something to reach.
        server = Host.start(role);
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.settle();
        // The fragment is looked up through the platform FragmentManager by its container id.
        home = (FragmentHome) activity.getFragmentManager().findFragmentById(R.id.homeContainer);
    }

    /** The home screen checks for the stored config 3 s after loading. */
    private void afterConfigCheck() {
        // idleFor runs main-looper tasks that fall due within the three seconds; Host.settle is
        // called afterwards for the work those tasks start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.settle();
    }

    private String blockText(int index) {
        StringBuilder text = new StringBuilder();
        collect(home.linLayoutContents.getChildAt(index), text);
        // trim removes only whitespace, so the trailing separator stays, as the expected strings
        // show.
        return text.toString().trim();
    }

    /**
     * Walks the view tree depth-first in child order, appending each TextView's text followed by a
     * pipe, so a block reads as Title|item|item|.
     */
    private static void collect(View view, StringBuilder text) {
        if (view instanceof TextView)
            text.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), text);
    }

    @Test
    public void homeShowsBlocksInOrderThenSubscriptions() throws Exception {
        open("Student");

        // Six children: those at 0 and 3 are checked only by their tags 1 and 4, those at 1, 2 and
        // 4 by their text, and the last one is hidden for this role.
        assertEquals(6, home.linLayoutContents.getChildCount());
        assertEquals(1, home.linLayoutContents.getChildAt(0).getTag());
        assertEquals("Notice board|• Admissions for 2027 batches are open.|• The institute is closed on 25 December.|", blockText(1));
        assertEquals("Popular courses|Physics|Chemistry|", blockText(2));
        assertEquals(4, home.linLayoutContents.getChildAt(3).getTag());
        assertEquals("Free resources|Optics|", blockText(4));
        assertEquals(View.GONE, home.linLayoutContents.getChildAt(5).getVisibility());
        // Lecture management stays hidden until the config check, then appears together with the
        // drawer menu adapter and the chat icon.
        assertEquals(View.GONE, home.layoutLectureManagement.getVisibility());
        assertEquals("EIS Digital v1.0", ((TextView) home.getView().findViewById(R.id.tvFooter)).getText().toString());

        afterConfigCheck();

        assertEquals(View.VISIBLE, home.layoutLectureManagement.getVisibility());
        assertEquals("My Courses", home.tvLmsLabelSearch.getText().toString());
        assertEquals(Color.parseColor("#6A1B9A"), home.tvLmsLabelSearch.getCurrentTextColor());
        assertEquals(2, home.layoutLmsSubscriptions.getChildCount());
        assertNotNull(((ExpandableListView) activity.findViewById(R.id.ev_menu)).getExpandableListAdapter());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivChat).getVisibility());

        home.layoutLmsSubscriptions.getChildAt(0).performClick();
        // A subscription click only reports, in a toast, that LMS label search is unavailable.
        assertEquals("LMS label search is not part of this app", ShadowToast.getTextOfLatestToast());

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(home.swipeRefreshLayout, "mListener")).onRefresh();
        Host.settle();
        // Two requests, one on load and one on refresh, while the block count stays six, so a
        // refresh replaces the blocks instead of appending to them.
        assertEquals(2, server.requests("/open_lms/dashContentTypes").size());
        assertEquals(6, home.linLayoutContents.getChildCount());
    }

    @Test
    public void noSubscriptionsOffersReload() throws Exception {
        open("BO");
        afterConfigCheck();

        assertEquals("Subscriptions not available", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.layoutReloadSubscriptions.getVisibility());
        assertEquals(View.GONE, home.layoutLectureManagement.getVisibility());

        // Stopping the server first makes the reload fail, which exercises the error toast and
        // shows that the reload option stays visible.
        server.stop();
        home.btnReloadSubscription.performClick();
        Host.settle();
        assertEquals("Failed to load Subscriptions: ERROR: Unable to connect server.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.layoutReloadSubscriptions.getVisibility());
    }

    @Test
    public void withoutConfigTheHomeAsksForItOnceAndKeepsWaiting() throws Exception {
        server = Host.start("Student");
        // With config entry 1 removed from the stub data and the local database cleared, no config
        // is available from either place.
        server.data.getAsJsonObject("formConfig").remove("1");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).clearAll();
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.settle();
        home = (FragmentHome) activity.getFragmentManager().findFragmentById(R.id.homeContainer);

        afterConfigCheck();
        afterConfigCheck();

        // Two check periods give two config requests, so the fragment retries at each check
        // instead of giving up, while the menu adapter stays unset.
        assertEquals(2, server.requests("getInstFormConfigProps").size());
        assertEquals(View.GONE, home.layoutLectureManagement.getVisibility());
        assertNull(((ExpandableListView) activity.findViewById(R.id.ev_menu)).getExpandableListAdapter());
    }

    @Test
    public void asksForARatingOnTheFifthOpening() throws Exception {
        open("Student");
        // open already counts as the first opening, so this holds whatever dialog that produced,
        // possibly null; openings two to four must not replace it.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        for (int opening = 2; opening <= 4; opening++)
            UtilityService.setRatingPopup(activity, 1);
        assertEquals(first, ShadowAlertDialog.getLatestAlertDialog());

        // The fifth opening shows the rating dialog, whose positive button starts the store intent
        // checked below.
        UtilityService.setRatingPopup(activity, 1);
        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate EIS Digital", shadowOf(rating).getTitle().toString());
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=net.selsavan.eisdigital", store.getDataString());

        // A sixth opening shows nothing new, because the prompt fires only when the count is
        // exactly five.
        UtilityService.setRatingPopup(activity, 1);
        assertEquals(rating, ShadowAlertDialog.getLatestAlertDialog());
    }
}
