/*
 * Shows a running test's question grid, one section at a time, in
 * FragmentSectionWiseQuestionsDetail. It colours each button by the question's "status" and keeps
 * per-status counters for the shown section. The JSON loaded by SectionGridActivity is the only
 * record of status. openQuestion edits the question objects inside sections in place, so a changed
 * status survives switching sections and coming back. Load failures keep the fragment's loading
 * area visible with the message. Section failures fall to the same handler, because
 * onSectionFailed is not overridden.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.starttest;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.SectionGridActivity;

/**
 * Hosts the question grid of a test (extra "testId"): loads its sections and questions, shows one
 * section at a time with its counters, and tracks the questions the student opens.
 */
public class SectionWiseTestActivity extends SectionGridActivity {

    FragmentSectionWiseQuestionsDetail fragment;
    /**
     * Status strings from the string-array resource; indices 0 to 4 are used below, so the array
     * needs at least five entries.
     */
    String[] answerStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answerStatus = getResources().getStringArray(R.array.answerStatus);
        fragment = new FragmentSectionWiseQuestionsDetail();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commitNow();
    }

    @Override
    protected String testPath() {
        return "/rest/student/getTestSections";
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
    protected void onLoading() {
        fragment.showLoading(true, "Loading questions...");
    }

    @Override
    protected void onLoaded() {
        fragment.showLoading(false, "");
    }

    @Override
    protected void onLoadFailed(String message) {
        // The loading area stays up with the failure text in place of the loading message, and the
        // screen is not closed.
        fragment.showLoading(true, message);
    }

    /**
     * A locked section's questions show, but can no longer be opened.
     */
    @Override
    protected void showSection(int index) throws JSONException {
        JSONObject section = sections.getJSONObject(index);
        fragment.setTestName(test.getString("testName"));
        fragment.setSectionName(section.getString("sectionName"));
        fragment.setSubSectionName(section.optString("subSectionName"));
        fragment.removeAllQuestionButtons();
        JSONArray questions = section.getJSONArray("questions");
        for (int i = 0; i < questions.length(); i++) {
            // The same JSONObject held in sections is captured, so openQuestion's status change is
            // seen by showCounters and by later redraws.
            final JSONObject question = questions.getJSONObject(i);
            final int questionId = question.getInt("questionId");
            fragment.addQuestionButtons(questionButton(question, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openQuestion(question, questionId);
                }
            }));
            // A question without "status" throws JSONException here, which stops the section's
            // drawing and reaches onSectionFailed.
            fragment.setBtnColorByStatus(questionId, question.getString("status"));
            // The button is added and coloured first, then its listener is taken away, so a locked
            // section's questions stay visible but inert; optBoolean is false when "locked" is
            // absent.
            if (section.optBoolean("locked"))
                fragment.removeBtnListener(questionId);
        }
        // Counters are computed for currentSection, which selectSection set to index just before
        // calling this method.
        showCounters();
        fragment.enablePrevSectionBtn(index > 0);
        fragment.enableNextSectionBtn(index < sections.length() - 1);
    }

    /**
     * The opened question gets the border; a question not visited before becomes not answered.
     */
    void openQuestion(JSONObject question, int questionId) {
        fragment.removeAllBtnSelectedBorder();
        fragment.setBtnSelectedBorder(questionId);
        // Only a status equal to the first entry is changed; any other status is left as it is and
        // the counters are not recomputed.
        if (question.optString("status").equals(answerStatus[0])) {
            try {
                question.put("status", answerStatus[1]);
            } catch (JSONException e) {
                // put with a non-null name and a string value cannot fail, so the checked
                // exception is only rethrown unchecked.
                throw new IllegalStateException(e);
            }
            fragment.setBtnColorByStatus(questionId, answerStatus[1]);
            showCounters();
        }
    }

    private void showCounters() {
        // One counter per entry of answerStatus. A status matching no entry is counted nowhere,
        // and a status equal to two entries is counted in both.
        int[] counts = new int[answerStatus.length];
        JSONArray questions = sections.optJSONObject(currentSection).optJSONArray("questions");
        for (int i = 0; i < questions.length(); i++)
            for (int s = 0; s < answerStatus.length; s++)
                if (answerStatus[s].equals(questions.optJSONObject(i).optString("status")))
                    counts[s]++;
        // The array order differs from the fragment's parameter order. For example, a question
        // whose status equals answerStatus[2] raises counts[2], which is passed first, while
        // counts[0] is passed third.
        fragment.setAnswerStatusToView(counts[2], counts[1], counts[0], counts[3], counts[4]);
    }
}
