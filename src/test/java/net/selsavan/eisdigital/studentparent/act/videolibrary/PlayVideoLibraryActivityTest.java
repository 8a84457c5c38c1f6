/*
 * Robolectric tests that drive PlayVideoLibraryActivity against a StubServer started fresh in
 * setUp and stopped in tearDown, so data a test changes through server.array or Host.config never
 * reaches the next test. Each test opens the activity through open, which passes a videoId and a
 * fixed batchIds extra, runs the full setup lifecycle and then Host.settle before any assertion.
 * Player state is read through ReflectionHelpers by the private field name mYouTubePlayer, so
 * renaming that field breaks these tests at run time, not at compile time. The ExoPlayer path is
 * checked from the server side, by waiting for a logged request of clip.mp4.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.VideoPlayingTimeDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.UtilityService;

import org.junit.After;
import org.junit.Before;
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
public class PlayVideoLibraryActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        // ExoPlayer keeps decoder lookups in a static cache that lives as long as the JVM, so
        // clearing it first keeps one test's codec results from carrying into the next test's
        // player.
        MediaCodecUtil.clearDecoderInfoCache();
        server = Host.start("Student");
        // Every test starts with a non-empty YouTube key so the YouTube branch is taken;
        // failuresTellTheUser blanks it to reach the not-configured dialog.
        Host.config(server, "api_key_setting", "youtube_api_key", "test-key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PlayVideoLibraryActivity open(int videoId) {
        // Only videoId varies between tests; batchIds is always "11", and the activity reads both
        // from its launch intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoLibraryActivity.class)
                .putExtra("videoId", videoId).putExtra("batchIds", "11");
        PlayVideoLibraryActivity activity = Robolectric.buildActivity(PlayVideoLibraryActivity.class, intent).setup().get();
        // Settling after setup lets work started during creation finish, so callers can assert on
        // views and server logs straight away.
        Host.settle();
        return activity;
    }

    private static String text(View view, int id) {
        // The cast assumes the id names a TextView inside view; another view type throws
        // ClassCastException and an absent id gives a NullPointerException.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void awaitStream(String query) {
        // Logged request lines end with the parameters after a space, so the match is on that
        // tail: query "q=720" matches a line ending " q=720", and query "" matches only a line
        // ending in a bare space, that is a fetch with no parameters.
        Host.await(() -> server.requests("/videolib_uploads/videos/clip.mp4").stream().anyMatch(line -> line.endsWith(" " + query)));
    }

    @Test
    public void youtubeVideoIsCuedWithDetailsAndStoresItsPosition() {
        PlayVideoLibraryActivity activity = open(1);

        // The field is private, so it is read by name; its videoId, style and released members are
        // what the assertions below rely on.
        YouTubePlayerView.Player player = ReflectionHelpers.getField(activity, "mYouTubePlayer");
        assertEquals("pr0j3ct1le", player.videoId);
        assertEquals(YouTubePlayer.PlayerStyle.MINIMAL, player.style);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutYoutubeControls).getVisibility());
        assertEquals(View.GONE, activity.layoutExoPlayerContainer.getVisibility());
        assertEquals("Projectile motion explained", text(activity.layoutBelowContainer, R.id.tvTitle));
        // Each tag is prefixed with "#" and followed by two spaces, the last one included, so the
        // trailing spaces are part of the expected text.
        assertEquals("#physics  #kinematics  ", text(activity.layoutBelowContainer, R.id.tvVideoTags));
        assertEquals("120 views", text(activity.layoutBelowContainer, R.id.tvViewCount));

        // The start time is taken before the click so the upper bound covers the whole played
        // span: after idling three seconds the stored seek time must exceed 1000 ms and not exceed
        // the uptime elapsed since playFrom, e.g. within (1000, 3000] if idling moves the clock
        // exactly 3000 ms.
        long playFrom = SystemClock.uptimeMillis();
        activity.findViewById(R.id.ivYoutubePlayPause).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The seek time is read back from VideoPlayingTimeDao for video 1, so the activity must
        // already have written it during the idle period, without being paused or destroyed.
        long stored = new VideoPlayingTimeDao(activity).getSeekTime(1);
        assertTrue(String.valueOf(stored), stored > 1000 && stored <= SystemClock.uptimeMillis() - playFrom);
    }

    @Test
    public void otherBatchVideosAreListedAndPlayOnTap() {
        PlayVideoLibraryActivity activity = open(1);
        LinearLayout rows = activity.findViewById(R.id.layoutBelowList);

        // Two rows are expected for the batch; titles and descriptions are cut short and end with
        // " ...", and the second row's description view is hidden.
        assertEquals(2, rows.getChildCount());
        assertEquals("Newton's laws of motion with solved exam ...", text(rows.getChildAt(0), R.id.tvVideoTitle));
        assertEquals("Every law with two solved examples and a short pra ...", text(rows.getChildAt(0), R.id.tvDesc));
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.tvDesc).getVisibility());

        // Tapping a row switches players in place: the ExoPlayer container shows, the YouTube
        // container hides and the YouTube player is marked released, and awaitStream("") confirms
        // clip.mp4 was fetched with no parameters.
        rows.getChildAt(0).performClick();
        Host.settle();

        assertEquals(View.VISIBLE, activity.layoutExoPlayerContainer.getVisibility());
        assertEquals(View.GONE, activity.layoutYoutubePlayerContainer.getVisibility());
        assertTrue(((YouTubePlayerView.Player) ReflectionHelpers.getField(activity, "mYouTubePlayer")).released);
        awaitStream("");
    }

    @Test
    public void vimeoPageResolvesToItsLastProgressiveStream() {
        // Video 3 is resolved through exactly one request to its config page, and the clip then
        // fetched carries q=720.
        open(3);
        assertEquals(1, server.requests("/vimeo.com/76979871/config").size());
        awaitStream("q=720");
    }

    @Test
    public void descriptionStartsCollapsedAndToggles() {
        PlayVideoLibraryActivity activity = open(2);
        View layoutDesc = activity.findViewById(R.id.layoutDesc);

        // The description starts hidden and each tap on the toggle flips it, so two taps return it
        // to GONE.
        assertEquals(View.GONE, layoutDesc.getVisibility());
        activity.findViewById(R.id.layoutDescToggle).performClick();
        assertEquals(View.VISIBLE, layoutDesc.getVisibility());
        activity.findViewById(R.id.layoutDescToggle).performClick();
        assertEquals(View.GONE, layoutDesc.getVisibility());
    }

    @Test
    public void failuresTellTheUser() {
        // An unknown id (99) shows the not-found toast and finishes the activity.
        PlayVideoLibraryActivity missing = open(99);
        assertEquals("ERROR: Video not found", ShadowToast.getTextOfLatestToast());
        assertTrue(missing.isFinishing());

        // Removing videoTitle from the third server video makes list loading fail part way: the
        // first row is still filled, the second row stays an empty layout, a toast reports the
        // failure and the activity stays open.
        server.array("videos").get(2).getAsJsonObject().remove("videoTitle");
        PlayVideoLibraryActivity untitled = open(1);
        LinearLayout rows = untitled.findViewById(R.id.layoutBelowList);
        assertEquals("Error : Failed to load videos", ShadowToast.getTextOfLatestToast());
        assertFalse(untitled.isFinishing());
        assertEquals("Newton's laws of motion with solved exam ...", text(rows.getChildAt(0), R.id.tvVideoTitle));
        assertEquals(0, ((LinearLayout) rows.getChildAt(1)).getChildCount());

        // With a blank key the activity shows the not-configured dialog and never creates a
        // YouTube player, so the field stays null.
        Host.config(server, "api_key_setting", "youtube_api_key", "");
        PlayVideoLibraryActivity noKey = open(1);
        assertEquals("Youtube player not configured", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, ReflectionHelpers.getField(noKey, "mYouTubePlayer"));
    }

    @Test
    public void backFinishesWith101() {
        PlayVideoLibraryActivity activity = open(2);
        // Back sets result code 101 and finishes the activity.
        activity.onBackPressed();
        assertEquals(101, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void libraryRefusesStaleAndForgedTokens() {
        Context context = RuntimeEnvironment.getApplication();
        UtilityService utilityService = new UtilityService(context);
        // The token check calls the library's playVideo endpoint directly, bypassing the activity;
        // params name student 501, the same user the valid token is made for.
        String url = PrefHelper.get(context).getVidLibUrl() + "/rest/student/playVideo";
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", 2);
        params.put("role", "student");
        params.put("studentId", 501);
        long now = System.currentTimeMillis();

        // Tokens come from generateVideoLibAccessToken with a timestamp, a user id, 1 and a role;
        // a valid one returns the video JSON, detected here by its "videoId":2 fragment.
        String fresh = utilityService.generateVideoLibAccessToken(now, 501, 1, "student");
        assertTrue(HttpUtil.send(context, url, "post", params, fresh).contains("\"videoId\":2"));
        // Each variant changes one input: user 502 against params naming 501, a timestamp
        // 10*60*1000 = 600000 ms (ten minutes) old, and a token with its last character altered;
        // all three must come back as errors.
        String otherUser = utilityService.generateVideoLibAccessToken(now, 502, 1, "student");
        assertTrue(HttpUtil.hasError(HttpUtil.send(context, url, "post", params, otherUser)));
        String stale = utilityService.generateVideoLibAccessToken(now - 10 * 60 * 1000, 501, 1, "student");
        assertTrue(HttpUtil.hasError(HttpUtil.send(context, url, "post", params, stale)));
        // The last character is flipped so the token always differs: a token ending "0" gets "1",
        // and any other ending is replaced by "0", e.g. "...a7" becomes "...a0".
        String forged = fresh.substring(0, fresh.length() - 1) + (fresh.endsWith("0") ? "1" : "0");
        assertTrue(HttpUtil.hasError(HttpUtil.send(context, url, "post", params, forged)));
    }
}
