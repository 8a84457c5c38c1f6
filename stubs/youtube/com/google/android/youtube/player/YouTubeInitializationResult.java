package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API (served by no registry): why a player could not be
 * initialized.
 */
public enum YouTubeInitializationResult {
    /**
     * The real enum has more values.
     */
    SUCCESS,
    INVALID_APPLICATION_SIGNATURE
}
