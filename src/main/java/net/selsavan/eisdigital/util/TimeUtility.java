/*
 * Opens a date picker bound to an EditText, reading the field through DateUtility.stringToDate
 * with DATE_PATTERN and writing the chosen date back through DateUtility.dateToString.
 */
package net.selsavan.eisdigital.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;

public class TimeUtility {

    /**
     * A date picker that starts at the field's date (else today), offers dates from minDateMillis
     * up to maxDate (when given), and writes the picked date into the field as "dd/MM/yyyy".
     */
    public static void openDatePicker(final EditText editText, Context context, long minDateMillis, Date maxDate) {
        Calendar calendar = Calendar.getInstance();
        // When stringToDate returns null, the calendar keeps the current date, so the picker opens
        // on today.
        Date current = DateUtility.stringToDate(editText.getText().toString(), DateUtility.DATE_PATTERN);
        if (current != null)
            calendar.setTime(current);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // set changes only year, zero-based month and day, as the picker supplies them,
                // and keeps the current time of day from getInstance.
                picked.set(year, month, dayOfMonth);
                editText.setText(DateUtility.dateToString(picked.getTime()));
                // Clears any validation error the form had put on the field, now that it holds a
                // picked date.
                editText.setError(null);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The lower bound is always applied, while the upper bound is applied only when maxDate is
        // given.
        dialog.getDatePicker().setMinDate(minDateMillis);
        if (maxDate != null)
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        dialog.show();
    }
}
