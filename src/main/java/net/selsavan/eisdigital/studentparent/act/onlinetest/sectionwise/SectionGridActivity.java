/*
 * Loads a test's sections over HTTP in the background once the activity is created, keeps the
 * parsed test and sections, and shows one section at a time through the subclass's showSection.
 * Subclasses supply the path, the two arrow views and the loading and failure reactions. The flow
 * is onCreate, then onPostCreate, then LoadTestAsyncTask. On success, onLoaded runs, the arrows
 * are wired and selectSection(0) follows. A failure at any step ends in onLoadFailed.
 * currentSection is shared state that the arrow handlers and selectSection keep, and that
 * subclasses read.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;

/**
 * What the hosts of the section-wise grids share: the test of extra "testId" with its sections,
 * loaded from the server, and one section shown at a time, the arrows switching between them.
 */
public abstract class SectionGridActivity extends AppCompatActivity {

    /**
     * Set in onCreate to the activity itself so that anonymous listeners and the async task can
     * use it as a Context.
     */
    protected Context context;
    /**
     * The whole parsed response; only set after a successful load, so it is null while loading.
     */
    protected JSONObject test;
    protected JSONArray sections;
    /**
     * Index into sections of the section on screen; starts at 0 and is only changed by
     * selectSection.
     */
    protected int currentSection;

    /** Where the test is loaded from, under the EIS server. */
    protected abstract String testPath();

    protected abstract ImageView previousArrow();

    protected abstract ImageView nextArrow();

    protected abstract void showSection(int index) throws JSONException;

    protected abstract void onLoadFailed(String message);

    /** A section that cannot be shown; by default, as a test that cannot be loaded. */
    protected void onSectionFailed(String message) {
        // The default routes section failures to the load-failure handler; a subclass overrides
        // this to react differently.
        onLoadFailed(message);
    }

    protected void onLoading() {
    }

    protected void onLoaded() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        context = this;
    }

    /**
     * The test is loaded once the host's fragment has its view, so that it can show the loading.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A missing "testId" extra yields 0, which is still sent to the server as the id.
        new LoadTestAsyncTask(getIntent().getIntExtra("testId", 0)).execute();
    }

    class LoadTestAsyncTask extends AsyncTask<Void, Void, String> {
        int testId;

        LoadTestAsyncTask(int testId) {
            this.testId = testId;
        }

        @Override
        protected void onPreExecute() {
            onLoading();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The request body has the single "testId" field.
            Map<String, Object> params = new HashMap<>();
            params.put("testId", testId);
            // Runs off the main thread, posting with the stored access token; the raw response
            // text goes to onPostExecute.
            return HttpUtil.send(context, UrlHelper.getEisUrl(context) + testPath(), "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An error response is turned into an exception so the catch below handles it
                // together with parse failures.
                if (HttpUtil.hasError(result))
                    throw new Exception(result);
                test = new JSONObject(result);
                // A response without a "sections" array throws JSONException here and goes to
                // onLoadFailed.
                sections = test.getJSONArray("sections");
                onLoaded();
                // The arrows get their listeners only after a successful load, so tapping them
                // before that does nothing from this class.
                previousArrow().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentSection > 0)
                            selectSection(currentSection - 1);
                    }
                });
                nextArrow().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Bounds the index at the last section: with 3 sections, next from index 2
                        // is ignored.
                        if (currentSection < sections.length() - 1)
                            selectSection(currentSection + 1);
                    }
                });
                // With an empty sections array, showSection(0) throws JSONException and ends in
                // onSectionFailed instead.
                selectSection(0);
            } catch (Exception e) {
                // This also catches exceptions thrown by onLoaded and by the arrow getters, not
                // just server and JSON errors.
                onLoadFailed(e.getMessage());
            }
        }
    }

    protected void selectSection(int index) {
        try {
            // The index is stored before showSection runs, so after a failed show currentSection
            // still names the section that failed.
            currentSection = index;
            showSection(index);
        } catch (JSONException e) {
            onSectionFailed(e.getMessage());
        }
    }

    /**
     * A question's button view: a layout whose id is the question's, holding btnQuesNo with its
     * number, which onTap handles.
     */
    protected View questionButton(JSONObject question, View.OnClickListener onTap) throws JSONException {
        // Inflating with no parent drops the layout's own root layout params; the container the
        // view is added to supplies them.
        View buttonView = getLayoutInflater().inflate(R.layout.layout_question_button, null);
        // The view id becomes the questionId, so later lookups by that id find this button's view.
        buttonView.setId(question.getInt("questionId"));
        Button btnQuesNo = buttonView.findViewById(R.id.btnQuesNo);
        btnQuesNo.setText(question.getString("questionNo"));
        btnQuesNo.setOnClickListener(onTap);
        return buttonView;
    }
}
