/*
 * Fills RecordListActivity's hooks for live classes. These are the list URL under the role's REST
 * base, the onlyMine flag sent as a parameter, the record class used to parse the response, the
 * name and empty-list message shown, and the adapter that draws the rows.
 */
package net.selsavan.eisdigital.livestream;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.base.RecordListActivity;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LiveStreamListAdapter;

/**
 * The institute's live classes, or with extra "onlyMine" the user's own; a row opens the class.
 */
public class LiveStreamListActivity extends RecordListActivity<LiveStreamingDto> {

    boolean onlyMine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means false, which lists all of the institute's classes. The title
        // follows the same flag.
        onlyMine = getIntent().getBooleanExtra("onlyMine", false);
        setTitle(onlyMine ? "My Live Classes" : "Live Classes");
    }

    @Override
    protected String recordsUrl() {
        return UrlHelper.getEisRestUrlWithRole(context) + "/listLiveStreaming";
    }

    @Override
    protected Map<String, Object> recordsParams() {
        Map<String, Object> params = new HashMap<>();
        // Sent with the request, so the server does the filtering; the returned list is not
        // filtered here.
        params.put("onlyMine", onlyMine);
        return params;
    }

    @Override
    protected Class<LiveStreamingDto> recordClass() {
        return LiveStreamingDto.class;
    }

    @Override
    protected String recordsName() {
        return "live classes";
    }

    @Override
    protected String noRecordsMessage() {
        return "No live classes are scheduled";
    }

    @Override
    protected RecyclerView.Adapter<?> adapterFor(List<LiveStreamingDto> liveStreams) {
        // Passes the base class's shared dialog down to the adapter for the rows to use.
        return new LiveStreamListAdapter(context, liveStreams, customDialogWithMsg);
    }
}
