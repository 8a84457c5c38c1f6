/*
 * A passive view for revising a test: it shows the test, section and sub-section names, a grid of
 * question-number buttons, and previous/next section arrows. A host fills the grid, highlights one
 * button and tints the arrows by calling its public methods. Every method uses views looked up in
 * onCreateView, so it must run only after the view has been created. The view also asks
 * UtilityService to protect the host window against recording and screenshots.
 */
package net.selsavan.eisdigital.studentparent.act.onlinetest.sectionwise.revision;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.UtilityService;

public class FragmentSectionRevisionQuestionsDetail extends Fragment {


	/**
	 * Each child of this grid is expected to be a LinearLayout holding a Button with id btnQuesNo.
	 * The methods below find a question by the LinearLayout's id and then look inside it for that
	 * button.
	 */
	GridLayout glQuesButtons;
	ImageView ivPrevSection;
	ImageView ivNextSection;
	TextView tvTestName;
	TextView tvSectionName;
	TextView tvSubSectionName;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_section_revision_questions_detail, container, false);

		glQuesButtons = view.findViewById(R.id.glQuesButtons);
		ivPrevSection = view.findViewById(R.id.ivPrevSection);
		ivNextSection = view.findViewById(R.id.ivNextSection);
		tvTestName = view.findViewById(R.id.tvTestName);
		tvSectionName = view.findViewById(R.id.tvSectionName);
		tvSubSectionName = view.findViewById(R.id.tvSubSectionName);

		UtilityService.secureToRecordAndScreenshot(getContext(), getActivity().getWindow());

		return view;
	}

	public void removeAllQuestionButtons() {
		glQuesButtons.removeAllViews();
	}

	public void addQuestionButtons(View v) {
		glQuesButtons.addView(v);
	}

	/**
	 * Finds the question's wrapper by id, then its btnQuesNo button. The colours are resolved
	 * colour ints, not resource ids. There is no null check, so recId must belong to a child
	 * already added to the grid.
	 */
	public void setBtnColor(int recId, int bgColor, int txtColor) {

		LinearLayout linearLayout = glQuesButtons.findViewById(recId);
		Button btn = linearLayout.findViewById(R.id.btnQuesNo);
		btn.setBackgroundColor(bgColor);
		btn.setTextColor(txtColor);

	}

	/**
	 * Clears the background of each direct child of the grid, which removes any border. Calling
	 * this before setBtnSelectedBorder leaves at most one question bordered.
	 */
	public void removeAllBtnSelectedBorder() {

		int childCount = glQuesButtons.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = glQuesButtons.getChildAt(i);
			v.setBackgroundResource(0);
		}
	}

	/**
	 * An id that is not in the grid is ignored rather than throwing.
	 */
	public void setBtnSelectedBorder(int resId) {

		LinearLayout linearLayout = glQuesButtons.findViewById(resId);
		if (linearLayout != null)
			linearLayout.setBackgroundResource(R.drawable.border_gray);

	}


	/**
	 * Only the arrow's tint changes, dark gray for enabled and light gray for disabled. Its click
	 * handling and enabled state are left untouched.
	 */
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

	public void setTestName(String name) {
		tvTestName.setText(name);
	}

	public void setSectionName(String sectionName) {
		tvSectionName.setText(sectionName);
	}

	public void setSubSectionName(String subSectionName) {
		tvSubSectionName.setText(subSectionName);
	}
}
