package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.revision;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
 * Hosts the revision grid of a finished test (extra "testId"): each question coloured by its
 * result, one section at a time.
 */
public class SectionRevisionActivity extends AppCompatActivity {

    Context context;
    FragmentSectionRevisionQuestionsDetail fragment;
    JSONObject test;
    JSONArray sections;
    int currentSection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        context = this;
        fragment = new FragmentSectionRevisionQuestionsDetail();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow();
        new LoadRevisionAsyncTask(getIntent().getIntExtra("testId", 0)).execute();
    }

    class LoadRevisionAsyncTask extends AsyncTask<Void, Void, String> {
        int testId;

        LoadRevisionAsyncTask(int testId) {
            this.testId = testId;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("testId", testId);
            return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/student/getTestRevision", "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (HttpUtil.hasError(result))
                    throw new Exception(result);
                test = new JSONObject(result);
                sections = test.getJSONArray("sections");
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
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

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
                JSONObject question = questions.getJSONObject(i);
                final int questionId = question.getInt("questionId");
                View buttonView = getLayoutInflater().inflate(R.layout.layout_question_button, null);
                buttonView.setId(questionId);
                Button btnQuesNo = buttonView.findViewById(R.id.btnQuesNo);
                btnQuesNo.setText(question.getString("questionNo"));
                btnQuesNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.removeAllBtnSelectedBorder();
                        fragment.setBtnSelectedBorder(questionId);
                    }
                });
                fragment.addQuestionButtons(buttonView);
                fragment.setBtnColor(questionId, ContextCompat.getColor(context, resultColor(question.optString("result"))), ContextCompat.getColor(context, R.color.white));
            }
            fragment.enablePrevSectionBtn(index > 0);
            fragment.enableNextSectionBtn(index < sections.length() - 1);
        } catch (JSONException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * correct, wrong, or anything else (not attempted).
     */
    static int resultColor(String result) {
        if (result.equals("correct"))
            return R.color.result_correct;
        if (result.equals("wrong"))
            return R.color.result_wrong;
        return R.color.result_not_attempted;
    }
}
