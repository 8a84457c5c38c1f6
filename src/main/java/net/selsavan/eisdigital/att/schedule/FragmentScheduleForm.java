/*
 * Edits a weekly lecture schedule for one batch by filling in the ScheduleFormRestCommand taken
 * from the fragment arguments. Picking a batch clears the command's dates and schedules and the
 * subject list. It then fetches that batch's schedule from the server, and that request in turn
 * fetches the degree-wise subjects. Each response is merged into the existing command and list
 * objects rather than replacing them, and the view is then rebuilt. Saving checks the two dates
 * and passes control to the hosting BatchScheduleFormActivity.
 */
package net.selsavan.eisdigital.att.schedule;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selsavan.attendance.dto.ScheduleFormRestCommand;
import com.selsavan.base.hib.Schedule;
import com.selsavan.emp.hib.Batchlecturescheduleweekly;
import com.selsavan.onlinetest.dto.DegreeWiseSubjectDTO;
import com.selsavan.onlinetest.hib.Otsubject;
import com.selsavan.stud.hib.Batch;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DateUtility;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.TimeUtility;

/**
 * Must be hosted by BatchScheduleFormActivity, since getActivity() is cast to it, and needs
 * arguments under the keys "batches", "command" and "degreeWiseSubjects".
 */
public class FragmentScheduleForm extends Fragment {
    Spinner spBatch;
    TextView tvSelectedDays;
    LinearLayout layoutScheduleDays;
    ArrayAdapter adapterBatch;
    CustomDialogWithMsg customDialogWithMsg;
    /**
     * Never reassigned after onCreateView; every handler and both tasks change this one object in
     * place.
     */
    ScheduleFormRestCommand command;
    List<Batch> batches;
    /**
     * Used to turn lecture subject ids into display names; emptied and refilled in place, never
     * replaced.
     */
    List<DegreeWiseSubjectDTO> degreeWiseSubjectDTOS;
    EditText etDateFrom, etDateTo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_batch_schedule_form, container, false);
        customDialogWithMsg = new CustomDialogWithMsg(getContext(), false);
        // getArguments() must be non-null here, or onCreateView throws.
        batches = (List<Batch>) getArguments().getSerializable("batches");
        command = (ScheduleFormRestCommand) getArguments().getSerializable("command");
        degreeWiseSubjectDTOS = (List<DegreeWiseSubjectDTO>) getArguments().getSerializable("degreeWiseSubjects");

        etDateFrom = v.findViewById(R.id.etDateFrom);
        etDateFrom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a picker that fills this field, starting at today's date.
                        TimeUtility.openDatePicker(etDateFrom, getContext(), new Date().getTime(), null);
                    }
                });
        etDateTo = v.findViewById(R.id.etDateTo);
        etDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeUtility.openDatePicker(etDateTo, getContext(), new Date().getTime(), null);
            }
        });
        spBatch = v.findViewById(R.id.spBatch);
        prepareBatchSpinner();
        tvSelectedDays =  v.findViewById(R.id.tvSelectedDays);
        layoutScheduleDays = v.findViewById(R.id.layoutScheduleDays);
        Button btnSaveSchedule = v.findViewById(R.id.btnSaveSchedule);
        btnSaveSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and return early, so only the first empty date field gets an
                // error; passing a check clears any error left from an earlier attempt.
                if (StringUtility.isEmpty(etDateFrom.getText().toString())) {
                    etDateFrom.setError("Required");
                    return;
                }
                else {
                    etDateFrom.setError(null);
                }
                if (StringUtility.isEmpty(etDateTo.getText().toString())) {
                    etDateTo.setError("Required");
                    return;
                }
                else {
                    etDateTo.setError(null);
                }
                command.setDateFrom(etDateFrom.getText().toString());
                command.setDateTo(etDateTo.getText().toString());
                String res = DateUtility.compareTwoDate(command.getDateFrom(), command.getDateTo());
                // Only a result containing "After" (From later than To) blocks saving; any other
                // comparison result goes on to the activity's saveSchedule.
                if (res.contains("After")) {
                    etDateFrom.setError("Date From must less than Date To");
                    etDateTo.setError("Date To must greater than Date From");
                    return;
                }
                ((BatchScheduleFormActivity)getActivity()).saveSchedule();
            }
        });
        return v;
    }

    /**
     * Re-renders from the command whenever visibility changes, but only once the command has been
     * read from the arguments.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (command != null) {
            prepareViewByData();
        }
    }

    public void prepareViewByData() {
        // Skips rendering while the fragment is not attached to an activity.
        if (isAdded()) {
            etDateFrom.setText(command.getDateFrom());
            etDateTo.setText(command.getDateTo());
            setSelectedDays();
            addDaysScheduleView();
        }
    }

    private void prepareBatchSpinner() {
        // Inserts the placeholder only if the list is empty or does not already start with it, so
        // a recreated view does not add a second one. The list from the arguments is changed in
        // place.
        if (batches != null && (batches.isEmpty() || !batches.get(0).getBatchName().equals("--- SELECT BATCH ---"))) {
            Batch b = new Batch();
            b.setBatchName("--- SELECT BATCH ---");
            batches.add(0, b);
        }
        // The adapter is kept across view recreation and stays bound to the same batch list.
        if (adapterBatch == null) {
            adapterBatch = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_dropdown_item, batches);
        }
        spBatch.setAdapter(adapterBatch);
        spBatch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Clearing runs before the id check, so it happens on every selection callback. A
                // fetch starts only when the chosen batch's id differs from the command's current
                // id.
                removeAllBatchRelatedData();
                Batch b = batches.get(i);
                if (command.getBatchId() == null || !command.getBatchId().equals(b.getBatchId())) {
                    // The placeholder has no batch id, so choosing it sets the command's id back
                    // to null. Any real batch chosen afterwards then triggers a fetch.
                    if (!b.getBatchName().equals("--- SELECT BATCH ---")) {
                        command.setBatchId(b.getBatchId());
                        new GetScheduleCommandAsyncTask(command.getBatchId()).execute();
                    }
                    else {
                        command.setBatchId(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * removeAll on a list's own contents empties it while keeping the same list object, then the
     * empty state is rendered.
     */
    private void removeAllBatchRelatedData() {
        command.setDateFrom("");
        command.setDateTo("");

        if (!command.getSchedules().isEmpty()) {
            command.getSchedules().removeAll(command.getSchedules());
        }
        if (degreeWiseSubjectDTOS != null && !degreeWiseSubjectDTOS.isEmpty()) {
            degreeWiseSubjectDTOS.removeAll(degreeWiseSubjectDTOS);
        }
        prepareViewByData();
    }

    /**
     * Builds a leading-separator string and strips it; for days Mon and Wed it goes ", Mon, Wed"
     * then "Mon, Wed". With no schedules a prompt is shown instead.
     */
    private void setSelectedDays() {
        if (!command.getSchedules().isEmpty()) {
            String days = "";
            for(Schedule s : command.getSchedules()) {
                days += ", "+s.getDay();
            }
            if (days.startsWith(", ")) {
                days = days.substring(2);
            }
            tvSelectedDays.setText(days);
        }
        else {
            tvSelectedDays.setText("Please Select Days");
        }
    }

    private void addDaysScheduleView() {
        // Cleared first so that repeated renders do not stack duplicate day views.
        layoutScheduleDays.removeAllViews();
        if (!command.getSchedules().isEmpty()) {
            for(Schedule s : command.getSchedules()) {
                View weekDayView = getLayoutInflater().inflate(R.layout.layout_batch_schedule_week_day, null);
                // Tags each day view with its day name under the R.id.tvDay key.
                weekDayView.setTag(R.id.tvDay, s.getDay());
                TextView tvDay = weekDayView.findViewById(R.id.tvDay);
                TextView tvTimes = weekDayView.findViewById(R.id.tvTimes);
                tvDay.setText(s.getDay());
                // An empty start or end time shows as "N/A", for example "N/A to 10:00".
                String timeFrom = StringUtility.isEmpty(s.getTmFrom()) ? "N/A":s.getTmFrom();
                String timeTo = StringUtility.isEmpty(s.getTmTo()) ? "N/A":s.getTmTo();
                tvTimes.setText(timeFrom+" to "+timeTo);
                LinearLayout layoutLectures = weekDayView.findViewById(R.id.layoutLectures);
                layoutLectures.removeAllViews();

                if (!s.getBatchLectures().isEmpty()) {
                    for (Batchlecturescheduleweekly lectures : s.getBatchLectures()) {
                        View lectureView = getLayoutInflater().inflate(R.layout.layout_lecture_schedule_view, null);
                        TextView tvSubjectName = lectureView.findViewById(R.id.tvSubjectName);
                        // A lecture's own name takes priority; otherwise the name is looked up
                        // from its subject id in the degree-wise subjects.
                        if (lectures.getBatchlecture() != null && StringUtility.isNotEmpty(lectures.getBatchlecture().getLectureName())) {
                            tvSubjectName.setText(lectures.getBatchlecture().getLectureName());
                        }
                        else {
                            tvSubjectName.setText(getSubjectNameById(lectures.getSubjectId()));
                        }
                        TextView tvTime = lectureView.findViewById(R.id.tvTimesLecture);
                        tvTime.setText(lectures.getStrTimeFrom()+" to "+lectures.getStrTimeTo());
                        TextView tvFaculty = lectureView.findViewById(R.id.tvLectureFacultyName);
                        // Shows the faculty's first name, or an empty string when the employee or
                        // its user is missing.
                        String facultyName = lectures.getEmployee()!= null && lectures.getEmployee().getUser() != null ? lectures.getEmployee().getUser().getFirstName():"";
                        tvFaculty.setText(facultyName);
                        layoutLectures.addView(lectureView);
                    }
                }
                layoutScheduleDays.addView(weekDayView);
            }
        }
    }

    /**
     * Returns "Degree-Subject" for the first degree whose subject list holds a match, else "N/A".
     * indexOf compares against a probe built from the id, so a match depends on how
     * Otsubject.equals compares.
     */
    private String getSubjectNameById(Integer subjectId) {
        if (degreeWiseSubjectDTOS != null) {
            for (DegreeWiseSubjectDTO degreeWiseSubjectDTO : degreeWiseSubjectDTOS) {
                if (degreeWiseSubjectDTO.getOtsubjects() != null) {
                    Otsubject os = new Otsubject(subjectId);
                    int index = degreeWiseSubjectDTO.getOtsubjects().indexOf(os);
                    if (index >= 0) {
                        os = degreeWiseSubjectDTO.getOtsubjects().get(index);
                        return degreeWiseSubjectDTO.getDegree().getName()+"-"+os.getSubject();
                    }
                }
            }
        }
        return "N/A";
    }


    /**
     * Second step of the fetch chain; it is started only after a schedule command has been loaded.
     */
    class GetDegreeWiseSubjects extends AsyncTask<Void, Void, String> {
        Integer batchId;

        public GetDegreeWiseSubjects(Integer batchId) {
            this.batchId = batchId;
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog opened here, or left open by the first step, closes only on
            // success in onPostExecute.
            customDialogWithMsg.showLoading("Fetching Details");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("batchId", batchId);
            // Posts the batch id with the stored access token to the role-specific REST base URL.
            String url = UrlHelper.getEisRestUrlWithRole(getContext()) + "/getDegreeWiseSubjects";
            return HttpUtil.send(getContext(), url, "post", paramMap, PrefHelper.get(getContext()).getAccessToken());
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                if (HttpUtil.hasError(res)) {
                    customDialogWithMsg.showFailMessage(res, false);
                }
                else {
                    // Replaces the list's contents in place, then re-renders so subject names can
                    // resolve before the dialog closes.
                    List<DegreeWiseSubjectDTO> dtos = JsonUtil.jsonToList(res, DegreeWiseSubjectDTO.class);
                    degreeWiseSubjectDTOS.removeAll(degreeWiseSubjectDTOS);
                    degreeWiseSubjectDTOS.addAll(dtos);
                    prepareViewByData();
                    customDialogWithMsg.dismiss();
                }

            } catch (Exception e) {
                // Any parse or rendering failure is shown as a failure message using the
                // exception's text.
                e.printStackTrace();
                customDialogWithMsg.showFailMessage(""+e, false);
            }
        }
    }

    /**
     * First step of the fetch chain, started from the batch spinner when a different batch is
     * chosen.
     */
    class GetScheduleCommandAsyncTask extends AsyncTask<Void, Void, String> {

        Integer batchId;

        public GetScheduleCommandAsyncTask(Integer batchId) {
            this.batchId = batchId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Fetching Details");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("batchId", batchId);
            String url = UrlHelper.getEisRestUrlWithRole(getContext()) + "/getScheduleCommand";
            return HttpUtil.send(getContext(), url, "post", paramMap, PrefHelper.get(getContext()).getAccessToken());
        }

        @Override
        protected void onPostExecute(String res) {
            try {
                if (HttpUtil.hasError(res)) {
                    customDialogWithMsg.showFailMessage(res, false);
                }
                else {
                    // This local variable shadows the field, which is why the field is reached
                    // through FragmentScheduleForm.this. Only the batch id, the end date and the
                    // schedules are copied. The start date is set to today instead of the server's
                    // value.
                    ScheduleFormRestCommand command = (ScheduleFormRestCommand) JsonUtil.jsonToObject(res, ScheduleFormRestCommand.class);
                    FragmentScheduleForm.this.command.setBatchId(command.getBatchId());
                    FragmentScheduleForm.this.command.setDateFrom(DateUtility.dateToString(new Date()));
                    FragmentScheduleForm.this.command.setDateTo(command.getDateTo());
                    // Appends rather than replaces; the schedules were already emptied by
                    // removeAllBatchRelatedData before this fetch began.
                    FragmentScheduleForm.this.command.getSchedules().addAll(command.getSchedules());
                    ((BatchScheduleFormActivity)getActivity()).showHideToolBarMenu();
                    // Neither re-renders nor dismisses the dialog here; both wait until the
                    // subjects arrive, so lecture subject names can resolve on the first render.
                    new GetDegreeWiseSubjects(batchId).execute();
                }

            } catch (Exception e) {
                e.printStackTrace();
                customDialogWithMsg.showFailMessage(""+e, false);
            }
        }
    }
}
