/*
 * Tests the batch schedule form as the BO role. setUp logs in, builds the activity and settles, so
 * the first loads from the stub server are done before the form fragment is kept. pickBatch
 * selects a spinner row and settles, so the schedule that selection fetches is on screen before
 * the asserts. The tests cover what a batch fills into the form, the reset on the placeholder row,
 * date checks when saving, the saved command reaching the server, and DateUtility's date
 * comparison and formatting.
 */
package net.selsavan.eisdigital.att.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.util.DateUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BatchScheduleFormActivityTest {

    /**
     * Every test gets a new server and activity from setUp; tearDown stops the server.
     */
    StubServer server;
    BatchScheduleFormActivity activity;
    FragmentScheduleForm form;

    @Before
    public void setUp() throws Exception {
        server = Host.start("BO");
        activity = Robolectric.buildActivity(BatchScheduleFormActivity.class).setup().get();
        Host.settle();
        form = activity.fragment;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The selection listener's fetch runs on the counted background pool, so the settle is what
     * makes the result visible to the asserts.
     */
    private void pickBatch(int position) {
        form.spBatch.setSelection(position);
        Host.settle();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pickingABatchShowsItsWeek() {
        // Runs posted adapter updates before the spinner's items are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the placeholder, and the save menu item stays hidden until a real batch is
        // chosen.
        assertEquals("--- SELECT BATCH ---", form.spBatch.getItemAtPosition(0).toString());
        assertEquals("JEE 2027 A", form.spBatch.getItemAtPosition(1).toString());
        assertFalse(activity.saveMenuItem.isVisible());

        pickBatch(1);

        assertTrue(activity.saveMenuItem.isVisible());
        // Date From defaults to today, so the expected text is formatted with the same DateUtility
        // call.
        assertEquals(DateUtility.dateToString(new Date()), form.etDateFrom.getText().toString());
        assertEquals("31/03/2027", form.etDateTo.getText().toString());
        assertEquals("Mon, Wed", form.tvSelectedDays.getText().toString());
        // One child per scheduled day, in the order of the selected days, and each day holds its
        // lecture rows.
        View monday = form.layoutScheduleDays.getChildAt(0), wednesday = form.layoutScheduleDays.getChildAt(1);
        assertEquals("09:00 AM to 12:00 PM", text(monday, R.id.tvTimes));
        View mechanics = ((android.view.ViewGroup) monday.findViewById(R.id.layoutLectures)).getChildAt(0);
        View chemistry = ((android.view.ViewGroup) monday.findViewById(R.id.layoutLectures)).getChildAt(1);
        assertEquals("Mechanics lecture", text(mechanics, R.id.tvSubjectName));
        assertEquals("Ravi", text(mechanics, R.id.tvLectureFacultyName));
        assertEquals("JEE Main-Chemistry", text(chemistry, R.id.tvSubjectName));
        assertEquals("10:45 AM to 12:00 PM", text(chemistry, R.id.tvTimesLecture));
        // A lecture without a faculty shows an empty name, and a missing start time appears as
        // "N/A" in the day's time range.
        assertEquals("", text(chemistry, R.id.tvLectureFacultyName));
        assertEquals("N/A to 01:00 PM", text(wednesday, R.id.tvTimes));
        assertEquals("N/A", text(((android.view.ViewGroup) wednesday.findViewById(R.id.layoutLectures)).getChildAt(0), R.id.tvSubjectName));

        // Going back to the placeholder clears the days, the dates and the command's batch id.
        pickBatch(0);
        assertEquals("Please Select Days", form.tvSelectedDays.getText().toString());
        assertEquals(0, form.layoutScheduleDays.getChildCount());
        assertEquals("", form.etDateFrom.getText().toString());
        assertNull(form.command.getBatchId());
    }

    @Test
    public void savesOnlyValidDates() {
        // This batch has no schedule days, so the days label keeps its prompt.
        pickBatch(2);
        assertEquals("Please Select Days", form.tvSelectedDays.getText().toString());
        form.etDateTo.setText("");
        // Saving from the menu with Date To empty sets "Required" on that field and sends nothing.
        activity.onOptionsItemSelected(activity.saveMenuItem);
        assertEquals("Required", form.etDateTo.getError().toString());

        // Tapping the field opens a DatePickerDialog; it is set to today and confirmed, and settle
        // lets the chosen date reach the field.
        form.etDateTo.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(DateUtility.dateToString(today.getTime()), form.etDateTo.getText().toString());

        // A From date later than the To date sets errors on both fields and leaves the server
        // without a command under "12".
        form.etDateFrom.setText("01/01/2099");
        activity.findViewById(R.id.btnSaveSchedule).performClick();
        assertEquals("Date From must less than Date To", form.etDateFrom.getError().toString());
        assertEquals("Date To must greater than Date From", form.etDateTo.getError().toString());
        assertFalse(server.data.getAsJsonObject("scheduleCommands").has("12"));

        // Equal dates pass the check ("Equal" is accepted), so the command is stored under "12", a
        // toast confirms it and the activity finishes.
        form.etDateFrom.setText(form.etDateTo.getText());
        activity.findViewById(R.id.btnSaveSchedule).performClick();
        Host.settle();

        JsonObject saved = server.data.getAsJsonObject("scheduleCommands").getAsJsonObject("12");
        assertEquals(form.etDateTo.getText().toString(), saved.get("dateTo").getAsString());
        assertEquals("Schedule saved", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dateRules() {
        // The result says where the first date lies relative to the second, with day first in the
        // text; input that is not a date gives "Invalid date" rather than an exception.
        assertEquals("After", DateUtility.compareTwoDate("02/01/2027", "01/01/2027"));
        assertEquals("Before", DateUtility.compareTwoDate("31/12/2026", "01/01/2027"));
        assertEquals("Equal", DateUtility.compareTwoDate("01/01/2027", "01/01/2027"));
        assertEquals("Invalid date", DateUtility.compareTwoDate("", "01/01/2027"));
        Calendar date = Calendar.getInstance();
        // Calendar months start at 0, hence the MARCH constant; the output pads day and month to
        // two digits, day first.
        date.set(2027, Calendar.MARCH, 5);
        assertEquals("05/03/2027", DateUtility.dateToString(date.getTime()));
    }
}
