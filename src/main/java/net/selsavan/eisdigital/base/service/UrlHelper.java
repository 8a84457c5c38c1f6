/*
 * Builds server addresses from values in the session preferences, reading PrefHelper afresh on
 * every call. The role and the institute code are appended as extra path segments onto the stored
 * base URLs.
 */
package net.selsavan.eisdigital.base.service;

import android.content.Context;

/**
 * Base URLs of the institute's servers, from the session.
 */
public class UrlHelper {

    /**
     * Path, on the video library's host, under which its uploads are served.
     */
    private static final String VID_LIB_UPLOAD_CONTEXT = "/videolib_uploads";

    public static String getEisUrl(Context context) {
        return PrefHelper.get(context).getEisUrl();
    }

    /**
     * The role's REST base, e.g. ".../rest/student" for a student.
     */
    public static String getEisRestUrlWithRole(Context context) {
        // The role is lower-cased, so a stored "STUDENT" and "student" give the same path.
        return getEisUrl(context) + "/rest/" + PrefHelper.get(context).getRole().toLowerCase();
    }

    public static String getOpenLmsUrl(Context context) {
        return PrefHelper.get(context).getOpenLmsUrl();
    }

    public static String getUploadAccessUrl(Context context) {
        return PrefHelper.get(context).getUploadUrl();
    }

    public static String getUploadAccessUrlWithIcode(Context context) {
        // Adds the institute code as one more path segment: base ".../uploads" with code "ABC"
        // gives ".../uploads/ABC".
        return getUploadAccessUrl(context) + "/" + PrefHelper.get(context).getInstCode();
    }

    public static String getVidLibUploadContext(Context context) {
        return VID_LIB_UPLOAD_CONTEXT;
    }
}
