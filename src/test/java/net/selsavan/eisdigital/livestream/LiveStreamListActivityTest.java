/*
 * Tests the live class list for a student and for staff. open logs in as a role, builds the list
 * activity with the onlyMine extra and settles. tap binds each adapter position into a new holder
 * until the title matches the topic of the server's live stream with that id, then clicks the row,
 * and each test checks what the click led to: a started player activity, an alert, a view intent
 * for a link or a toast. server is set by open and stopped in tearDown.
 */
package net.selsavan.eisdigital.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDto;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamListActivityTest {

    StubServer server;
    LiveStreamListActivity activity;

    @After
    public void tearDown() {
        server.stop();
    }

    private LiveStreamListActivity open(String role, boolean onlyMine) throws Exception {
        server = Host.start(role);
        activity = Robolectric.buildActivity(LiveStreamListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveStreamListActivity.class).putExtra("onlyMine", onlyMine)).setup().get();
        Host.settle();
        return activity;
    }

    /** Binds the row of the live class with this id, as the list does, and taps it. */
    private void tap(int liveStreamingId) {
        RecyclerView recyclerView = activity.recyclerView;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder of view type 0 is created and bound for each position, so no layout
            // pass is needed; this assumes the list uses that one view type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, 0);
            adapter.bindViewHolder(holder, i);
            String title = ((TextView) holder.itemView.findViewById(R.id.tvVideoTitle)).getText().toString();
            // Id N is element N-1 of the server's liveStreams array, so this assumes ids run from
            // 1 with no gaps and topic names are unique among the rows.
            if (title.equals(server.array("liveStreams").get(liveStreamingId - 1).getAsJsonObject().get("topicName").getAsString())) {
                holder.itemView.performClick();
                return;
            }
        }
        throw new AssertionError("no live class " + liveStreamingId);
    }

    private Integer openedLiveClass() {
        // getNextStartedActivity takes the intent off the queue, so a later null check sees only
        // starts made after this call.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeLivePlayActivity.class.getName(), next.getComponent().getClassName());
        return ((LiveStreamingDto) next.getSerializableExtra("dto")).getLiveStreamingId();
    }

    /**
     * Title and message joined with ": "; the tests split on ':' to get the title alone, which
     * holds only while titles contain no ':'.
     */
    private String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + ": " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void studentRowsRouteByLinkAndTime() throws Exception {
        open("Student", false);
        // With onlyMine false the student sees all 8 classes from the server's data.
        assertEquals(8, activity.recyclerView.getAdapter().getItemCount());

        tap(1);
        assertEquals(Integer.valueOf(1), openedLiveClass());
        tap(3);
        assertEquals(Integer.valueOf(3), openedLiveClass());

        // A session that has not started shows an alert and starts nothing.
        tap(2);
        assertEquals("Live Streaming Session not started", dialog().split(":")[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // For an ended session the alert comes first; the player starts only after the alert is
        // dismissed and the settle lets that run.
        tap(4);
        assertEquals("Session Ended", dialog().split(":")[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Host.settle();
        assertEquals(Integer.valueOf(4), openedLiveClass());

        // Rows whose class has an external meeting link open it with ACTION_VIEW instead of the
        // player.
        tap(5);
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, zoom.getAction());
        assertEquals("https://zoom.us/j/5550001111", zoom.getDataString());
        tap(8);
        assertEquals("https://meetguru.example/room/8", shadowOf(activity).getNextStartedActivity().getDataString());

        // A row whose recording has no backup video shows the alert with this title and message
        // and starts nothing.
        tap(6);
        assertEquals("Can't play this video: Backup video yet not added", dialog());
    }

    @Test
    public void staffHostOrAnswerTodaysCustomClass() throws Exception {
        // With onlyMine true, staff see only their own 3 classes.
        open("BO", true);
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());

        tap(5);
        assertEquals("https://zoom.us/j/5550001111", shadowOf(activity).getNextStartedActivity().getDataString());

        // Today's custom class asks staff to choose: the positive button leads to questions and
        // the negative one, labelled HOST, to hosting, and each ends in a toast.
        tap(7);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("HOST", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals("Live class questions is not part of this app", ShadowToast.getTextOfLatestToast());
        tap(7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
        assertEquals("Live class hosting is not part of this app", ShadowToast.getTextOfLatestToast());

        // Class 1 goes straight to the questions toast for staff, without the choice dialog.
        tap(1);
        assertEquals("Live class questions is not part of this app", ShadowToast.getTextOfLatestToast());
    }
}
