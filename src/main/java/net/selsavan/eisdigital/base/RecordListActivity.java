/*
 * Loads a list of records from the server and shows them, for subclasses that supply the URL,
 * parameters, record type, names and row adapter. onCreate builds the views and the loading
 * dialog, and onPostCreate starts FetchRecordsAsyncTask. The task posts the request off the main
 * thread and parses the reply back on it. A failed request or an empty list fills layoutNoRecords
 * with a title and message; otherwise that layout is hidden and the records go to the adapter the
 * subclass builds.
 */
package net.selsavan.eisdigital.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

/**
 * A screen of records the server lists: a loading dialog meanwhile, then one row each, or
 * a row telling why there are none.
 */
public abstract class RecordListActivity<T> extends AppCompatActivity {

    /**
     * This activity itself, used by the task for the dialog, HTTP call, preferences and message
     * rows.
     */
    protected Context context;
    public RecyclerView recyclerView;
    LinearLayout layoutNoRecords;
    protected CustomDialogWithMsg customDialogWithMsg;

    /** Their URL, and the parameters posted to it (may be null). */
    protected abstract String recordsUrl();

    /**
     * Called on the background thread inside doInBackground, so implementations must not touch
     * views.
     */
    protected abstract Map<String, Object> recordsParams();

    protected abstract Class<T> recordClass();

    /** What they are called, as in "Loading live classes...". */
    protected abstract String recordsName();

    /** Said when the server has none. */
    protected abstract String noRecordsMessage();

    /**
     * Only called on the main thread, and only with a non-empty list.
     */
    protected abstract RecyclerView.Adapter<?> adapterFor(List<T> records);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        context = this;
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        layoutNoRecords = findViewById(R.id.layoutNoRecords);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after the subclass's onCreate has finished, so the abstract methods the task calls
        // can rely on state the subclass set there. The fetch starts again whenever the activity
        // is recreated.
        new FetchRecordsAsyncTask().execute();
    }

    /**
     * Not static, so it reads the activity's fields and calls its abstract methods directly.
     */
    class FetchRecordsAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading " + recordsName() + "...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The stored session token goes with every request, so a logged-out user gets whatever
            // error the server returns for a missing token.
            return HttpUtil.send(context, recordsUrl(), "post", recordsParams(), PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            customDialogWithMsg.dismiss();
            // On error the raw result becomes the message under the "Failed to load …" title.
            if (HttpUtil.hasError(result)) {
                CommonService.addRecordNotFoundView(context, layoutNoRecords, result, "Failed to load " + recordsName());
                return;
            }
            List<T> records = JsonUtil.jsonToList(result, recordClass());
            if (records.isEmpty()) {
                CommonService.addRecordNotFoundView(context, layoutNoRecords, noRecordsMessage(),
                        recordsName().substring(0, 1).toUpperCase() + recordsName().substring(1) + " not available");
                return;
            }
            // Hides any message row a previous load may have left.
            layoutNoRecords.setVisibility(View.GONE);
            recyclerView.setAdapter(adapterFor(records));
        }
    }
}
