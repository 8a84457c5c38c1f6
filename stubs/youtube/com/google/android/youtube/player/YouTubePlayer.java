package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (served by no registry): the player, with the
 * members this app calls.
 */
public interface YouTubePlayer {

    enum PlayerStyle {DEFAULT, MINIMAL, CHROMELESS}

    /**
     * The real Provider declares initialize; this one declares nothing.
     */
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    void cueVideo(String videoId);

    void setPlayerStyle(PlayerStyle style);

    void play();

    void pause();

    boolean isPlaying();

    int getCurrentTimeMillis();

    int getDurationMillis();

    void seekToMillis(int millis);

    void release();
}
