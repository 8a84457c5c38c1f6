/*
 * Robolectric tests for DownloadListActivity, which lists a batch's study material uploads, and
 * for the LoadMoreOptions helper that drives its paging footer. open builds the intent from a
 * Batch deserialized from minimal JSON. It can also add a label taken from the stub server's
 * labels array. Rows are read by asking the ListView's adapter for views directly. The tests cover
 * pages of 20 with a "Load more" button and a footer, and search. They also cover the label tree
 * shown when topic-based material is on, and empty or failing responses shown as one message row.
 * Finally they cover downloads gated on the write permission, and non-downloadable files opened in
 * WebViewActivity or a photo popup.
 */
package net.selsavan.eisdigital.studentparent.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.stud.hib.Batch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.lms.act.WebViewActivity;
import net.selsavan.eisdigital.recycler.adapter.LoadMoreOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import stubserver.StubServer;

// tall enough for every row of a page, so a smooth scroll to the last row has nowhere to go
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

    /**
     * Created fresh per test. Its request log lets tests check the start offset of each page
     * request.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start("Student");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A null argument leaves that extra off. labelId is 1-based: label 1 is element 0 of the
     * server's "labels" array. The Batch gets only its batchId set.
     */
    private DownloadListActivity open(Integer batchId, Integer labelId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadListActivity.class);
        if (batchId != null)
            intent.putExtra("batch", new Gson().fromJson("{\"batchId\":" + batchId + "}", Batch.class));
        if (labelId != null)
            intent.putExtra("selectedLmsDto", new Gson().fromJson(server.array("labels").get(labelId - 1), LmsLabelDtoRest.class));
        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
        Host.settle();
        return activity;
    }

    /**
     * Passing null as convertView makes the adapter inflate a fresh row, so any position can be
     * read whether or not it is on screen. Any side effect of getView still happens.
     */
    private static View row(DownloadListActivity activity, int position) {
        return activity.listView.getAdapter().getView(position, null, activity.listView);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The "out of total" text sits outside the list rows, so it is found from the window's decor
     * view.
     */
    private static String footer(DownloadListActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.eis_tvOutOfTotalMsg);
    }

    @Test
    public void pagesThroughTheBatch() {
        DownloadListActivity activity = open(11, null);
        View loadMore = activity.findViewById(R.id.eis_btnLoadMore);

        // Batch 11 fills a whole first page of 20 rows. The second line joins the batch name and
        // the upload date.
        assertEquals(20, activity.listView.getAdapter().getCount());
        assertEquals("Kinematics notes", text(row(activity, 0), R.id.firstLine));
        assertEquals("JEE 2027 A, 01/12/2026", text(row(activity, 0), R.id.secondLine));
        assertEquals("1-20", footer(activity));
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        // Only called for its side effect: binding the last row of the page (index 19) is what
        // reveals the load-more layout.
        row(activity, 19);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.eis_loadMoreLayout).getVisibility());

        // Called directly with the button as its View. The second page brings 5 rows, giving 20 +
        // 5 = 25. Because that page is shorter than 20, the button turns invisible.
        activity.loadMoreData(loadMore);
        Host.settle();

        assertEquals(25, activity.listView.getAdapter().getCount());
        assertEquals("Daily practice paper 20", text(row(activity, 24), R.id.firstLine));
        assertEquals("1-25", footer(activity));
        assertEquals(View.INVISIBLE, loadMore.getVisibility());
        // Index 1 is the second request, the load-more one, which asks for the page starting at
        // offset 20.
        assertTrue(server.requests("listUploadBatchData").get(1).contains("start=20"));
        assertEquals(View.GONE, activity.layoutSearchLabel.getVisibility());

        // a search from the button starts at the first page of the matches, "Load more" goes on through them
        activity.etSearch.setText("notes");
        ((ViewGroup) activity.etSearch.getParent()).getChildAt(1).performClick();
        Host.settle();
        assertEquals(20, activity.listView.getAdapter().getCount());
        assertEquals("Laws of motion worksheet", text(row(activity, 1), R.id.firstLine));
        assertEquals("1-20", footer(activity));
        activity.loadMoreData(loadMore);
        Host.settle();
        assertEquals(23, activity.listView.getAdapter().getCount());
        assertEquals("1-23", footer(activity));
        // Index 3 is the fourth request (first page, load more, search, then this one). It pages
        // through the matches from offset 20, giving 20 + 3 = 23 rows.
        assertTrue(server.requests("listUploadBatchData").get(3).contains("start=20"));
    }

    @Test
    public void emptyBatchAndFailingServerShowOneRow() {
        // Batch 13 has no uploads. Instead of an empty list, the adapter holds one Map item
        // carrying the "message" text.
        ListAdapter empty = open(13, null).listView.getAdapter();
        assertEquals(1, empty.getCount());
        assertEquals("There are no records available for your batch.", ((Map) empty.getItem(0)).get("message"));

        // Stopping the server makes the next load fail to connect. The failure is still shown as
        // one row, with a title and a message. tearDown then calls stop on this server again.
        server.stop();
        ListAdapter failed = open(11, null).listView.getAdapter();
        assertEquals("Sorry! Having trouble finding records", ((Map) failed.getItem(0)).get("title"));
        assertEquals("ERROR: Unable to connect server.", ((Map) failed.getItem(0)).get("message"));
    }

    @Test
    public void browsesLabelsThenUploadsAndSearches() {
        // With topic-based material switched on, the top level lists the batch's two labels
        // instead of uploads.
        Host.config(server, "lms_module_setting", "allow_study_material_topic_based", "true");
        DownloadListActivity top = open(11, null);
        assertEquals(2, top.listView.getAdapter().getCount());
        assertEquals("Physics", text(row(top, 0), R.id.tvLabelName));
        // A label row reopens this same activity one level down. The chosen label and the batch
        // travel as serializable extras.
        row(top, 0).performClick();
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Integer.valueOf(1), ((LmsLabelDtoRest) next.getSerializableExtra("selectedLmsDto")).getLmsLabelId());
        assertEquals(Integer.valueOf(11), ((Batch) next.getSerializableExtra("batch")).getBatchId());

        DownloadListActivity physics = open(11, 1);
        // A label's page shows its own name in the header. Child label rows show their parent's
        // name.
        assertEquals("Physics", text(physics.getWindow().getDecorView(), R.id.selectedLabelName));
        assertEquals("Optics", text(row(physics, 1), R.id.tvLabelName));
        assertEquals("Physics", text(row(physics, 1), R.id.tvLabelParent));

        DownloadListActivity mechanics = open(11, 2);
        assertEquals(3, mechanics.listView.getAdapter().getCount());
        // The main looper is idled before searchMenuItem is read, so the menu item is in its final
        // visible state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mechanics.searchMenuItem.isVisible());
        assertEquals(View.GONE, mechanics.layoutSearchLabel.getVisibility());
        // Opening search swaps the menu item for the inline search layout.
        mechanics.onOptionsItemSelected(mechanics.searchMenuItem);
        assertFalse(mechanics.searchMenuItem.isVisible());
        assertEquals(View.VISIBLE, mechanics.layoutSearchLabel.getVisibility());

        // Matching ignores case: "WORKSHEET" finds "Laws of motion worksheet".
        // loadDownloadItems(null) runs the search with no clicked view.
        mechanics.etSearch.setText("WORKSHEET");
        mechanics.loadDownloadItems(null);
        Host.settle();
        assertEquals(1, mechanics.listView.getAdapter().getCount());
        assertEquals("Laws of motion worksheet", text(row(mechanics, 0), R.id.firstLine));

        // A search with no matches gives its own message row. The search layout stays visible so
        // the query can be changed.
        mechanics.etSearch.setText("nothing like this");
        mechanics.loadDownloadItems(null);
        Host.settle();
        assertEquals("Records not found, related to search criteria", ((Map) mechanics.listView.getAdapter().getItem(0)).get("message"));
        assertEquals(View.VISIBLE, mechanics.layoutSearchLabel.getVisibility());
    }

    @Test
    public void downloadsOnceWriteIsGranted() {
        DownloadListActivity activity = open(11, null);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));

        // Row 4's download button asks for the write permission (code 1) before anything is
        // enqueued.
        row(activity, 4).findViewById(R.id.imageButtonDownload).performClick();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(0, downloads.getRequestCount());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(server.url() + "/uploads/INST1/notes.pdf", shadowOf(downloads.getRequest(0)).getUri().toString());
        // The title is the file name from the upload's path.
        assertEquals("notes.pdf", shadowOf(downloads.getRequest(0)).getTitle().toString());

        // Clicking row 2's body opens a dialog with the item's description. Its download icon
        // enqueues a second request with no new permission prompt, because the permission is
        // already granted.
        row(activity, 2).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Solve questions 1 to 10 before Friday.", text(dialog.getWindow().getDecorView(), R.id.textView));
        dialog.findViewById(R.id.imgDownload).performClick();
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void notDownloadableFilesOpenInViewers() {
        DownloadListActivity activity = open(11, null);

        // Row 0 is not downloadable, so clicking it opens the file's URL in WebViewActivity
        // instead.
        row(activity, 0).performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(server.url() + "/uploads/INST1/notes.pdf", pdf.getStringExtra("url"));

        // For an image upload, the button shows a full-size photo popup. After settling, the image
        // is fetched from the server exactly once.
        row(activity, 1).findViewById(R.id.imageButtonDownload).performClick();
        assertNotNull(activity.photoFullPopupWindow);
        assertTrue(activity.photoFullPopupWindow.isShowing());
        Host.settle();
        assertEquals(1, server.requests("/uploads/INST1/photo.png").size());
    }

    @Test
    public void footerAndScrollRules() {
        DownloadListActivity activity = open(13, null);
        // Built on the activity, so the footer text it sets lands in the activity's
        // eis_tvOutOfTotalMsg view.
        LoadMoreOptions options = new LoadMoreOptions(activity);

        // The cases checked: (20, 40, 57) gives "1-40 of 57" and returns true; (20, 37, 0) gives
        // "1-37" and returns false; (20, 0, 0) returns true.
        assertTrue(options.setFooterMsgLimit(20, 40, 57));
        assertEquals("1-40 of 57", footer(activity));
        assertFalse(options.setFooterMsgLimit(20, 37, 0));
        assertEquals("1-37", footer(activity));
        assertTrue(options.setFooterMsgLimit(20, 0, 0));

        List<Integer> scrolled = new ArrayList<>();
        // Records the requested positions instead of scrolling, so the computed targets can be
        // compared.
        RecyclerView recyclerView = new RecyclerView(RuntimeEnvironment.getApplication()) {
            @Override
            public void smoothScrollToPosition(int position) {
                scrolled.add(position);
            }
        };
        // Each call targets the first row of the last page: 45 rows gives (45-1)/20*20 = 40, 40
        // gives 20, and 10 gives 0.
        options.setScrollToPosition(20, 45, recyclerView);
        options.setScrollToPosition(20, 40, recyclerView);
        options.setScrollToPosition(20, 10, recyclerView);
        // The looper is idled for 50 ms before checking, so that scrolls posted with a short delay
        // have also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(List.of(40, 20, 0), scrolled);
    }
}
