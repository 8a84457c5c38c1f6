package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.starttest;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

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
 * Hosts the question grid of a test (extra "testId"): loads its sections and questions, shows one
 * section at a time with its counters, and tracks the questions the student opens.
 */
public class SectionWiseTestActivity extends AppCompatActivity {

    Context context;
    FragmentSectionWiseQuestionsDetail fragment;
    String[] answerStatus;
    JSONObject test;
    JSONArray sections;
    int currentSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        context = this;
        answerStatus = getResources().getStringArray(R.array.answerStatus);
        fragment = new FragmentSectionWiseQuestionsDetail();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow();
        new LoadTestAsyncTask(getIntent().getIntExtra("testId", 0)).execute();
    }

    class LoadTestAsyncTask extends AsyncTask<Void, Void, String> {
        int testId;

        LoadTestAsyncTask(int testId) {
            this.testId = testId;
        }

        @Override
        protected void onPreExecute() {
            fragment.showLoading(true, "Loading questions...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("testId", testId);
            return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/student/getTestSections", "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (HttpUtil.hasError(result))
                    throw new Exception(result);
                test = new JSONObject(result);
                sections = test.getJSONArray("sections");
                fragment.showLoading(false, "");
                fragment.ivPrevSection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentSection > 0)
                            showSection(currentSection - 1);
                    }
                });
                fragment.ivNextSection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentSection < sections.length() - 1)
                            showSection(currentSection + 1);
                    }
                });
                showSection(0);
            } catch (Exception e) {
                fragment.showLoading(true, e.getMessage());
            }
        }
    }

    /**
     * A locked section's questions show, but can no longer be opened.
     */
    void showSection(int index) {
        try {
            currentSection = index;
            JSONObject section = sections.getJSONObject(index);
            fragment.setTestName(test.getString("testName"));
            fragment.setSectionName(section.getString("sectionName"));
            fragment.setSubSectionName(section.optString("subSectionName"));
            fragment.removeAllQuestionButtons();
            JSONArray questions = section.getJSONArray("questions");
            for (int i = 0; i < questions.length(); i++) {
                final JSONObject question = questions.getJSONObject(i);
                final int questionId = question.getInt("questionId");
                View buttonView = getLayoutInflater().inflate(R.layout.layout_question_button, null);
                buttonView.setId(questionId);
                Button btnQuesNo = buttonView.findViewById(R.id.btnQuesNo);
                btnQuesNo.setText(question.getString("questionNo"));
                btnQuesNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openQuestion(question, questionId);
                    }
                });
                fragment.addQuestionButtons(buttonView);
                fragment.setBtnColorByStatus(questionId, question.getString("status"));
                if (section.optBoolean("locked"))
                    fragment.removeBtnListener(questionId);
            }
            showCounters();
            fragment.enablePrevSectionBtn(index > 0);
            fragment.enableNextSectionBtn(index < sections.length() - 1);
        } catch (JSONException e) {
            fragment.showLoading(true, e.getMessage());
        }
    }

    /**
     * The opened question gets the border; a question not visited before becomes not answered.
     */
    void openQuestion(JSONObject question, int questionId) {
        fragment.removeAllBtnSelectedBorder();
        fragment.setBtnSelectedBorder(questionId);
        if (question.optString("status").equals(answerStatus[0])) {
            try {
                question.put("status", answerStatus[1]);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            fragment.setBtnColorByStatus(questionId, answerStatus[1]);
            showCounters();
        }
    }

    private void showCounters() {
        int[] counts = new int[answerStatus.length];
        JSONArray questions = sections.optJSONObject(currentSection).optJSONArray("questions");
        for (int i = 0; i < questions.length(); i++)
            for (int s = 0; s < answerStatus.length; s++)
                if (answerStatus[s].equals(questions.optJSONObject(i).optString("status")))
                    counts[s]++;
        fragment.setAnswerStatusToView(counts[2], counts[1], counts[0], counts[3], counts[4]);
    }
}
