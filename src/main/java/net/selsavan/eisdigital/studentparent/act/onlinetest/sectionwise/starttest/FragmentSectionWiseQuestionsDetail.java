/*
 * A passive view for taking a test, section by section. It holds the same question grid, headings
 * and section arrows as the revision screen, and it also colours each question button by its
 * answer status. It can make a button inert, show a count for each status, and swap the content
 * for a loading panel. Status colouring compares the caller's string with the answerStatus
 * resource array, which is loaded in onCreateView. That array, like all the views, has to exist
 * before any public method is called.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.starttest;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentSectionWiseQuestionsDetail extends Fragment {


	GridLayout glQuesButtons;
	TextView tvTestName;
	TextView tvSectionName;
	TextView tvSubSectionName;
	ImageView ivPrevSection;
	ImageView ivNextSection;
	String[] questionTypeArr;
	/**
	 * setBtnColorByStatus matches a status against this array by position. The array therefore
	 * needs at least five entries, in the order the branches there assume: not visited, not
	 * answered, answered, marked for review, and answered and marked for review.
	 */
	String[] answerStatusArr;
	TextView tvAnsweredStatus;
	TextView tvNotAnsweredStatus;
	TextView tvNotVisitedStatus;
	TextView tvMarkedForReviewStatus;
	TextView tvAnsweredAndMarkedForReviewStatus;
	RelativeLayout loadingPanel;
	RelativeLayout mainLayout;
	TextView tfLoadingMsg;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_section_wise_questions_detail, container, false);

		glQuesButtons = view.findViewById(R.id.glQuesButtons);
		tfLoadingMsg = view.findViewById(R.id.tfLoadingMsg);
		tvAnsweredStatus = view.findViewById(R.id.tvAnsweredStatus);
		tvNotAnsweredStatus = view.findViewById(R.id.tvNotAnsweredStatus);
		tvNotVisitedStatus = view.findViewById(R.id.tvNotVisitedStatus);
		tvMarkedForReviewStatus = view.findViewById(R.id.tvMarkedForReviewStatus);
		tvAnsweredAndMarkedForReviewStatus = view.findViewById(R.id.tvAnsweredAndMarkedForReviewStatus);
		tvTestName = view.findViewById(R.id.tvTestName);
		tvSectionName = view.findViewById(R.id.tvSectionName);
		tvSubSectionName = view.findViewById(R.id.tvSubSectionName);

		ivNextSection = view.findViewById(R.id.ivNextSection);
		ivPrevSection = view.findViewById(R.id.ivPrevSection);
		loadingPanel = view.findViewById(R.id.loadingPanel);
		mainLayout = view.findViewById(R.id.mainLayout);
		// Both arrays come from resources. A status passed in later must have exactly the same
		// text as the entry it is meant to match.
		questionTypeArr = getResources().getStringArray(R.array.questionType);
		answerStatusArr = getResources().getStringArray(R.array.answerStatus);
		UtilityService.secureToRecordAndScreenshot(getContext(), getActivity().getWindow());
		return view;
	}

	public void enableNextSectionBtn(boolean isEnable) {
		if (isEnable) {
			ImageViewCompat.setImageTintList(ivNextSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_dark)));
		} else {
			ImageViewCompat.setImageTintList(ivNextSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_light)));
		}
	}

	public void enablePrevSectionBtn(boolean isEnable) {
		if (isEnable) {
			ImageViewCompat.setImageTintList(ivPrevSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_dark)));
		} else {
			ImageViewCompat.setImageTintList(ivPrevSection, ColorStateList.valueOf(getResources().getColor(R.color.gray_light)));
		}
	}


	public void removeAllQuestionButtons() {
		glQuesButtons.removeAllViews();
	}

	public void addQuestionButtons(View v) {
		glQuesButtons.addView(v);
	}

	/**
	 * Resets the background of every question wrapper so that no border remains.
	 */
	public void removeAllBtnSelectedBorder() {

		int childCount = glQuesButtons.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = glQuesButtons.getChildAt(i);
			v.setBackgroundResource(0);
		}
	}

	public void setBtnSelectedBorder(int recId) {

		LinearLayout linearLayout = glQuesButtons.findViewById(recId);

		// An id not in the grid is ignored here, unlike in the colouring and listener methods
		// below.
		if (linearLayout != null)
			linearLayout.setBackgroundResource(R.drawable.border_gray);

	}

	/**
	 * Picks the button's drawable and text colour by testing the status for exact equality with
	 * answerStatusArr entries 0 to 4, in that order. For example, a status equal to
	 * answerStatusArr[2] gives the answered shape with white text. A null or empty status, or a
	 * status matching none of the five entries, leaves the button unchanged. recId must belong to
	 * a child already in the grid.
	 */
	public void setBtnColorByStatus(int recId, String status) {
		LinearLayout linearLayout = glQuesButtons.findViewById(recId);
		Button btn = linearLayout.findViewById(R.id.btnQuesNo);

		if (StringUtility.isNotEmpty(status)) {
			if (status.equals(answerStatusArr[0])) {
				btn.setBackground(getContext().getDrawable(R.drawable.shape_ques_not_visited));
				btn.setTextColor(getResources().getColor(R.color.gray_dark));
			} else if (status.equals(answerStatusArr[1])) {
				btn.setBackground(getContext().getDrawable(R.drawable.shape_ques_not_answerd));
				btn.setTextColor(getResources().getColor(R.color.white));
			} else if (status.equals(answerStatusArr[2])) {
				btn.setBackground(getContext().getDrawable(R.drawable.shape_ques_answerd));
				btn.setTextColor(Color.WHITE);
			} else if (status.equals(answerStatusArr[3])) {
				btn.setBackground(getContext().getDrawable(R.drawable.shape_ques_markforreview));
				btn.setTextColor(Color.WHITE);
			} else if (status.equals(answerStatusArr[4])) {
				btn.setBackground(getContext().getDrawable(R.drawable.shape_ques_answerd_markforreview));
				btn.setTextColor(Color.WHITE);
			}
		}
	}

	/**
	 * Makes the question's button inert by removing its listener and clearing its clickable and
	 * focusable flags. Nothing here restores them, so the button has to be rebuilt and added again
	 * to become active.
	 */
	public void removeBtnListener(int recId) {
		LinearLayout linearLayout = glQuesButtons.findViewById(recId);
		Button btn = linearLayout.findViewById(R.id.btnQuesNo);
		btn.setClickable(false);
		btn.setFocusable(false);
		btn.setOnClickListener(null);
	}

	public void setTestName(String name) {
		tvTestName.setText(name);
	}

	public void setSectionName(String sectionName) {
		tvSectionName.setText(sectionName);
	}

	public void setSubSectionName(String subSectionName) {
		tvSubSectionName.setText(subSectionName);
	}

	/**
	 * Shows either the loading panel or the main layout, never both. The message is set in both
	 * cases. The null check skips everything before onCreateView has run, and mainLayout and
	 * tfLoadingMsg are assumed present whenever loadingPanel is.
	 */
	public void showLoading(boolean show, String msg) {
		if (loadingPanel != null) {
			if (show) {
				loadingPanel.setVisibility(View.VISIBLE);
				mainLayout.setVisibility(View.GONE);
			} else {
				loadingPanel.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
			}
			tfLoadingMsg.setText(msg);
		}
	}

	/**
	 * Each count becomes text by concatenation with an empty string. For example, 7 answered shows
	 * as "7" and zero shows as "0".
	 */
	public void setAnswerStatusToView(int answerd, int notAnswerd, int notVisit, int markforreview, int answerdAndMarkforReview) {
		tvAnsweredStatus.setText(answerd + "");
		tvNotAnsweredStatus.setText(notAnswerd + "");
		tvNotVisitedStatus.setText(notVisit + "");
		tvMarkedForReviewStatus.setText(markforreview + "");
		tvAnsweredAndMarkedForReviewStatus.setText(answerdAndMarkforReview + "");
	}
}
