/*
 * Robolectric tests that drive PlayLmsVideoActivity1 against a stub server, which is started fresh
 * for each test under a "Student" login. Each test builds the activity from an Intent carrying
 * lecture and video extras, runs its whole lifecycle and then settles. It then checks four things:
 * the lecture's item rows, the like and bookmark icons, the likeBookmarks record the server
 * stored, and the intents, permission requests and downloads the activity issued. Video switching
 * is tested by starting the intent the activity recorded as a new activity. This means like and
 * bookmark state has to travel through the server and the extras, not through shared Java objects.
 */
package net.selsavan.eisdigital.lms.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayLmsVideoActivity1Test {

    /**
     * Created anew in setUp and stopped in tearDown. Its requests() and data show what the
     * activity fetched and what it wrote.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        // MediaCodecUtil keeps decoder lookups in a static cache. Clearing it makes each test
        // query decoders afresh instead of reusing what an earlier test found.
        MediaCodecUtil.clearDecoderInfoCache();
        // Started before any activity is built, because every activity under test loads its
        // content from this server during setup.
        server = Host.start("Student");
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next test's server starts with fresh data and an empty
        // request log.
        server.stop();
    }

    /**
     * videoId is always 2, with isLike true and isBookmark false, so video two opens with a filled
     * like icon and an outline bookmark icon. lectureId picks whose items are listed, and
     * subscribedAndFree decides whether video rows may switch videos.
     */
    private PlayLmsVideoActivity1 open(int lectureId, boolean subscribedAndFree) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayLmsVideoActivity1.class)
                .putExtra("videoId", 2).putExtra("lmsLectureId", lectureId)
                .putExtra("isLike", true).putExtra("isBookmark", false)
                .putExtra("lectureSubscribedAndFree", subscribedAndFree).putExtra("leftCount", "2 watches left");
        return start(intent);
    }

    /**
     * setup() runs create, start, resume and visible. Host.settle follows before anything is
     * asserted. switchTo reuses this method for intents the activity started itself, so the
     * chained activity receives exactly the extras its predecessor wrote.
     */
    private static PlayLmsVideoActivity1 start(Intent intent) {
        PlayLmsVideoActivity1 activity = Robolectric.buildActivity(PlayLmsVideoActivity1.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * Throws ClassCastException if the id is not a TextView in that view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void playsLectureVideoWithItsItemsAndLikes() {
        PlayLmsVideoActivity1 activity = open(7, true);
        LinearLayout rows = activity.findViewById(R.id.layoutBelowList);

        assertEquals(View.VISIBLE, activity.layoutExoPlayerContainer.getVisibility());
        // The player fetches the clip on its own schedule, so the test waits for the server to log
        // a request for the media file instead of asserting at once.
        Host.await(() -> !server.requests("/videolib_uploads/videos/clip.mp4").isEmpty());
        // Lecture 7 is expected to list three items in this order: the other video, the current
        // video marked "Now playing", and the notes.
        assertEquals(3, rows.getChildCount());
        assertEquals("Video", text(rows.getChildAt(0), R.id.tvDataType));
        assertEquals("Now playing", text(rows.getChildAt(1), R.id.tvDataType));
        assertEquals("Notes", text(rows.getChildAt(2), R.id.tvDataType));
        assertEquals("2 watches left", text(activity.layoutBelowContainer, R.id.tvLeftCount));

        ImageView ivLike = activity.findViewById(R.id.ivLike);
        // getCreatedFromResId reports which drawable resource built the icon. That is how icon
        // state is compared, since drawables themselves cannot be compared.
        assertEquals(R.drawable.ic_like_filled_24dp, shadowOf(ivLike.getDrawable()).getCreatedFromResId());
        // Toggling like off flips the icon to outline and stores like:false under the key
        // lectureId/video/videoId, here "7/video/2".
        ivLike.performClick();
        Host.settle();
        assertEquals(R.drawable.ic_like_outline_24dp, shadowOf(ivLike.getDrawable()).getCreatedFromResId());
        assertEquals("{\"like\":false}", server.data.getAsJsonObject("likeBookmarks").get("7/video/2").toString());
        // The bookmark click is expected to add bookmark:true to the same record while keeping the
        // like:false written just before.
        activity.findViewById(R.id.ivBookmark).performClick();
        Host.settle();
        assertEquals("{\"like\":false,\"bookmark\":true}", server.data.getAsJsonObject("likeBookmarks").get("7/video/2").toString());
    }

    @Test
    public void noteRowDownloadsOnceWriteIsGranted() {
        PlayLmsVideoActivity1 activity = open(7, true);
        ((LinearLayout) activity.findViewById(R.id.layoutBelowList)).getChildAt(2).performClick();
        // Clicking the notes row (index 2) asks for permission with request code 1 instead of
        // downloading straight away.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Robolectric never answers a permission request by itself. So the test grants the
        // permission on the application shadow and then calls the result callback by hand, with
        // the same request code 1.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // The shadow DownloadManager records each enqueued request. The notes download is expected
        // to use the server URL plus the file path, with the item's name as its title.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(server.url() + "/uploads/INST1/notes.pdf", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals("Chapter notes", shadowOf(downloads.getRequest(0)).getTitle().toString());
    }

    private static void assertIcons(PlayLmsVideoActivity1 activity, int like, int bookmark) {
        assertEquals(like, shadowOf(((ImageView) activity.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId());
        assertEquals(bookmark, shadowOf(((ImageView) activity.findViewById(R.id.ivBookmark)).getDrawable()).getCreatedFromResId());
    }

    /**
     * Clicks a row, then builds whatever activity that click started, so switches can be chained.
     * The result is only meaningful if the click actually started an activity.
     */
    private static PlayLmsVideoActivity1 switchTo(PlayLmsVideoActivity1 activity, int row) {
        ((LinearLayout) activity.findViewById(R.id.layoutBelowList)).getChildAt(row).performClick();
        return start(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoRowSwitchesOnlyForASubscribedLectureWithThatVideosLikes() {
        // An unsubscribed lecture must refuse to switch videos: it shows a toast and starts
        // nothing.
        PlayLmsVideoActivity1 locked = open(7, false);
        ((LinearLayout) locked.findViewById(R.id.layoutBelowList)).getChildAt(0).performClick();
        assertEquals("Subscribe to this lecture to watch its videos", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(locked).getNextStartedActivity());

        PlayLmsVideoActivity1 videoTwo = open(7, true);
        // Video two is bookmarked before switching away, so the later return to video two can show
        // whether that bookmark persisted.
        videoTwo.findViewById(R.id.ivBookmark).performClick();
        Host.settle();
        ((LinearLayout) videoTwo.findViewById(R.id.layoutBelowList)).getChildAt(0).performClick();
        // On video two's page, row 0 leads to video one. The intent carries videoId 1 as a
        // serialized Integer and passes leftCount on unchanged, and the current activity finishes
        // instead of staying underneath.
        Intent next = shadowOf(videoTwo).getNextStartedActivity();
        assertEquals(Integer.valueOf(1), next.getSerializableExtra("videoId"));
        assertEquals("2 watches left", next.getStringExtra("leftCount"));
        assertTrue(videoTwo.isFinishing());

        PlayLmsVideoActivity1 videoOne = start(next);
        // Video one opens with both icons outline, independent of video two's state.
        assertIcons(videoOne, R.drawable.ic_like_outline_24dp, R.drawable.ic_bookmark_outline_24dp);
        videoOne.findViewById(R.id.ivLike).performClick();
        Host.settle();
        // On video one's page, row 1 leads back to video two. It now shows the bookmark set
        // earlier and no like, even though open first passed isLike true.
        PlayLmsVideoActivity1 back = switchTo(videoOne, 1);
        assertIcons(back, R.drawable.ic_like_outline_24dp, R.drawable.ic_bookmark_filled_24dp);
        // Row 0 from video two's page returns to video one, which shows the like set before
        // leaving it.
        assertIcons(switchTo(back, 0), R.drawable.ic_like_filled_24dp, R.drawable.ic_bookmark_outline_24dp);
    }

    @Test
    public void lectureWithoutItemsSaysSo() {
        PlayLmsVideoActivity1 activity = open(8, true);
        // Lecture 8 has no items, so the list holds a single message row whose text is in
        // android.R.id.text2.
        assertEquals("There are no records found in this lecture", text(activity.findViewById(R.id.layoutBelowList), android.R.id.text2));
    }
}
