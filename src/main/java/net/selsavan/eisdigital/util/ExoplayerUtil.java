/*
 * Owns at most one ExoPlayer at a time. It saves each video's position through VideoPlayingTimeDao
 * when the player stops or pauses, and seeks back to the saved position when the same video id is
 * played again. The player's parent and the content below it are resized or hidden when the
 * orientation changes. initMp4Player must come first; the other player calls do nothing while no
 * player exists. setOrientationView is meant to run after the configuration changes.
 */
package net.selsavan.eisdigital.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.VideoPlayingTimeDao;

/**
 * Plays stream URLs with ExoPlayer in the player layout's exoPlayerSurfaceView, resuming each
 * video where it was left, and lays the player out for the screen's orientation.
 */
public class ExoplayerUtil {

    Context context;
    View layoutPlayerParent, layoutBelowContainer;
    /**
     * The layout height at construction, restored whenever setOrientationView runs in portrait.
     */
    int portraitPlayerHeight;
    VideoPlayingTimeDao videoPlayingTimeDao;
    ExoPlayer player;
    /**
     * Null means positions are neither restored nor saved for the current stream.
     */
    Integer videoId;

    public ExoplayerUtil(Context context, View layoutPlayerParent, View layoutBelowContainer) {
        this.context = context;
        this.layoutPlayerParent = layoutPlayerParent;
        this.layoutBelowContainer = layoutBelowContainer;
        portraitPlayerHeight = layoutPlayerParent.getLayoutParams().height;
        videoPlayingTimeDao = new VideoPlayingTimeDao(context);
    }

    public void initMp4Player(String url, Integer videoId) {
        // The previous player's position is saved under its own videoId before videoId is replaced
        // below.
        stopPlayer();
        this.videoId = videoId;
        player = new ExoPlayer.Builder(context).build();
        player.setVideoSurfaceView((SurfaceView) layoutPlayerParent.findViewById(R.id.exoPlayerSurfaceView));
        player.setMediaItem(MediaItem.fromUri(url));
        // The seek is queued before prepare, so playback starts at the saved position.
        if (videoId != null)
            player.seekTo(videoPlayingTimeDao.getSeekTime(videoId));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * Records the position under the current videoId; called before every stop or pause so the
     * next initMp4Player with that id resumes there.
     */
    private void savePosition() {
        if (player != null && videoId != null)
            videoPlayingTimeDao.saveSeekTime(videoId, player.getCurrentPosition());
    }

    public void stopPlayer() {
        if (player != null) {
            savePosition();
            // After release the player is nulled, so repeated stop, pause or play calls become
            // no-ops.
            player.release();
            player = null;
        }
    }

    public void pauseExoPlayer() {
        if (player != null) {
            savePosition();
            // Pausing keeps the player and its media; playExoPlayer resumes from the same point.
            player.setPlayWhenReady(false);
        }
    }

    public void playExoPlayer() {
        if (player != null)
            player.setPlayWhenReady(true);
    }

    public boolean isLandScape() {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Back from full screen: the screen turns to portrait, and onConfigurationChanged lays it out.
     */
    public void doMinimizePortrait() {
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Landscape: the player fills the screen and what is below it hides. Portrait: as laid out.
     */
    public void setOrientationView() {
        // The params object is changed in place, then reassigned at the end so the new height
        // takes effect.
        ViewGroup.LayoutParams params = layoutPlayerParent.getLayoutParams();
        if (isLandScape()) {
            // In landscape the player takes the parent's full height, the content below is hidden
            // and the window goes full screen.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutBelowContainer.setVisibility(View.GONE);
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            params.height = portraitPlayerHeight;
            layoutBelowContainer.setVisibility(View.VISIBLE);
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Setting the params again triggers a new layout; changing the height field alone would
        // not redraw.
        layoutPlayerParent.setLayoutParams(params);
    }
}
