package net.selsavan.eisdigital.studentparent.act.onlinetest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.TestResultDtoRest;

import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.recycler.adapter.TestResultListAdapter;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

/**
 * The student's online test results; a row opens the result.
 */
public class TestResultListActivity extends AppCompatActivity {

    Context context;
    RecyclerView recyclerView;
    LinearLayout layoutNoRecords;
    CustomDialogWithMsg customDialogWithMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result_list);
        context = this;
        setTitle("Test Results");
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        recyclerView = findViewById(R.id.recyclerViewResults);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        layoutNoRecords = findViewById(R.id.layoutNoRecords);
        new FetchResultsAsyncTask().execute();
    }

    class FetchResultsAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading results...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/student/getTestResults", "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            customDialogWithMsg.dismiss();
            if (HttpUtil.hasError(result)) {
                CommonService.addRecordNotFoundView(context, layoutNoRecords, result, "Failed to load results");
                return;
            }
            List<TestResultDtoRest> results = JsonUtil.jsonToList(result, TestResultDtoRest.class);
            if (results.isEmpty()) {
                CommonService.addRecordNotFoundView(context, layoutNoRecords, "You have not taken any test yet", "Results not available");
                return;
            }
            layoutNoRecords.setVisibility(View.GONE);
            recyclerView.setAdapter(new TestResultListAdapter(context, results));
        }
    }
}
