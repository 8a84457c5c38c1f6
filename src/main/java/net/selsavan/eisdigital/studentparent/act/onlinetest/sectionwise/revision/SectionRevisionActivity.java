/*
 * Shows a finished test's questions section by section, colouring each button by its "result"
 * field. It requests the revision path of the server and renders into
 * FragmentSectionRevisionQuestionsDetail. A failed load closes the screen with a toast. A failed
 * section only shows a toast and leaves the screen open.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.revision;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.SectionGridActivity;

/**
 * Hosts the revision grid of a finished test (extra "testId"): each question coloured by its
 * result, one section at a time.
 */
public class SectionRevisionActivity extends SectionGridActivity {

    FragmentSectionRevisionQuestionsDetail fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = new FragmentSectionRevisionQuestionsDetail();
        // commitNow runs the transaction at once rather than later, so the fragment is attached
        // before onPostCreate starts the load and the arrow getters use its fields.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow();
    }

    @Override
    protected String testPath() {
        return "/rest/student/getTestRevision";
    }

    @Override
    protected ImageView previousArrow() {
        return fragment.ivPrevSection;
    }

    @Override
    protected ImageView nextArrow() {
        return fragment.ivNextSection;
    }

    @Override
    protected void onLoadFailed(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        // Closing the screen leaves nothing half-loaded on display after a failed load.
        finish();
    }

    @Override
    protected void onSectionFailed(String message) {
        // Unlike a load failure, the screen stays open so the student can move to another section.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void showSection(int index) throws JSONException {
        JSONObject section = sections.getJSONObject(index);
        fragment.setTestName(test.getString("testName"));
        fragment.setSectionName(section.getString("sectionName"));
        // optString gives "" when the section has no sub-section name.
        fragment.setSubSectionName(section.optString("subSectionName"));
        // Buttons of the previous section are cleared first, so switching sections does not pile
        // up buttons.
        fragment.removeAllQuestionButtons();
        JSONArray questions = section.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = questions.getJSONObject(i);
            // Copied into a final local so the click listener of this button keeps its own id.
            final int questionId = question.getInt("questionId");
            fragment.addQuestionButtons(questionButton(question, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.removeAllBtnSelectedBorder();
                    fragment.setBtnSelectedBorder(questionId);
                }
            }));
            // optString yields "" for a missing result, which resultColor treats as not attempted.
            // The second colour is always white.
            fragment.setBtnColor(questionId, ContextCompat.getColor(context, resultColor(question.optString("result"))), ContextCompat.getColor(context, R.color.white));
        }
        // Arrows are enabled only where a neighbour exists: section 0 of 3 gets next but not
        // previous.
        fragment.enablePrevSectionBtn(index > 0);
        fragment.enableNextSectionBtn(index < sections.length() - 1);
    }

    /**
     * correct, wrong, or anything else (not attempted).
     */
    static int resultColor(String result) {
        // The match is exact and case-sensitive, so "Correct" falls through to the not-attempted
        // colour.
        if (result.equals("correct"))
            return R.color.result_correct;
        if (result.equals("wrong"))
            return R.color.result_wrong;
        return R.color.result_not_attempted;
    }
}
