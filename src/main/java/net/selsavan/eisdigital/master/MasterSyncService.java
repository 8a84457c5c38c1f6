/*
 * Runs two independent background syncs against the common REST path using the institute, role and
 * token passed in. The form config sync replaces the config stored locally, and the rooms title
 * sync saves the title into preferences. Only the config sync reports progress and results to the
 * user, and only when showProgress is set. Rooms title failures are only logged.
 */
package net.selsavan.eisdigital.master;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;

/**
 * Fetches the institute's masters from the server and stores them locally.
 */
public class MasterSyncService {

    private final String LOG_TAG = "EISDIG_MasterSync";

    Context context;
    boolean showProgress;
    CustomDialogWithMsg customDialogWithMsg;

    /**
     * @param showProgress true when the user asked for the sync: a loading dialog, then the result
     */
    public MasterSyncService(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
        // The dialog exists only with showProgress, so every use below checks that flag first.
        if (showProgress)
            customDialogWithMsg = new CustomDialogWithMsg(context, false);
    }

    public void syncInstFormConfigProps(Integer instId, String role, String accessToken) {
        new SyncInstFormConfigAsyncTask(instId, role, accessToken).execute();
    }

    public void syncRoomsTitle(final Integer instId, final String role, final String accessToken) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                Map<String, Object> params = new HashMap<>();
                params.put("instId", instId);
                params.put("role", role);
                return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/common/getRoomsTitle", "post", params, accessToken);
            }

            @Override
            protected void onPostExecute(String result) {
                // On failure the previous value is kept. Otherwise the raw response string is
                // stored without parsing.
                if (HttpUtil.hasError(result))
                    Log.e(LOG_TAG, "Rooms title not synced: " + result);
                else
                    PrefHelper.get(context).setRoomsTitle(result);
            }
        }.execute();
    }

    public class SyncInstFormConfigAsyncTask extends AsyncTask<Void, Void, String> {
        Integer instId;
        String role, accessToken;

        public SyncInstFormConfigAsyncTask(Integer instId, String role, String accessToken) {
            this.instId = instId;
            this.role = role;
            this.accessToken = accessToken;
        }

        @Override
        protected void onPreExecute() {
            if (showProgress)
                customDialogWithMsg.showLoading("Syncing configuration...");
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("instId", instId);
            params.put("role", role);
            return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/common/getInstFormConfigProps", "post", params, accessToken);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An error response is thrown into the catch, so it shares the logging and fail
                // message with a JSON parse failure.
                if (HttpUtil.hasError(result))
                    throw new Exception(result);
                // A failed request, or a response that is not a JSON array, throws before this
                // point and never reaches replaceConfig.
                new InstFormConfigDao(context).replaceConfig(instId, new JSONArray(result));
                if (showProgress) {
                    customDialogWithMsg.dismiss();
                    Toast.makeText(context, "Configuration synced", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Always logged, but shown to the user only when showProgress is set.
                Log.e(LOG_TAG, "" + e);
                if (showProgress)
                    customDialogWithMsg.showFailMessage("Failed to sync configuration: " + e.getMessage(), false);
            }
        }
    }
}
