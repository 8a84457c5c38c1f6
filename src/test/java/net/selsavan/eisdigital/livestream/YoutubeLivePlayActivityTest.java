/*
 * Tests the live class player screen. open logs in, sets the API key prop through Host.config,
 * copies the server's live stream with the given id into the dto extra, and builds the activity
 * through a controller kept in a field so a test can pause and stop it later. The tests read the
 * player's video id by reflection, check the join and leave calls the server recorded, and cover
 * the doubts list, sending text and voice doubts, and taking only broadcast doubts of this class.
 * Rows are read only after layout binds them.
 */
package net.selsavan.eisdigital.livestream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.android.youtube.player.YouTubePlayerView;
import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;

import java.io.File;
import java.nio.file.Files;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class YoutubeLivePlayActivityTest {

    StubServer server;
    ActivityController<YoutubeLivePlayActivity> controller;

    @After
    public void tearDown() {
        server.stop();
    }

    private YoutubeLivePlayActivity open(String role, int liveStreamingId) throws Exception {
        server = Host.start(role);
        Host.config(server, "api_key_setting", "youtube_api_key", "test-key");
        // deepCopy keeps the end time added below in the dto only, leaving the server's data,
        // which later requests read, unchanged.
        JsonObject live = server.array("liveStreams").get(liveStreamingId - 1).getAsJsonObject().deepCopy();
        // A stream marked ended on the server gets an actual end time in the dto, which is what
        // makes the screen treat it as a recording.
        if (live.has("endedMinutesAgo"))
            live.addProperty("actualEndTimeStr", "15/12/2026 09:00 AM");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeLivePlayActivity.class)
                .putExtra("dto", new Gson().fromJson(live, LiveStreamingDto.class));
        // setup drives create through resume; the settle afterwards lets the join call and the
        // first doubts load finish.
        controller = Robolectric.buildActivity(YoutubeLivePlayActivity.class, intent).setup();
        Host.settle();
        return controller.get();
    }

    /**
     * findViewHolderForAdapterPosition returns null until the list has been laid out, so callers
     * run layout first.
     */
    private static String doubt(YoutubeLivePlayActivity activity, int position) {
        return ((TextView) activity.recyclerViewDoubts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvDoubt)).getText().toString();
    }

    /**
     * Measuring with 0 (UNSPECIFIED) and laying out to a fixed 480 by 2000 binds the rows without
     * attaching a window.
     */
    private static void layout(YoutubeLivePlayActivity activity) {
        activity.recyclerViewDoubts.measure(0, 0);
        activity.recyclerViewDoubts.layout(0, 0, 480, 2000);
    }

    @Test
    public void playsJoinsListsDoubtsAndLeaves() throws Exception {
        YoutubeLivePlayActivity activity = open("Student", 1);

        // mYouTubePlayer is private and read by reflection; the video id comes from the stream's
        // data.
        assertEquals("r0tat10nal", ((YouTubePlayerView.Player) ReflectionHelpers.getField(activity, "mYouTubePlayer")).videoId);
        // Opening sends one join request, and the server then lists user 101 as the viewer of
        // class 1.
        assertEquals(1, server.requests("/rest/student/joinLiveStreaming").size());
        assertEquals("[101]", server.data.getAsJsonObject("liveViewers").get("1").toString());
        assertEquals(2, activity.doubtDtos.size());
        assertEquals(View.VISIBLE, activity.btnAddDoubt.getVisibility());

        // The JSON goes through the dto and back to a tree, so the new element has the same shape
        // Gson gives the other doubts.
        server.array("liveDoubts").add(new Gson().toJsonTree(new Gson().fromJson("{\"liveStreamingId\":1,\"doubt\":\"Units of torque?\"}", LiveStreamingDoubtDto.class)));
        // Refresh fetches the list again, picking up the doubt added on the server: 2 becomes 3.
        activity.btnRefreshDoubts.performClick();
        Host.settle();
        assertEquals(3, activity.doubtDtos.size());

        assertEquals(View.GONE, activity.tvDescription.getVisibility());
        // showDescription takes the clicked view and is called here without one.
        activity.showDescription(null);
        assertEquals(View.VISIBLE, activity.tvDescription.getVisibility());

        // Pausing and then stopping makes the screen leave the class, which empties the server's
        // viewer list for class 1.
        controller.pause().stop();
        Host.settle();
        assertEquals("[]", server.data.getAsJsonObject("liveViewers").get("1").toString());
    }

    @Test
    public void recordingPlaysFromItsLinkAndTakesNoDoubts() throws Exception {
        // Class 3 is a recording: its video id comes from its link and the add-doubt button is
        // hidden; a BO user on live class 1 gets no button either.
        YoutubeLivePlayActivity activity = open("Student", 3);
        assertEquals("rec1ntegr", ((YouTubePlayerView.Player) ReflectionHelpers.getField(activity, "mYouTubePlayer")).videoId);
        assertEquals(View.GONE, activity.btnAddDoubt.getVisibility());
        // Stopped here because the second open starts another server through Host.start; tearDown
        // stops that one.
        server.stop();

        assertEquals(View.GONE, open("BO", 1).btnAddDoubt.getVisibility());
    }

    @Test
    public void studentAsksADoubtUntilTheClassEnds() throws Exception {
        YoutubeLivePlayActivity activity = open("Student", 1);

        activity.btnAddDoubt.performClick();
        Host.settle();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        EditText etDoubt = (EditText) shadowOf(popup).getView();
        // Sending with empty text sets an error and the popup stays showing, so the positive
        // button does not close it by itself.
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(etDoubt.getError());
        assertTrue(popup.isShowing());
        etDoubt.setText("Why is the moment arm perpendicular?");
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settle lets the send finish; after layout the newest doubt is the first row, and the
        // server holds the new entry.
        Host.settle();
        layout(activity);
        assertEquals("Why is the moment arm perpendicular?", doubt(activity, 0));
        assertEquals(4, server.array("liveDoubts").size());

        // Marking class 1 ended on the server makes the next add-doubt tap show "Session Ended"
        // and hide the button.
        server.array("liveStreams").get(0).getAsJsonObject().addProperty("endedMinutesAgo", 1);
        activity.btnAddDoubt.performClick();
        Host.settle();
        assertEquals("Session Ended", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(View.GONE, activity.btnAddDoubt.getVisibility());
    }

    @Test
    public void recordsAndSendsAVoiceComment() throws Exception {
        YoutubeLivePlayActivity activity = open("Student", 1);
        // The permissions are granted before the tap, so recording starts at once instead of
        // asking for them.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);

        activity.ivRecordAudioComment.performClick();
        assertEquals(View.VISIBLE, activity.layoutAudioRecord.getVisibility());
        assertEquals(View.GONE, activity.layoutAskOptions.getVisibility());
        // Writes known bytes to the path the recording service will upload, so the server's copy
        // can be compared byte for byte.
        String audioPath = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "recordingService"), "audioPath");
        byte[] recorded = {1, 2, 3, 4};
        Files.write(new File(audioPath).toPath(), recorded);

        // Sending uploads the file, hides the recording controls and stores the upload under
        // "voice/" plus the file name.
        activity.findViewById(R.id.ivSendRecording).performClick();
        Host.settle();

        assertEquals(View.GONE, activity.layoutAudioRecord.getVisibility());
        assertArrayEquals(recorded, server.received.get("voice/" + new File(audioPath).getName()));
        layout(activity);
        assertEquals("Voice comment", doubt(activity, 0));
    }

    @Test
    public void takesBroadcastDoubtsOfThisClassOnly() throws Exception {
        YoutubeLivePlayActivity activity = open("Student", 1);
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);

        // Class 2's doubt is sent first and must be dropped; class 1's is kept and ends up first
        // in the list, which grows from 2 to 3.
        for (int id : new int[]{2, 1})
            broadcasts.sendBroadcast(new Intent("DoubtObject").putExtra("liveStreamingDoubtDto",
                    new Gson().fromJson("{\"liveStreamingId\":" + id + ",\"doubt\":\"Doubt of class " + id + "\"}", LiveStreamingDoubtDto.class)));
        Host.settle();

        assertEquals(3, activity.doubtDtos.size());
        assertEquals("Doubt of class 1", activity.doubtDtos.get(0).getDoubt());
        assertFalse(activity.doubtDtos.stream().anyMatch(d -> d.getLiveStreamingId() == 2));
    }
}
