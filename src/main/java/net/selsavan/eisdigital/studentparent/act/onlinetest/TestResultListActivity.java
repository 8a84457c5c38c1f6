/*
 * Points the shared record-list screen at the student's test results and supplies what differs
 * from other lists. These are the request URL, the record class, a name for the records, an
 * empty-list message and the adapter for the rows. The fetching, parsing and showing are left to
 * RecordListActivity.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.TestResultDtoRest;

import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.base.RecordListActivity;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.TestResultListAdapter;

/**
 * The student's online test results; a row opens the result.
 */
public class TestResultListActivity extends RecordListActivity<TestResultDtoRest> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Test Results");
    }

    @Override
    protected String recordsUrl() {
        // The path hangs off whichever EIS server UrlHelper resolves for this context.
        return UrlHelper.getEisUrl(context) + "/rest/student/getTestResults";
    }

    @Override
    protected Map<String, Object> recordsParams() {
        // Returns null rather than a map, so this screen adds no parameters of its own to the
        // request.
        return null;
    }

    @Override
    protected Class<TestResultDtoRest> recordClass() {
        return TestResultDtoRest.class;
    }

    @Override
    protected String recordsName() {
        return "results";
    }

    @Override
    protected String noRecordsMessage() {
        return "You have not taken any test yet";
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(List<TestResultDtoRest> results) {
        // The adapter gets the list the base class parsed into TestResultDtoRest records, so rows
        // show exactly what the server returned.
        return new TestResultListAdapter(context, results);
    }
}
