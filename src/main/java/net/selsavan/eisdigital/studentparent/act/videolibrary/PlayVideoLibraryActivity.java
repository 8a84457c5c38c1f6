/*
 * Plays one video-library item either in an embedded YouTube player or in a player view managed by
 * ExoplayerUtil. onCreate binds the views, builds the helpers and passes the video id from the
 * intent to VideoLibraryService. That service is registered as calling back onPlayYoutube or
 * onPlayExoPlayer. Each of these callbacks first stops whatever is playing and then shows only the
 * matching container. The YouTube path needs an API key from the institution's configuration; once
 * the player has initialised, YoutubeCustomMediaControls is started. Lifecycle callbacks pause and
 * resume the ExoPlayer, and back either leaves landscape or finishes with result code 101.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.ExoplayerUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

public class PlayVideoLibraryActivity extends YouTubeBaseActivity
		implements YouTubePlayer.OnInitializedListener, VideoPlayActionListener {

	private final String LOG_TAG = "EISDIG_PlayVideo";
	private Context context;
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
	private VideoLibraryService videoLibraryService;
	/**
	 * onPlayYoutube stores these and onInitializationSuccess reads them, because YouTube
	 * initialisation finishes later through a callback.
	 */
	private Integer videoId;
	private String embedPath;

	private ExoplayerUtil exoplayerUtil;
	private InstFormConfigDao instFormConfigDao;
	/**
	 * Stays null until a YouTube player has initialised. showPlayerView releases it before
	 * switching players.
	 */
	private YouTubePlayer mYouTubePlayer;
	private CustomDialogWithMsg customDialogWithMsg;
	private YoutubeCustomMediaControls youtubeCustomMediaControls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_play_video_library);
		// Binding needs the layout set first. It has to come before initComponent, which reads the
		// bound views.
		ButterKnife.bind(this);
		initComponent();
		// exoplayerUtil is created inside initComponent, so this call must come after it.
		exoplayerUtil.setOrientationView();
		UtilityService.secureToRecordAndScreenshot(context, getWindow());
	}

	public void initComponent() {
		instFormConfigDao = new InstFormConfigDao(context);
		customDialogWithMsg = new CustomDialogWithMsg(context, false);
		exoplayerUtil = new ExoplayerUtil(context, layoutPlayerParent, layoutBelowContainer);
		// Both player containers start hidden. showPlayerView reveals exactly one of them once a
		// player has been chosen.
		layoutExoPlayerContainer.setVisibility(View.GONE);
		layoutYoutubePlayerContainer.setVisibility(View.GONE);
		// Both extras are read as Serializable and cast. A missing extra gives null.
		Integer videoLibId = (Integer) getIntent().getSerializableExtra("videoId");
		String batchIds = (String) getIntent().getSerializableExtra("batchIds");
		videoLibraryService = new VideoLibraryService(this, layoutBelowContainer, batchIds);
		videoLibraryService.setVideoPlayActionListener(this);
		videoLibraryService.getVideoObjAndPlay(videoLibId);
	}

	@Override
	public void onPlayYoutube(String path, Integer videoId) {
		showPlayerView(true);
		this.videoId = videoId;
		this.embedPath = path;

		// The key is looked up for the institution id held in PrefHelper. If it is missing or
		// empty, a failure dialog is shown instead and no player is initialised.
		String youtubeApiKey = instFormConfigDao.getConfigString(ConfigPropName.youtube_api_key, ConfigFormName.api_key_setting, PrefHelper.get(context).getInstId());
		if (StringUtility.isNotEmpty(youtubeApiKey)) {
			// The listener passed is the view's context cast to OnInitializedListener, and here
			// that is expected to be this activity. The result therefore arrives in
			// onInitializationSuccess or onInitializationFailure below.
			youTubePlayerView.initialize(youtubeApiKey, (YouTubePlayer.OnInitializedListener) youTubePlayerView.getContext());
		} else {
			customDialogWithMsg.showFailMessage("Youtube player not configured", false);
		}

		UtilityService.secureToRecordAndScreenshot(context, getWindow());
	}

	@Override
	public void onPlayExoPlayer(String playUrl, Integer videoId) {
		showPlayerView(false);
		exoplayerUtil.initMp4Player(playUrl, videoId);
		UtilityService.secureToRecordAndScreenshot(context, getWindow());
	}

	/**
	 * Stops the ExoPlayer, stops the YouTube progress handler and releases any YouTube player
	 * before changing views. Switching videos or player types then never leaves two players
	 * running.
	 */
	private void showPlayerView(boolean isYoutube) {
		exoplayerUtil.stopPlayer();
		if (youtubeCustomMediaControls != null)
			youtubeCustomMediaControls.stopHandler();
		if (mYouTubePlayer != null) {
			mYouTubePlayer.release();
		}

		// Everything is hidden first. Then only the YouTube container, or the ExoPlayer container
		// together with its surface, is made visible.
		layoutExoPlayerContainer.setVisibility(View.GONE);
		exoPlayerSurfaceView.setVisibility(View.GONE);
		layoutYoutubePlayerContainer.setVisibility(View.GONE);


		if (isYoutube) {

			layoutYoutubePlayerContainer.setVisibility(View.VISIBLE);
		} else {

			layoutExoPlayerContainer.setVisibility(View.VISIBLE);
			exoPlayerSurfaceView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		// The ExoPlayer is paused in both onPause and onStop, so playback halts as soon as the
		// activity loses the foreground.
		exoplayerUtil.pauseExoPlayer();
		super.onStop();
	}

	@Override
	protected void onPause() {
		exoplayerUtil.pauseExoPlayer();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resumes ExoPlayer playback whenever the activity returns to the foreground, including
		// the first time after onCreate.
		exoplayerUtil.playExoPlayer();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (youtubeCustomMediaControls != null)
			youtubeCustomMediaControls.stopHandler();
		exoplayerUtil.stopPlayer();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// In landscape, back only returns the player to portrait. A second back press finishes the
		// activity.
		if (exoplayerUtil.isLandScape()) {
			exoplayerUtil.doMinimizePortrait();
		} else {
			if (youtubeCustomMediaControls != null)
				youtubeCustomMediaControls.stopHandler();
			exoplayerUtil.stopPlayer();
			// The caller receives result code 101 with an empty intent.
			setResult(101, new Intent());
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the portrait or landscape player layout after a rotation handled by the
		// activity itself.
		exoplayerUtil.setOrientationView();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		mYouTubePlayer = player;
		// cueVideo loads the video without starting it, so the user starts playback.
		mYouTubePlayer.cueVideo(embedPath);
		// This one institution setting chooses the full or minimal YouTube controls and is also
		// passed to the custom controls.
		boolean showAllYouTubeOption = instFormConfigDao.getConfigBoolean(ConfigPropName.showAllYouTubeOption, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
		if (showAllYouTubeOption) {
			mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
		} else {
			mYouTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
		}

		youtubeCustomMediaControls = new YoutubeCustomMediaControls(context, mYouTubePlayer, videoId, showAllYouTubeOption);
		// The custom controls are built only now, because they need the initialised player and the
		// videoId saved in onPlayYoutube.
		youtubeCustomMediaControls.setProgressOnEverySecond();

		UtilityService.secureToRecordAndScreenshot(context, getWindow());
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
		// A failure only shows a toast. The YouTube container stays visible and no retry is made.
		Toast.makeText(context, "Failed to play youtube video.", Toast.LENGTH_SHORT).show();
	}
}
