/*
 * Posts to the role-specific REST endpoint for video-library details off the main thread, then on
 * the main thread parses the JSON reply into the library URL, role and user id kept in
 * preferences. Every failure ends in the same catch and is only logged, leaving the stored details
 * unchanged: an error reply from HttpUtil.hasError, malformed JSON or a missing key.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;

/**
 * Fetches where the user's video library is (its URL, and the user's role and id there) and
 * stores it in the session.
 */
public class SyncVideoLibraryUrlAsyncTask extends AsyncTask<Void, Void, String> {

    private final String LOG_TAG = "EISDIG_SyncVidLib";
    Context context;

    public SyncVideoLibraryUrlAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return HttpUtil.send(context, UrlHelper.getEisRestUrlWithRole(context) + "/getVideoLibDetails", "post", null, PrefHelper.get(context).getAccessToken());
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // Turning an error reply into an exception sends it down the same logging path as a
            // parse failure.
            if (HttpUtil.hasError(result))
                throw new Exception(result);
            JSONObject details = new JSONObject(result);
            // getString and getInt throw when a key is absent, so the three values are saved
            // together or not at all.
            PrefHelper.get(context).setVidLibDetails(details.getString("vidLibUrl"), details.getString("vidLibRole"), details.getInt("vidLibUserId"));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Video library details not synced: " + e);
        }
    }
}
