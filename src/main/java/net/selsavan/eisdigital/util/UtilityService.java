/*
 * Helpers used across screens: window and web-view restrictions, picture loading off the main
 * thread guarded by a view tag, file-type icons, keyboard control, a signed token for the video
 * library, HTML rendering, footer and drawer text, and a once-per-institute rating prompt. Only
 * two methods need an instance, and of those only getImageDrawableByExtention uses the stored
 * Context. The rating prompt keeps its counters in its own private SharedPreferences file rather
 * than in PrefHelper.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;

/**
 * Small helpers the screens share.
 */
public class UtilityService {

    private static final String LOG_TAG = "EISDIG_UtilityService";
    /** The home screen opening on which the app asks once to be rated, per institute. */
    static final int RATING_ASK_ON_OPENING = 5;
    /** Key the app shares with the video library to sign its access tokens. */
    private static final String VIDEO_LIB_TOKEN_KEY = "videolib-shared-key-2c9d";

    /**
     * What a picture shows while it loads, or when it cannot be loaded.
     */
    public enum DefImageType {
        CIRCLE(R.drawable.ic_default_circle),
        VIDEO(R.drawable.ic_default_video),
        INST_LOGO(R.drawable.ic_default_logo),
        IMAGE(R.drawable.ic_file_image);

        /**
         * Drawable resource id shown by setPictureToImageViewByURL before loading finishes; it
         * stays in place when loading fails.
         */
        final int placeholder;

        DefImageType(int placeholder) {
            this.placeholder = placeholder;
        }
    }

    /**
     * Used only by getImageDrawableByExtention to resolve drawables.
     */
    Context context;

    public UtilityService(Context context) {
        this.context = context;
    }

