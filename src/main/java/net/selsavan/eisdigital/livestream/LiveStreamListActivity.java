package net.selsavan.eisdigital.livestream;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.livestream.dto.LiveStreamingDto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.LiveStreamListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

/**
 * The institute's live classes, or with extra "onlyMine" the user's own; a row opens the class.
 */
public class LiveStreamListActivity extends AppCompatActivity {

    Context context;
    boolean onlyMine;
    RecyclerView recyclerView;
    LinearLayout layoutNoRecords;
    CustomDialogWithMsg customDialogWithMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream_list);
        context = this;
        onlyMine = getIntent().getBooleanExtra("onlyMine", false);
        setTitle(onlyMine ? "My Live Classes" : "Live Classes");
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        recyclerView = findViewById(R.id.recyclerViewLiveStreams);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        layoutNoRecords = findViewById(R.id.layoutNoRecords);
        new FetchLiveStreamsAsyncTask().execute();
    }

    class FetchLiveStreamsAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading live classes...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("onlyMine", onlyMine);
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/listLiveStreaming", "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            customDialogWithMsg.dismiss();
            if (HttpUtil.hasError(result)) {
                CommonService.addRecordNotFoundView(context, layoutNoRecords, result, "Failed to load live classes");
                return;
            }
            List<LiveStreamingDto> liveStreams = JsonUtil.jsonToList(result, LiveStreamingDto.class);
            if (liveStreams.isEmpty()) {
                CommonService.addRecordNotFoundView(context, layoutNoRecords, "No live classes are scheduled", "Live classes not available");
                return;
            }
            layoutNoRecords.setVisibility(View.GONE);
            recyclerView.setAdapter(new LiveStreamListAdapter(context, liveStreams, customDialogWithMsg));
        }
    }
}
