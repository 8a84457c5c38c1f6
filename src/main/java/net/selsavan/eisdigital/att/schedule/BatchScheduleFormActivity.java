/*
 * Lets staff edit and save a batch's weekly schedule. onCreate fetches the batches, and on success
 * the form fragment is built with them and with the shared command, which the form edits in place.
 * The toolbar save item shows only while command has a batch and forwards to the form's save
 * button. saveSchedule then posts the whole command as JSON and closes the screen on success. The
 * loading and failure states all go through one CustomDialogWithMsg.
 */
package net.selsavan.eisdigital.att.schedule;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsavan.attendance.dto.ScheduleFormRestCommand;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;

/**
 * Staff set a batch's weekly schedule: the institute's batches are loaded, then the form picks a
 * batch, shows its schedule and saves it.
 */
public class BatchScheduleFormActivity extends AppCompatActivity {

    /**
     * This activity, set in onCreate before any task uses it.
     */
    Context context;
    CustomDialogWithMsg customDialogWithMsg;
    /** The form edits this command itself: it is handed over in the form's arguments. */
    ScheduleFormRestCommand command = new ScheduleFormRestCommand();
    /**
     * Null until the batches have loaded.
     */
    FragmentScheduleForm fragment;
    /**
     * Null until the options menu is created, which is why showHideToolBarMenu checks it.
     */
    MenuItem saveMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        context = this;
        setTitle("Batch Schedule");
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        // Runs once for each creation of the activity, including recreation.
        new FetchBatchesAsyncTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_batch_schedule, menu);
        saveMenuItem = menu.findItem(R.id.action_save_schedule);
        // Applies the current batch choice when the menu is created; later changes need another
        // call to showHideToolBarMenu.
        showHideToolBarMenu();
        return true;
    }

    /**
     * The save item shows only while a batch is chosen. It presses the form's own save button, so
     * the form checks its dates first.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_schedule) {
            // The button lives in the form fragment's layout, which the activity finds through its
            // own view tree.
            findViewById(R.id.btnSaveSchedule).performClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showHideToolBarMenu() {
        if (saveMenuItem != null)
            saveMenuItem.setVisible(command.getBatchId() != null);
    }

    /**
     * Starts the save with command as it stands; nothing is checked here.
     */
    public void saveSchedule() {
        new SaveScheduleAsyncTask().execute();
    }

    class FetchBatchesAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Loading batches...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A post with no parameters, sent with the session's access token.
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getBatches", "post", null, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            if (HttpUtil.hasError(result)) {
                customDialogWithMsg.showFailMessage(result, true);
                // Returns before the form is built, so a failed fetch shows no form.
                return;
            }
            customDialogWithMsg.dismiss();
            Bundle args = new Bundle();
            // Copying into an ArrayList gives putSerializable a Serializable list, whatever
            // jsonToList returns.
            args.putSerializable("batches", new ArrayList<>(JsonUtil.jsonToList(result, Batch.class)));
            args.putSerializable("command", command);
            // The form gets no degree subjects from this screen.
            args.putSerializable("degreeWiseSubjects", new ArrayList<>());
            fragment = new FragmentScheduleForm();
            fragment.setArguments(args);
            // replace keeps a single form in the container.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
        }
    }

    class SaveScheduleAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Saving schedule...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            // The command, with all its days and lectures, goes as one JSON string under
            // "scheduleCommand".
            params.put("scheduleCommand", JsonUtil.objectToJson(command));
            return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/saveScheduleCommand", "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            if (HttpUtil.hasError(result)) {
                customDialogWithMsg.showFailMessage(result, false);
                // finish is not reached, and command keeps its edits.
                return;
            }
            customDialogWithMsg.dismiss();
            Toast.makeText(context, "Schedule saved", Toast.LENGTH_SHORT).show();
            // Closes the screen only after a successful save.
            finish();
        }
    }
}
