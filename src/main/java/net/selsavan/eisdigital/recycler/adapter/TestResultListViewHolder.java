/*
 * Fills one test-result row from a TestResultDtoRest. It shows the name, the date string, the mode
 * and the percentage, then splits the date into day and month views. A tap opens the result
 * screen, passing only the row's result id.
 */
package net.selsavan.eisdigital.recycler.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsavan.mobile.domain.TestResultDtoRest;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.util.DateUtility;

public class TestResultListViewHolder extends RecyclerView.ViewHolder {
	/**
	 * Hides the inherited itemView field; the constructor sets both to the same view.
	 */
	View itemView ;
	Context context ;

    public TestResultListViewHolder(View itemView,
									Context context) {
        super(itemView);
        this.itemView = itemView ;
        this.context = context ;
    }

    void bind(final TestResultDtoRest dto) {

        TextView testName = (TextView)itemView.findViewById(R.id.firstLine);
        TextView dot = (TextView)itemView.findViewById(R.id.secondLine);
        TextView textViewDate = (TextView) itemView.findViewById(R.id.percentage);
        TextView textViewDay = (TextView) itemView.findViewById(R.id.textViewDay);
        TextView monthTextView = (TextView) itemView.findViewById(R.id.textViewMonth);
        TextView tvTestMode = (TextView) itemView.findViewById(R.id.tvTestMode);

        testName.setText(dto.getTestName());
        dot.setText(dto.getDot());
        tvTestMode.setText(dto.getTestMode());

        // A percentage of 72.5 shows as "72.5%"; a null percentage shows "N/A".
        textViewDate.setText(dto.getPercentage() != null ? dto.getPercentage()+"%" : "N/A");

        // An empty dot clears the day and month views. A null dot throws, and the split needs at
        // least one "/" and a numeric month. "05/03/…" gives day "05", month 3 and theMonth(2), a
        // zero-based index.
        if(!dto.getDot().equals("")) {
            String[] array = dto.getDot().split("/");
            textViewDay.setText(array[0]);

            String month = array[1];
            // Strips one leading zero, so "03" becomes "3" while "12" is left unchanged.
            if (month.startsWith("0")) {
                month = month.substring(1);
            }
            // A non-numeric month throws NumberFormatException here.
            int monthInt = new Integer(month);
            monthTextView.setText(DateUtility.theMonth(monthInt - 1));
        } else {
            textViewDay.setText("");
            monthTextView.setText("");
        }

        // The listener captures this binding's dto, and rebinding replaces it.
        itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppNavigator.stud.openTestResult(context, dto.getOtTestResultId());
			}
		});
    }

}
