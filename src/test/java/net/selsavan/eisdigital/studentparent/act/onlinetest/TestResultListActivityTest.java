/*
 * Tests that TestResultListActivity lists test results from the stub server in a RecyclerView.
 * Each row shows the test name, date, percentage, mode and a day/month badge. A second test checks
 * that DateUtility.theMonth takes a zero-based month number. Rows are created and bound by hand,
 * so each position can be checked without depending on layout.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.DateUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TestResultListActivityTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.start("Student");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowResultsAndOpenThem() {
        TestResultListActivity activity = Robolectric.buildActivity(TestResultListActivity.class).setup().get();
        Host.settle();
        RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
        assertEquals(2, adapter.getItemCount());

        // Both rows use view type 0. Each holder is bound to one position and then read back.
        RecyclerView.ViewHolder first = adapter.createViewHolder(activity.recyclerView, 0);
        adapter.bindViewHolder(first, 0);
        assertEquals("JEE Mock Test 1", text(first.itemView, R.id.firstLine));
        assertEquals("05/03/2026", text(first.itemView, R.id.secondLine));
        // The percentage is shown with its decimal and a % sign.
        assertEquals("72.5%", text(first.itemView, R.id.percentage));
        assertEquals("Online", text(first.itemView, R.id.tvTestMode));
        // 05/03/2026 becomes a two-digit day "05" and the short month "Mar".
        assertEquals("05", text(first.itemView, R.id.textViewDay));
        assertEquals("Mar", text(first.itemView, R.id.textViewMonth));

        RecyclerView.ViewHolder second = adapter.createViewHolder(activity.recyclerView, 0);
        adapter.bindViewHolder(second, 1);
        // A result without a percentage shows "N/A" instead of a number.
        assertEquals("N/A", text(second.itemView, R.id.percentage));
        assertEquals("Nov", text(second.itemView, R.id.textViewMonth));

        first.itemView.performClick();
        // Clicking a result shows a toast instead of opening a details screen.
        assertEquals("Test result details is not part of this app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void monthsCountFromZero() {
        // Months count from zero, so 0 is "Jan" and 11 is "Dec". A date's month must be passed in
        // that form.
        assertEquals("Jan", DateUtility.theMonth(0));
        assertEquals("Dec", DateUtility.theMonth(11));
    }
}
