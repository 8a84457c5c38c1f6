/*
 * Plays one LMS video either in a YouTube player view or through ExoplayerUtil, switching to
 * whichever player PlayLmsVideoService asks for. onCreate binds the views. initComponent then
 * reads the intent extras, builds the service with this activity as its VideoPlayActionListener,
 * and asks it to fetch and play the video by id. The service answers through onPlayYoutube or
 * onPlayExoPlayer. The YouTube route needs an API key from the institute's form config and
 * continues in onInitializationSuccess, which cues the stored embedPath and attaches custom media
 * controls. Lifecycle and back handling pause, resume or stop the ExoPlayer, and screen-capture
 * protection is applied again after each player start.
 */
package net.selsavan.eisdigital.lms.act;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.lms.dto.LmsDataCommonDto;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.DownloadDataService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.lms.service.PlayLmsVideoService;
import net.selsavan.eisdigital.studentparent.act.videolibrary.VideoPlayActionListener;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.ExoplayerUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

/**
 * The YouTube player library requires YouTubeBaseActivity to host a YouTubePlayerView. The
 * activity also serves as its own player-initialization listener and as the service's play
 * callback.
 */
public class PlayLmsVideoActivity1 extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, VideoPlayActionListener {

    private final String LOG_TAG = "EISDIG_PlayVideo";

    private Context context;
    private PlayLmsVideoService playLmsVideoService;
    /**
     * Starts as the intent's video id and is replaced in onPlayYoutube. It is then handed to
     * YoutubeCustomMediaControls once the player is ready.
     */
    private Integer videoId;
    /**
     * Saved by onPlayYoutube because the player only arrives later, in onInitializationSuccess,
     * where this value is cued.
     */
    private String embedPath;

    private InstFormConfigDao instFormConfigDao;
    private ExoplayerUtil exoplayerUtil;
    /**
     * Set only in onInitializationSuccess, so it stays null until a YouTube player has
     * initialized; showPlayerView checks it before releasing.
     */
    private YouTubePlayer mYouTubePlayer;

    @BindView(R.id.layoutPlayerParent)
    View layoutPlayerParent;
    @BindView(R.id.layoutBelowContainer)
    View layoutBelowContainer;

    @BindView(R.id.layoutExoPlayerContainer)
    View layoutExoPlayerContainer;
    @BindView(R.id.exoPlayerSurfaceView)
    View exoPlayerSurfaceView;

    @BindView(R.id.layoutYoutubePlayerContainer)
    View layoutYoutubePlayerContainer;
    @BindView(R.id.youTubePlayerView)
    YouTubePlayerView youTubePlayerView;


    /**
     * Created on each successful YouTube initialization; its handler is stopped before switching
     * players or leaving.
     */
    private YoutubeCustomMediaControls youtubeCustomMediaControls;

    DownloadDataService downloadDataService;
    PermissionUtility permissionUtility;
    /**
     * Dto chosen in downloadNoteAction, kept so the permission callback can still download it
     * after access is granted.
     */
    LmsDataCommonDto toDownloadSelectedDto;


    private CustomDialogWithMsg customDialogWithMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = this;
        setContentView(R.layout.activity_play_lms_video1);
        ButterKnife.bind(this);
        initComponent();
        // Applies the layout for the current orientation at start; onConfigurationChanged repeats
        // this on each rotation.
        exoplayerUtil.setOrientationView();

