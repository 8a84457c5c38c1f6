/*
 * Plays a live or recorded stream in the YouTube player and shows its doubts list beside it, with
 * buttons to refresh the list, add a doubt and record a voice comment. onCreate binds views, reads
 * the stream DTO from the intent, and builds LivePlayerService and ExoplayerUtil on top of those
 * views before starting the player. The player reaches the activity only through
 * onInitializationSuccess, so mYouTubePlayer is null until then. Pushed doubts arrive through a
 * local broadcast that is registered only between onStart and onStop. Voice recording waits until
 * microphone and storage permissions are granted, and the permission result re-enters it through
 * recentRequest.
 */
package net.selsavan.eisdigital.livestream;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selsavan.livestream.dto.LiveStreamingDoubtDto;
import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.livestream.dto.RecordingLinkTypeEnum;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.util.ExoplayerUtil;
import net.selsavan.eisdigital.util.PermissionUtility;
import net.selsavan.eisdigital.util.RecordingService;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;
import net.selsavan.eisdigital.util.YoutubeCustomMediaControls;

public class YoutubeLivePlayActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private final String LOG_TAG = "Youtube_live_stream";
    YouTubePlayerView youtubePlayerView;
    private YouTubePlayer mYouTubePlayer;
    LinearLayout layoutBelowContainer;
    String embedPath;
    public LiveStreamingDto dto;
    InstFormConfigDao instFormConfigDao;
    Context context;
    ExoplayerUtil exoplayerUtil;
    RelativeLayout layoutPlayerParent;
    TextView tvTitle, tvDescription;
    ImageView ivTitleArrow;
    Button btnAddDoubt, btnRefreshDoubts;
    RecyclerView recyclerViewDoubts;
    YoutubeCustomMediaControls youtubeCustomMediaControls;
    /**
     * The same list object is handed to LivePlayerService, so both work on one set of doubts.
     */
    List<LiveStreamingDoubtDto> doubtDtos = new ArrayList<>(0);
    ProgressBar progressDoubts;
    private LivePlayerService livePlayerService;
    private PermissionUtility permissionUtility;
    private RecordingService recordingService;

    @BindView(R.id.progressVoiceSending)
    ProgressBar progressVoiceSending;
    @BindView(R.id.layoutAskOptions)
    LinearLayout layoutAskOptions;
    @BindView(R.id.layoutAudioRecord)
    LinearLayout layoutAudioRecord;
    ImageView ivRecordAudioComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run before initComponent, because initComponent touches the three
        // bound views through showRecordingView and the recorder layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_live_stream);

        context = this;
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UtilityService.secureToRecordAndScreenshot(context, getWindow());

        // dto is read before initComponent and before the services are built, since all of them
        // read its title, description, ids and URLs.
        dto = (LiveStreamingDto) getIntent().getSerializableExtra("dto");
        initComponent();
        // This runs after initComponent because it needs the recycler view created there, and
        // ExoplayerUtil likewise needs the two layouts found there.
        livePlayerService = new LivePlayerService(context, doubtDtos, recyclerViewDoubts, dto);
        exoplayerUtil = new ExoplayerUtil(context, layoutPlayerParent, layoutBelowContainer);
        playerInitialization();
        // Adding a doubt is hidden once the stream has an actual end time, or for any role other
        // than "student", compared without regard to case.
        if (StringUtility.isNotEmpty(dto.getActualEndTimeStr()) || !PrefHelper.get(context).getRole().equalsIgnoreCase("student")) {
            btnAddDoubt.setVisibility(View.GONE);
        }
        livePlayerService.fetchDoubts(progressDoubts);

        btnRefreshDoubts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                livePlayerService.fetchDoubts(progressDoubts);
            }
        });

        btnAddDoubt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mYouTubePlayer is passed as it currently stands, so it is null if the player has
                // not finished initializing.
                livePlayerService.checkEndTimeAndShowDoubtPopup(btnAddDoubt, mYouTubePlayer);
            }
        });

        ivRecordAudioComment = findViewById(R.id.ivRecordAudioComment);
        ivRecordAudioComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecordAudioComment();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Join here is paired with leftLiveStream in onStop, as the receiver registration is
        // paired with its unregistration.
        livePlayerService.joinLiveStream();
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("DoubtObject"));
    }

    public void doubtItemInsert(LiveStreamingDoubtDto liveStreamingDoubtDto) {
        livePlayerService.doubtItemInsert(liveStreamingDoubtDto);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast with no extras or a wrong extra type throws here, and the catch
                // below logs it instead of crashing the activity.
                LiveStreamingDoubtDto liveStreamingDoubtDto = (LiveStreamingDoubtDto) intent.getExtras().get("liveStreamingDoubtDto");
                if (liveStreamingDoubtDto != null && liveStreamingDoubtDto.getLiveStreamingId() != null && dto != null && dto.getLiveStreamingId() != null) {
                    // Only doubts whose stream id equals this stream's id are inserted, so doubts
                    // pushed for other streams are dropped.
                    if (liveStreamingDoubtDto.getLiveStreamingId().equals(dto.getLiveStreamingId())) {
                        doubtItemInsert(liveStreamingDoubtDto);
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "==BroadcastReceiver{}==" + e.getMessage());
            }
        }
    };

    @Override
    protected void onStop() {
        livePlayerService.leftLiveStream();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns the player to portrait, and only a back press in
        // portrait leaves the screen.
        if (exoplayerUtil.isLandScape()) {
            exoplayerUtil.doMinimizePortrait();
        } else {
            if (youtubeCustomMediaControls != null) {
                // The per-second progress handler is stopped before finishing, so it stops driving
                // the player after the screen closes.
                youtubeCustomMediaControls.stopHandler();
            }
            super.onBackPressed();
            this.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ExoplayerUtil re-lays out the player and lower container for the new orientation.
        exoplayerUtil.setOrientationView();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // cueVideo loads the video id taken in playerInitialization without starting playback.
        player.cueVideo(embedPath);
        boolean allowAllYoutubeOption = instFormConfigDao.getConfigBoolean(ConfigPropName.showAllYouTubeOption, ConfigFormName.lms_module_setting, PrefHelper.get(context).getInstId());
        // The institute setting picks the full YouTube controls (DEFAULT) or the reduced MINIMAL
        // style, and the same flag is given to the custom controls.
        if (allowAllYoutubeOption) {
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        } else {
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        }
        mYouTubePlayer = player;

        youtubeCustomMediaControls = new YoutubeCustomMediaControls(context,mYouTubePlayer, null, allowAllYoutubeOption);
        youtubeCustomMediaControls.setProgressOnEverySecond();

        // Screen security is applied again after the player is ready, as well as in onCreate.
        UtilityService.secureToRecordAndScreenshot(context, getWindow());
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult error) {
        // If the player cannot start, the screen closes, since it has nothing else to play.
        Toast.makeText(context, "Failed to initialize player", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void playerInitialization() {
        String path = dto.getUrl();
        // The MP4 URL field is used instead of the plain URL only when the link type equals the
        // Youtube enum's string.
        if (dto.getRecordingLinkType() != null && StringUtility.isNotEmpty(dto.getRecordingLinkType()) && dto.getRecordingLinkType().equals(RecordingLinkTypeEnum.Youtube.toString())) {
            path = dto.getMp4Url();
        }

        // The video id is the part after the last slash, so "a/b/XYZ" gives "XYZ". With no slash,
        // lastIndexOf gives -1, and the +1 makes it take the whole string.
        embedPath = path.substring(path.lastIndexOf('/') + 1);
        String apiKey = instFormConfigDao.getConfigString(ConfigPropName.youtube_api_key, ConfigFormName.api_key_setting, PrefHelper.get(context).getInstId());
        // With an empty key, initialize is never called, so neither callback fires and
        // mYouTubePlayer stays null.
        if (StringUtility.isNotEmpty(apiKey)) {
            youtubePlayerView.initialize(apiKey,this);
        }
    }

    private void initComponent() {
        layoutPlayerParent = findViewById(R.id.layoutPlayerParent);
        youtubePlayerView = findViewById(R.id.youTubePlayerView);
        progressDoubts = findViewById(R.id.progressDoubts);
        instFormConfigDao = new InstFormConfigDao(context);
        permissionUtility = new PermissionUtility(context);
        progressVoiceSending.setVisibility(View.GONE);
        showRecordingView(false);
        // On both send and cancel, paused playback resumes and the ask options return. Only send
        // uploads the recorded file's path.
        recordingService = new RecordingService(context, layoutAudioRecord, new RecordingService.RecordingSendListener() {
            @Override
            public void onSendRecording(String audioPath) {
                if (mYouTubePlayer != null) {
                    mYouTubePlayer.play();
                }
                showRecordingView(false);
                livePlayerService.saveAudioComment(ivRecordAudioComment, progressVoiceSending, audioPath);
            }

            @Override
            public void onCancel() {
                if (mYouTubePlayer != null) {
                    mYouTubePlayer.play();
                }
                showRecordingView(false);
            }
        });

        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(dto.getTopicName());
        tvDescription = findViewById(R.id.tvDescription);
        tvDescription.setText(dto.getDesc());
        ivTitleArrow = findViewById(R.id.ivTitleArrow);
        btnAddDoubt = findViewById(R.id.btnAddDoubt);
        btnRefreshDoubts = findViewById(R.id.btnRefreshDoubts);
        layoutBelowContainer = findViewById(R.id.layoutBelowContainer);

        recyclerViewDoubts = findViewById(R.id.recyclerViewDoubts);
        //Layout Manager
        LinearLayoutManager llm = new LinearLayoutManager(context);
        recyclerViewDoubts.setLayoutManager(llm);
    }

    int recentRequest = 0;
    private void startRecordAudioComment() {
        // 1 marks a record request and 2 a play request; the value goes back to 0 once the
        // permissions are there, and stays while one is being asked for.
        recentRequest = 1;
        // All three permissions are required. If any is missing, nothing happens here and
        // recentRequest stays 1, so a later granted permission result calls this again.
        if (permissionUtility.isMicGranted() && permissionUtility.isWriteStorageGranted() && permissionUtility.isReadStorageGranted()) {
            showRecordingView(true);
            if (mYouTubePlayer != null) {
                // Playback pauses while recording and resumes in the recorder's send or cancel
                // callback.
                mYouTubePlayer.pause();
            }
            recordingService.startRecording();
            recentRequest = 0;
        }
    }

    private void showRecordingView(boolean isTrue) {
        // Exactly one of the recorder panel and the ask options is visible at a time.
        if (isTrue) {
            layoutAudioRecord.setVisibility(View.VISIBLE);
            layoutAskOptions.setVisibility(View.GONE);
        } else {
            layoutAudioRecord.setVisibility(View.GONE);
            layoutAskOptions.setVisibility(View.VISIBLE);
        }
    }

    private void playSelectedAudioComment() {
        recentRequest = 2;
        // Only the two storage permissions are checked for playback, not the microphone.
        if (permissionUtility.isWriteStorageGranted() && permissionUtility.isReadStorageGranted()) {
            Toast.makeText(context, "Play", Toast.LENGTH_SHORT).show();
            recentRequest = 0;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first entry of grantResults is checked. Any denial or empty result just shows a
        // toast and leaves recentRequest unchanged.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the read-storage and microphone request codes are acted on; other granted codes
            // are ignored.
            if (requestCode == PermissionUtility.READ_STORAGE_REQUEST || requestCode == PermissionUtility.MIC_REQUEST) {
                // A pending record request is retried on either code, and startRecordAudioComment
                // checks all three permissions again. A play request is retried only on the
                // read-storage code.
                if (recentRequest == 1) {
                    startRecordAudioComment();
                } else if (requestCode == PermissionUtility.READ_STORAGE_REQUEST) {
                    playSelectedAudioComment();
                }
            }
        } else {
            Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The View parameter gives this the click-handler signature. Toggling the title, description
     * and arrow is delegated to LivePlayerService.
     */
    public void showDescription(View view) {
        livePlayerService.showDescription(tvTitle, tvDescription, ivTitleArrow);
    }
}
