package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube Android Player API (served by no registry): a view whose initialize
 * answers the listener on the main thread with a player that keeps the cued video, its style and
 * its play state. It reaches no network: the cued video has no duration, and its position only
 * moves with the clock while it plays.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * Fails, as the real view does, when it is not inside a YouTubeBaseActivity.
     */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored here; the real view passes it to the YouTube service.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getContext() instanceof YouTubeBaseActivity)
                    listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
                else
                    listener.onInitializationFailure(YouTubePlayerView.this, YouTubeInitializationResult.INVALID_APPLICATION_SIGNATURE);
            }
        });
    }

    /** The stand-in's player; its state is public for the host to read. */
    public static class Player implements YouTubePlayer {
        public String videoId;
        public PlayerStyle style = PlayerStyle.DEFAULT;
        public boolean playing, released;
        private int positionMillis;
        private long playingSince;

        @Override
        public void cueVideo(String videoId) {
            this.videoId = videoId;
            playing = false;
            positionMillis = 0;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            this.style = style;
        }

        @Override
        public void play() {
            // After release, play is silently ignored and every other call still works, whereas
            // the real player throws IllegalStateException once released.
            if (!playing && !released) {
                playing = true;
                playingSince = SystemClock.uptimeMillis();
            }
        }

        @Override
        public void pause() {
            positionMillis = getCurrentTimeMillis();
            playing = false;
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public int getCurrentTimeMillis() {
            return playing ? positionMillis + (int) (SystemClock.uptimeMillis() - playingSince) : positionMillis;
        }

        @Override
        public int getDurationMillis() {
            return 0;
        }

        @Override
        public void seekToMillis(int millis) {
            positionMillis = millis;
            playingSince = SystemClock.uptimeMillis();
        }

        @Override
        public void release() {
            pause();
            released = true;
        }
    }
}