        // Screen-capture protection for this window; the same call follows each player start and
        // initialization.
        UtilityService.secureToRecordAndScreenshot(context, getWindow());


    }

    public void initComponent() {

        instFormConfigDao = new InstFormConfigDao(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);

        exoplayerUtil = new ExoplayerUtil(context, layoutPlayerParent, layoutBelowContainer);
        downloadDataService = new DownloadDataService(context);
        permissionUtility = new PermissionUtility(context);

        // Both player containers start hidden; showPlayerView makes one of them visible once the
        // service picks a player.
        layoutExoPlayerContainer.setVisibility(View.GONE);
        layoutYoutubePlayerContainer.setVisibility(View.GONE);

        // getSerializableExtra gives null when the extra is absent, so videoId and lmsLectureId
        // may be null here.
        videoId = (Integer) getIntent().getSerializableExtra("videoId");
        Integer lmsLectureId = (Integer) getIntent().getSerializableExtra("lmsLectureId");

        boolean isLike = getIntent().getBooleanExtra("isLike", false);
        boolean isBookmark = getIntent().getBooleanExtra("isBookmark", false);
        boolean lectureSubscribedAndFree = getIntent().getBooleanExtra("lectureSubscribedAndFree", false);
        boolean isPublicUser = PrefHelper.get(context).getPublicUser();
        // Without a leftCount extra the text falls back to "Unlimited watch".
        String leftCountText = getIntent().getStringExtra("leftCount") != null ? getIntent().getStringExtra("leftCount") : "Unlimited watch";


        playLmsVideoService = new PlayLmsVideoService(context, layoutBelowContainer, lmsLectureId, isPublicUser,
                isLike, isBookmark, lectureSubscribedAndFree, leftCountText);

        // The listener is registered before getVideoObjAndPlay starts, so the service's play
        // callbacks reach this activity.
        playLmsVideoService.setVideoPlayActionListener(this);
        playLmsVideoService.getVideoObjAndPlay(videoId);

    }


    /**
     * Shows the YouTube container and remembers the video id and path. When an API key is
     * configured for the current institute, it starts asynchronous player initialization. Without
     * a key it shows a failure dialog and nothing plays.
     */
    @Override
    public void onPlayYoutube(String path, Integer videoId) {

        showPlayerView(true);
        this.videoId = videoId;
        this.embedPath = path;

        String youtubeAPIKey = instFormConfigDao.getConfigString(
                ConfigPropName.youtube_api_key, ConfigFormName.api_key_setting, PrefHelper.get(context).getInstId()
        );
        if (StringUtility.isNotEmpty(youtubeAPIKey)) {
            // The listener is the view's context cast to the listener type; for a view inflated by
            // this activity that is the activity itself, so the initialization callbacks below
            // fire here.
            youTubePlayerView.initialize(youtubeAPIKey, (YouTubePlayer.OnInitializedListener) youTubePlayerView.getContext());
        } else {
            customDialogWithMsg.showFailMessage("Youtube player not configured", false);
        }

        UtilityService.secureToRecordAndScreenshot(context, getWindow());

    }

    /**
     * Shows the ExoPlayer container and hands the path and id to ExoplayerUtil, which owns that
     * player.
     */
    @Override
    public void onPlayExoPlayer(String videoPath, Integer videoId) {

        showPlayerView(false);

        exoplayerUtil.initMp4Player(videoPath, videoId);

        UtilityService.secureToRecordAndScreenshot(context, getWindow());

    }

    /**
     * Stops whatever was playing before showing the other player's views, so the earlier video
     * halts first. Example: isYoutube true leaves only layoutYoutubePlayerContainer visible; false
     * shows the ExoPlayer container and its surface view.
     */
    private void showPlayerView(boolean isYoutube) {
        exoplayerUtil.stopPlayer();

        // Stops the controls' progress handler before the player it reads from is released.
        if(youtubeCustomMediaControls != null)
            youtubeCustomMediaControls.stopHandler();
        if(mYouTubePlayer != null)
            mYouTubePlayer.release();

        layoutExoPlayerContainer.setVisibility(View.GONE);
        exoPlayerSurfaceView.setVisibility(View.GONE);
        layoutYoutubePlayerContainer.setVisibility(View.GONE);

        if(isYoutube) {
            layoutYoutubePlayerContainer.setVisibility(View.VISIBLE);
        }else {
            layoutExoPlayerContainer.setVisibility(View.VISIBLE);
            exoPlayerSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    public void downloadNoteAction(LmsDataCommonDto selectedLmsDataCommonDto) {
        toDownloadSelectedDto = selectedLmsDataCommonDto;

        // When permission is not yet granted, the download only happens from
        // onRequestPermissionsResult with the write-storage request code, using the dto stored
        // above.
        if (permissionUtility.isWriteStorageGranted()) {
            downloadDataService.download(toDownloadSelectedDto.getUploadPath(), toDownloadSelectedDto.getDataName(), toDownloadSelectedDto.getRemark());
        }
    }

    public void stopHandler() {
        if (youtubeCustomMediaControls != null) {
            youtubeCustomMediaControls.stopHandler();
            mYouTubePlayer.release();
        }
    }

    /**
     * Only the write-storage request code is handled; any other code just reaches super. A grant
     * downloads the dto stored by downloadNoteAction, and a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionUtility.WRITE_STORAGE_REQUEST: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    downloadDataService.download(toDownloadSelectedDto.getUploadPath(), toDownloadSelectedDto.getDataName(), toDownloadSelectedDto.getRemark());

                } else {

                    Toast.makeText(context, "ERROR: Permission Denied", Toast.LENGTH_LONG).show();

                }
                return;
            }
        }
    }

    @Override
    public void finish() {
        // Stopping the ExoPlayer here covers every route that finishes the activity, not only the
        // back button.
        exoplayerUtil.stopPlayer();
        super.finish();
    }

    @Override
    protected void onStop() {
        exoplayerUtil.pauseExoPlayer();
        super.onStop();

    }

    @Override
    protected void onPause() {
        // Pausing in both onPause and onStop keeps the ExoPlayer paused whenever the activity
        // leaves the foreground.
        exoplayerUtil.pauseExoPlayer();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Resumes ExoPlayer playback on each return to the foreground, including the first
        // onResume after onCreate.
        exoplayerUtil.playExoPlayer();
        super.onResume();
    }


    /**
     * In landscape, a back press only returns the player to portrait. Otherwise it stops playback,
     * returns result code 101 with an empty intent, and finishes.
     */
    @Override
    public void onBackPressed() {

        if (exoplayerUtil.isLandScape()) {
            exoplayerUtil.doMinimizePortrait();
        } else {

            if (youtubeCustomMediaControls != null)
                youtubeCustomMediaControls.stopHandler();


            exoplayerUtil.stopPlayer();
            setResult(101, new Intent());
            finish();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        exoplayerUtil.setOrientationView();
    }




    /**
     * Runs after youTubePlayerView.initialize succeeds. It keeps the player, cues embedPath (which
     * loads it without auto-playing) and picks the player style from the lms_module_setting
     * config.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {

        mYouTubePlayer = youTubePlayer;
        mYouTubePlayer.cueVideo(embedPath);

        boolean showAllYouTubeOption = instFormConfigDao.getConfigBoolean(
                ConfigPropName.showAllYouTubeOption, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
        // true gives the default YouTube controls and false the minimal style; the same flag is
        // passed on to the custom controls.
        if (showAllYouTubeOption)
            mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        else
            mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);

        youtubeCustomMediaControls = new YoutubeCustomMediaControls(
                context, mYouTubePlayer, videoId, showAllYouTubeOption);
        // Starts the per-second progress updates that stopHandler later halts.
        youtubeCustomMediaControls.setProgressOnEverySecond();

        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    /**
     * A failed initialization only shows a toast; the YouTube container stays visible with no
     * video.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Toast.makeText(context, "Failed to play youtube video.", Toast.LENGTH_SHORT).show();

    }
}
