/*
 * Routes the app's navigation calls either to real screens and outside apps or to a toast saying
 * the screen is absent. The Stud methods and several static ones ignore their arguments and only
 * call notInThisApp. The live-stream methods start the player activity or a viewing app for the
 * stream's URL. The share and rate methods build intents around the app's own package name.
 */
package net.selsavan.eisdigital.base.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;

import net.selsavan.eisdigital.R;

import net.selsavan.eisdigital.livestream.YoutubeLivePlayActivity;

/**
 * Opens the screens and outside apps of the library part of the app.
 */
public class AppNavigatorLib {

    /** Screens of the student side. */
    public static final Stud stud = new Stud();

    public static class Stud {

        public void paymentInfo(Context context) {
            notInThisApp(context, "Payments");
        }

        public void selfProfileView(Context context) {
            notInThisApp(context, "Profile");
        }

        public void openRewards(Context context) {
            notInThisApp(context, "Rewards");
        }

        public void study(Context context, Integer lmsLabelId) {
            notInThisApp(context, "Study links");
        }

        public void myCoursesSubs(Context context) {
            notInThisApp(context, "Subscriptions");
        }

        public void bookmarkListActivity(Context context) {
            notInThisApp(context, "Bookmarks");
        }
    }

    /**
     * Ends the session. Called from HttpUtil.forceLogout, possibly off the main thread.
     */
    public static void logout(Context context) {
        // Clears only the preferences; LoginServiceNew.logoutFromApp also empties the database and
        // restarts the app.
        PrefHelper.get(context).clear();
    }

    /**
     * For the screens of the full app that this app does not hold: tells the user so.
     */
    public static void notInThisApp(Context context, String screen) {
        // Toast needs a thread with a Looper, which the main thread has.
        Toast.makeText(context, screen + " is not part of this app", Toast.LENGTH_LONG).show();
    }

    public static void openYoutubeLive(Context context, LiveStreamingDto dto) {
        // The DTO goes whole under the extra key "dto", which the player activity must read back
        // under the same key.
        context.startActivity(new Intent(context, YoutubeLivePlayActivity.class).putExtra("dto", dto));
    }

    /**
     * The meeting app (or the browser) opens the session's link; Meetguru sessions open the same way.
     */
    public static void openZoomMeeting(Context context, LiveStreamingDto dto) {
        // Any app that handles the link's scheme may open it; the user picks one if several can.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dto.getUrl())));
    }

    public void openMeetguru(Context context, LiveStreamingDto dto) {
        openZoomMeeting(context, dto);
    }

    public void openRmtpLive(Context context, LiveStreamingDto dto) {
        notInThisApp(context, "RTMP live player");
    }

    public static void aboutEIS(Context context, boolean showLogo) {
        notInThisApp(context, "About");
    }

    public static void lmsLabelSearchActivity(Context context, String title, LmsLabelDtoRest selectedLmsDto) {
        notInThisApp(context, "LMS label search");
    }

    /**
     * Offers the app's store link to any app that shares text.
     */
    public static void shareApp(Context context) {
        // The text is the app's name followed by its store web link, built from the package name
        // so it suits any build of the app.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Get " + context.getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser asks every time instead of letting a default app take the share.
        context.startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * The app's page in the store app, else in the browser.
     */
    public static void openPlayStoreForRateApp(Context context) {
        try {
            // The "market" scheme is handled by an installed store app; without one,
            // ActivityNotFoundException falls through to the same page on the web.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }
}
