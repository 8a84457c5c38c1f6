/*
 * Posts to the student-batch endpoint with the session access token off the main thread, then on
 * the main thread either logs an error reply or stores the reply and runs the optional callback.
 * The callback runs only when HttpUtil.hasError reports no error, so callers can rely on fresh
 * batch data being saved when it fires.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;

/**
 * Fetches the student's batches and stores them in the session.
 */
public class SyncStudentBatchAsyncTask extends AsyncTask<Void, Void, String> {

    private final String LOG_TAG = "EISDIG_SyncBatches";
    Context context;
    Runnable onSynced;

    /**
     * @param onSynced run once the batches are stored; may be null
     */
    public SyncStudentBatchAsyncTask(Context context, Runnable onSynced) {
        this.context = context;
        this.onSynced = onSynced;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return HttpUtil.send(context, UrlHelper.getEisUrl(context) + "/rest/student/getStudentBatches", "post", null, PrefHelper.get(context).getAccessToken());
    }

    @Override
    protected void onPostExecute(String result) {
        if (HttpUtil.hasError(result)) {
            Log.e(LOG_TAG, "Batches not synced: " + result);
            return;
        }
        // The reply is stored as-is, without parsing, so whatever the server sent becomes the
        // session's batch data.
        PrefHelper.get(context).setStudentBatches(result);
        if (onSynced != null)
            onSynced.run();
    }
}
