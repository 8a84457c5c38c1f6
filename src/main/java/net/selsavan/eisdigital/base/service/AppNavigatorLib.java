package net.selsavan.eisdigital.base.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.selsavan.livestream.dto.LiveStreamingDto;

import net.selsavan.eisdigital.livestream.YoutubeLivePlayActivity;

/**
 * Opens the screens and outside apps of the library part of the app.
 */
public class AppNavigatorLib {

    /**
     * Ends the session. Called from HttpUtil.forceLogout, possibly off the main thread.
     */
    public static void logout(Context context) {
        PrefHelper.get(context).clear();
    }

    /**
     * For the screens of the full app that this app does not hold: tells the user so.
     */
    public static void notInThisApp(Context context, String screen) {
        Toast.makeText(context, screen + " is not part of this app", Toast.LENGTH_LONG).show();
    }

    public static void openYoutubeLive(Context context, LiveStreamingDto dto) {
        context.startActivity(new Intent(context, YoutubeLivePlayActivity.class).putExtra("dto", dto));
    }

    /**
     * The meeting app (or the browser) opens the session's link; Meetguru sessions open the same way.
     */
    public static void openZoomMeeting(Context context, LiveStreamingDto dto) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(dto.getUrl())));
    }

    public void openMeetguru(Context context, LiveStreamingDto dto) {
        openZoomMeeting(context, dto);
    }

    public void openRmtpLive(Context context, LiveStreamingDto dto) {
        notInThisApp(context, "RTMP live player");
    }
}
