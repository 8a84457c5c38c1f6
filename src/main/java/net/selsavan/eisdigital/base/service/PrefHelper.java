/*
 * Wraps the SharedPreferences file named PREF_NAME that holds the login session. get returns a
 * fresh wrapper each call, but all of them read the same preferences, so a value set through one
 * is seen through any other. Numbers that may be absent come back as null rather than 0. clear
 * ends the session by removing every key.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.content.SharedPreferences;

import net.selsavan.eisdigital.util.StringUtility;

/**
 * The logged-in session: what the login stores in SharedPreferences (institute, role, user, access
 * token and the servers' base URLs) and the video library details fetched after it.
 */
public class PrefHelper {

    /**
     * Key constants are public so other code can read or write the same entries directly.
     */
    public static final String PREF_NAME = "eis_session";
    public static final String INST_ID = "instId";
    public static final String INST_CODE = "instCode";
    public static final String ROLE = "role";
    public static final String USER_ID = "userId";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String PUBLIC_USER = "publicUser";
    public static final String EIS_URL = "eisUrl";
    public static final String OPEN_LMS_URL = "openLmsUrl";
    public static final String UPLOAD_URL = "uploadUrl";
    public static final String VID_LIB_URL = "vidLibUrl";
    public static final String VID_LIB_ROLE = "vidLibRole";
    public static final String VID_LIB_USER_ID = "vidLibUserId";
    public static final String STUDENT_BATCHES = "studentBatches";
    public static final String ROOMS_TITLE = "roomsTitle";

    private final SharedPreferences pref;

    private PrefHelper(Context context) {
        // The application context keeps the wrapper from holding an activity, and MODE_PRIVATE
        // keeps the file to this app.
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static PrefHelper get(Context context) {
        return new PrefHelper(context);
    }

    public static boolean isUserLoggedIn(Context context) {
        // Logged in means a non-empty access token, so clear() logs the user out.
        return StringUtility.isNotEmpty(get(context).getAccessToken());
    }

    /**
     * An institute (EIS) user, as opposed to a public user of the open LMS.
     */
    public static boolean isEIS(Context context) {
        // With no stored flag, getPublicUser is false, so a session without it counts as EIS.
        return !get(context).getPublicUser();
    }

    private Integer getInteger(String key) {
        // The contains check keeps a missing key apart from a stored 0: missing gives null, 0
        // gives 0.
        return pref.contains(key) ? pref.getInt(key, 0) : null;
    }

    public Integer getInstId() {
        return getInteger(INST_ID);
    }

    public String getInstCode() {
        return pref.getString(INST_CODE, null);
    }

    public String getRole() {
        // Unlike the token and institute code, a missing role and missing URLs come back as ""
        // rather than null.
        return pref.getString(ROLE, "");
    }

    public Integer getUserId() {
        return getInteger(USER_ID);
    }

    public String getAccessToken() {
        return pref.getString(ACCESS_TOKEN, null);
    }

    public boolean getPublicUser() {
        return pref.getBoolean(PUBLIC_USER, false);
    }

    public String getEisUrl() {
        return pref.getString(EIS_URL, "");
    }

    public String getOpenLmsUrl() {
        return pref.getString(OPEN_LMS_URL, "");
    }

    public String getUploadUrl() {
        return pref.getString(UPLOAD_URL, "");
    }

    public String getVidLibUrl() {
        return pref.getString(VID_LIB_URL, "");
    }

    public String getVidLibRole() {
        return pref.getString(VID_LIB_ROLE, null);
    }

    public Integer getVidLibUserId() {
        return getInteger(VID_LIB_USER_ID);
    }

    public void setVidLibDetails(String vidLibUrl, String vidLibRole, Integer vidLibUserId) {
        // apply updates the in-memory values at once and writes to disk later. The three values
        // are stored in one edit, so readers see all of them or none.
        pref.edit().putString(VID_LIB_URL, vidLibUrl).putString(VID_LIB_ROLE, vidLibRole).putInt(VID_LIB_USER_ID, vidLibUserId).apply();
    }

    /**
     * The student's batches, as JSON.
     */
    public String getStudentBatches() {
        return pref.getString(STUDENT_BATCHES, null);
    }

    public void setStudentBatches(String batchesJson) {
        pref.edit().putString(STUDENT_BATCHES, batchesJson).apply();
    }

    /**
     * The institute's chat room titles, as JSON.
     */
    public String getRoomsTitle() {
        return pref.getString(ROOMS_TITLE, null);
    }

    public void setRoomsTitle(String roomsTitleJson) {
        pref.edit().putString(ROOMS_TITLE, roomsTitleJson).apply();
    }

    /**
     * Ends the session: every stored value goes.
     */
    public void clear() {
        // Every key goes, the video library details, batches and room titles included, not only
        // the login values.
        pref.edit().clear().apply();
    }
}