    /**
     * Keeps the window's content out of screenshots and screen recordings.
     */
    public static void secureToRecordAndScreenshot(Context context, Window window) {
        // FLAG_SECURE is passed as both value and mask, so only that flag is set and the window's
        // other flags are untouched.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * No text selection or context menu on the page.
     */
    public static void disableLongClickOnWebView(WebView webView) {
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the web view never starts its own
                // handling of it.
                return true;
            }
        });
    }

    public static void setSwipeRefreshColors(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary), ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * Shows the type's placeholder at once, then the picture once it has loaded off the main
     * thread. A row reused for another URL in the meantime keeps the newer picture.
     */
    public static void setPictureToImageViewByURL(Context context, ImageView imageView, String url, DefImageType defImageType) {
        // The placeholder goes in first, so a recycled view never shows the previous row's picture
        // while the new one loads.
        imageView.setImageResource(defImageType.placeholder);
        // The tag records which URL the view currently wants; LoadPictureAsyncTask compares its
        // own URL against it before showing a result.
        imageView.setTag(R.id.imageUrl, url);
        // Each call starts its own task; earlier tasks for the same view still finish, but the tag
        // check drops their results.
        new LoadPictureAsyncTask(imageView, url).execute();
    }

    /**
     * Downloads and decodes one bitmap off the main thread, using null to signal any failure.
     */
    static class LoadPictureAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        ImageView imageView;
        String url;

        LoadPictureAsyncTask(ImageView imageView, String url) {
            this.imageView = imageView;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // try-with-resources closes the stream whether decoding succeeds or throws.
            try (InputStream in = new URL(url).openStream()) {
                // decodeStream returns null when the data cannot be decoded, which onPostExecute
                // treats like a failed download.
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e(LOG_TAG, "Picture not loaded: " + url + ", " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Example: a row asks for a.png, then is reused for b.png before a.png arrives; the
            // tag now holds b.png, so the late a.png bitmap is discarded.
            if (bitmap != null && url.equals(imageView.getTag(R.id.imageUrl)))
                imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * A picture for the file's kind, by its extension.
     */
    public Drawable getImageDrawableByExtention(String path) {
        // A null path becomes an empty name and falls through to the generic file icon.
        String name = path == null ? "" : path.toLowerCase();
        int drawable = R.drawable.ic_file_other;
        // The .pdf test must come first, because isImageOrPDF also matches .pdf and would
        // otherwise give PDFs the picture icon.
        if (name.endsWith(".pdf"))
            drawable = R.drawable.ic_file_pdf;
        else if (isImageOrPDF(name))
            drawable = R.drawable.ic_file_image;
        else if (name.endsWith(".mp4") || name.endsWith(".mkv") || name.endsWith(".3gp"))
            drawable = R.drawable.ic_file_video;
        return ContextCompat.getDrawable(context, drawable);
    }

    /**
     * true for a path ending in .pdf or a picture extension, ignoring case.
     */
    public static boolean isImageOrPDF(String path) {
        // matches must fit the whole string, so the extension has to be at the very end: a.PNG
        // matches, a.png.bak does not.
        return path != null && path.toLowerCase().matches(".*\\.(pdf|jpg|jpeg|png|gif|bmp|webp)");
    }

    /**
     * Shows or hides the soft keyboard for the screen's focused view.
     */
    public static void showKeyboard(Context context, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // context must be an Activity, or this cast throws ClassCastException.
        View focused = ((Activity) context).getCurrentFocus();
        // Showing needs a focused view to attach to, so a show request with nothing focused does
        // nothing. Hiding uses the decor view's window token, so it works even without focus.
        if (show && focused != null)
            imm.showSoftInput(focused, InputMethodManager.SHOW_IMPLICIT);
        else if (!show)
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * The video library's access token: "base64url(time:userId:instId:role).hexHmacSha256", which
     * the library accepts for a few minutes from timeMillis, for that user and role only.
     */
    public String generateVideoLibAccessToken(long timeMillis, Integer userId, Integer instId, String role) {
        // Example: timeMillis 1000, userId 7, instId 3 and role Student give the payload
        // 1000:7:3:Student; a null userId or instId appears as the text null.
        String payload = timeMillis + ":" + userId + ":" + instId + ":" + role;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(VIDEO_LIB_TOKEN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder signature = new StringBuilder();
            // Each MAC byte becomes two lowercase hex digits, so the 32-byte SHA-256 result yields
            // 64 characters.
            for (byte b : mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)))
                signature.append(String.format("%02x", b));
            // URL-safe, unwrapped, unpadded Base64 has no dot, plus, slash, equals sign or line
            // break, so the single dot cleanly separates payload from signature.
            return Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                    + "." + signature;
        } catch (Exception e) {
            // Any failure to obtain or initialise the MAC surfaces as an unchecked
            // IllegalStateException that wraps the cause.
            throw new IllegalStateException(e);
        }
    }

    public static void setHtmlToWebView(Context context, String html, WebView webView) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public static CharSequence htmlToText(String html, Context context) {
        // FROM_HTML_MODE_LEGACY separates block-level elements with blank lines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * The app's name and version under the home screen.
     */
    public static void setFooterTxt(Context context, View view) throws Exception {
        // A failed package lookup escapes through the declared Exception. The view must contain a
        // tvFooter TextView; for example, versionName 1.0 gives the app name followed by v1.0.
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        ((TextView) view.findViewById(R.id.tvFooter)).setText(context.getString(R.string.app_name) + " v" + version);
    }

    /**
     * Who is logged in, at the top of the drawer.
     */
    public static void setDrawerTxt(View drawerHeading, Context context) {
        // drawerHeading is cast directly, so it must itself be a TextView, not a layout that
        // contains one.
        PrefHelper pref = PrefHelper.get(context);
        ((TextView) drawerHeading).setText("Logged in as " + pref.getRole() + "\n" + pref.getInstCode());
    }

    /**
     * When rating is enabled, counts the home screen's openings per institute and asks, once, on
     * the fifth, to rate the app in the store.
     */
    public static void setRatingPopup(final Context context, Integer instId) {
        // The flag is a string resource compared without regard to case, so TRUE also enables it;
        // any other value skips the counting entirely.
        if (!context.getString(R.string._eis_rating_enable).equalsIgnoreCase("true"))
            return;
        SharedPreferences pref = context.getSharedPreferences("eis_rating", Context.MODE_PRIVATE);
        // Counts are kept per institute id; a null instId counts under the key openings_null.
        int openings = pref.getInt("openings_" + instId, 0) + 1;
        // The count is saved before the check, so every opening increments it, including those
        // after the prompt.
        pref.edit().putInt("openings_" + instId, openings).apply();
        // Exact equality makes the prompt one-time: openings 1 to 4 and 6 onward return here, and
        // only the fifth shows the dialog, whether the user then rates or picks Later.
        if (openings != RATING_ASK_ON_OPENING)
            return;
        new AlertDialog.Builder(context)
                .setTitle("Rate " + context.getString(R.string.app_name))
                .setMessage("If you enjoy using the app, please rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppNavigatorLib.openPlayStoreForRateApp(context);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
