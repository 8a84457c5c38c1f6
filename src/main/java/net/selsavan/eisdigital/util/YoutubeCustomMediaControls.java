/*
 * Drives the app's own play/pause button, seek bar and time label from a YouTubePlayer, finding
 * the views in the hosting Activity's layout. The constructor wires the listeners, restores the
 * saved position and draws the initial state. setProgressOnEverySecond then starts a main-thread
 * loop that refreshes the controls and, when a videoId is given, saves the position each second.
 * The loop reposts itself until stopHandler removes it, so it keeps running until that call.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;

import java.util.Locale;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.VideoPlayingTimeDao;

/**
 * The app's own play/pause, seek bar and time under a YouTube player in MINIMAL style (hidden
 * when all YouTube options are shown). With a videoId, the video resumes where it was left and
 * its position is stored every second.
 */
public class YoutubeCustomMediaControls {

    YouTubePlayer player;
    Integer videoId;
    VideoPlayingTimeDao videoPlayingTimeDao;
    ImageView ivPlayPause;
    SeekBar seekBar;
    TextView tvTime;
    /**
     * Bound to the main looper, so the periodic updates touch views on the UI thread whichever
     * thread starts the loop.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable progressRunnable;

    public YoutubeCustomMediaControls(Context context, final YouTubePlayer player, Integer videoId, boolean showAllYouTubeOption) {
        this.player = player;
        this.videoId = videoId;
        videoPlayingTimeDao = new VideoPlayingTimeDao(context);
        // context must be an Activity that holds the control views, or this cast throws.
        Activity activity = (Activity) context;
        activity.findViewById(R.id.layoutYoutubeControls).setVisibility(showAllYouTubeOption ? View.GONE : View.VISIBLE);
        ivPlayPause = activity.findViewById(R.id.ivYoutubePlayPause);
        seekBar = activity.findViewById(R.id.seekBarYoutube);
        tvTime = activity.findViewById(R.id.tvYoutubeTime);
        if (videoId != null)
            player.seekToMillis((int) videoPlayingTimeDao.getSeekTime(videoId));

        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying())
                    player.pause();
                else
                    player.play();
                updateControls();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; the setProgress calls from updateControls
                // report fromUser false, so the refresh loop never seeks the player back.
                if (fromUser)
                    player.seekToMillis(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updateControls();
    }

    private void updateControls() {
        int position = player.getCurrentTimeMillis();
        // The maximum is at least the current position, so setProgress is never clamped while the
        // reported duration is still 0 or too short.
        seekBar.setMax(Math.max(player.getDurationMillis(), position));
        seekBar.setProgress(position);
        // Example: 125000 ms gives 125000/60000 = 2 and 125000/1000 % 60 = 5, shown as 2:05;
        // minutes keep counting past 59 because there is no hours part.
        tvTime.setText(String.format(Locale.US, "%d:%02d", position / 60000, position / 1000 % 60));
        ivPlayPause.setImageResource(player.isPlaying() ? R.drawable.ic_pause_24dp : R.drawable.ic_play_24dp);
    }

    public void setProgressOnEverySecond() {
        // Cancels any loop already running, so repeated calls never stack several callbacks.
        stopHandler();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                updateControls();
                if (videoId != null)
                    videoPlayingTimeDao.saveSeekTime(videoId, player.getCurrentTimeMillis());
                // Reposts itself, so the loop continues until stopHandler removes
                // progressRunnable.
                handler.postDelayed(this, 1000);
            }
        };
        // The first tick comes one second later, since the constructor has already drawn the
        // initial state.
        handler.postDelayed(progressRunnable, 1000);
    }

    public void stopHandler() {
        if (progressRunnable != null)
            handler.removeCallbacks(progressRunnable);
    }
}
