/*
 * Loads one video's details from the video library server, fills in the playing screen's title,
 * tags, description and like/bookmark controls, and hands the resolved stream address to a
 * VideoPlayActionListener. getVideoObjAndPlay is the entry point: it resets the view, then
 * GetVideoToPlayAsyncTask posts the video id. On success, videoToPlaySuccessHandler shows the
 * details, starts FindVideoRelatedData to list the lecture's other items below, and picks YouTube,
 * Vimeo or direct playback. Vimeo page links need one more request through VimeoToMp4AsyncTask
 * before playback. The tasks share the widgets and fields of the enclosing instance, and a failed
 * video lookup finishes the hosting Activity.
 */
package net.selsavan.eisdigital.lms.service;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavan.lms.dto.LmsDataCommonDto;
import com.selsavan.videolib.videoliblogindetail.video.domain.Tag;
import com.selsavan.videolib.videoliblogindetail.videodto.VideoDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.studentparent.act.videolibrary.VideoPlayActionListener;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description Video lib related api implemented here
 */
public class PlayLmsVideoService {

    private final String LOG_TAG = "VideoLibService";
    private UtilityService utilityService;
    private Context context;
    private View layoutDesc, layoutDescToggle;
    private CustomDialogWithMsg customDialogWithMsg;
    private TextView tvTitle, tvVideoTags;
    private LayoutInflater layoutInflater;
    private WebView wvVideoDesc;
    private ImageView ivExpand;
    private LinearLayout layoutBelowList;
    private ProgressBar progressbarMoreBelow;
    private View layoutLikeBookmarksOption;
    private LmsService lmsService;
    /**
     * When null, the related lecture list below the player is never fetched.
     */
    private Integer lmsLectureId;
    private boolean isOpenLms = false;
    /**
     * Tracks whether the description panel is hidden; expandDescription reads and flips it, so
     * callers set it to false first to force the collapsed state.
     */
    private boolean isCollapsed = true;
    private List<LmsDataCommonDto> lectureDataList;
    /**
     * Starts as a placeholder set in the constructor; replace it through
     * setVideoPlayActionListener before getVideoObjAndPlay, or playback requests reach the
     * placeholder.
     */
    private VideoPlayActionListener videoPlayActionListener;
    private boolean lectureSubscribedAndFree;
    private String leftCount;
    /**
     * Initial like and bookmark states, passed unchanged to LikeBookmarkService together with
     * leftCount for every played video.
     */
    private Boolean isLike, isBookmark;


    /**
     * @param isOpenLms if this value is true then below list will be fetched from open LMS
     */
    public PlayLmsVideoService(final Context context, View view, Integer lmsLectureId,
                               boolean isOpenLms, boolean isLike, boolean isBookmark,
                               boolean lectureSubscribedAndFree, String leftCount) {
        this.context = context;
        this.lmsLectureId = lmsLectureId;
        this.isOpenLms = isOpenLms;
        this.isLike = isLike;
        this.isBookmark = isBookmark;
        this.leftCount = leftCount;
        this.lectureSubscribedAndFree = lectureSubscribedAndFree;
        // The placeholder only shows an "Action not implemented" toast for both YouTube and
        // ExoPlayer requests.
        videoPlayActionListener = new VideoPlayActionListener() {
            @Override
            public void onPlayYoutube(String videoPath, Integer videoId) {
                Toast.makeText(context, "Action not implemented", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onPlayExoPlayer(String videoPath, Integer videoId) {
                Toast.makeText(context, "Action not implemented", Toast.LENGTH_SHORT).show();

            }
        };
        // Views must be bound before clear, which touches the related list, its progress bar, the
        // tags text and the description toggle.
        initComponents(view);
        clear();
    }

    private void initComponents(View view) {
        // LmsService later renders the related lecture items into layoutBelowList when
        // FindVideoRelatedData succeeds.
        lmsService = new LmsService(context, lmsLectureId, lectureSubscribedAndFree);
        utilityService = new UtilityService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        // The context must be an Activity, or this cast throws ClassCastException; the same cast
        // is used later to finish the screen on failure.
        layoutInflater = ((Activity) context).getLayoutInflater();
        progressbarMoreBelow = (ProgressBar) view.findViewById(R.id.progressbarMoreBelow);
        layoutBelowList = (LinearLayout) view.findViewById(R.id.layoutBelowList);
        layoutLikeBookmarksOption = view.findViewById(R.id.layoutLikeBookmarksOption);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvVideoTags = (TextView) view.findViewById(R.id.tvVideoTags);
        layoutDesc = view.findViewById(R.id.layoutDesc);
        wvVideoDesc = (WebView) view.findViewById(R.id.wvVideoDesc);
        ivExpand = (ImageView) view.findViewById(R.id.ivExpand);
        layoutDescToggle = view.findViewById(R.id.layoutDescToggle);
        // Each tap on the toggle row flips the description panel between shown and hidden.
        layoutDescToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandDescription();
            }
        });
    }

    /**
     * Resets the screen to an empty, collapsed state: related list emptied, its spinner hidden,
     * tags blanked and description hidden.
     */
    private void clear() {
        layoutBelowList.removeAllViews();
        showProgressBelowList(false);
        tvVideoTags.setText("");
        // Setting false before the toggle makes expandDescription take its hide branch, so the
        // panel ends collapsed whatever its prior state.
        isCollapsed = false;
        expandDescription();
    }


    /**
     * video click event with action
     */
    public void setVideoPlayActionListener(VideoPlayActionListener videoPlayActionListener) {
        this.videoPlayActionListener = videoPlayActionListener;
    }

    /**
     * @param videoId : video primary key
     * @description get video details
     */
    public void getVideoObjAndPlay(Integer videoId) {
        // Clearing first keeps the previous video's related list and tags from showing while the
        // new request runs.
        clear();
        new GetVideoToPlayAsyncTask(videoId).execute();
    }

    private void showProgressBelowList(boolean isToShow) {
        if (isToShow)
            progressbarMoreBelow.setVisibility(View.VISIBLE);
        else
            progressbarMoreBelow.setVisibility(View.GONE);
    }

    /**
     * Toggles rather than only expands: when collapsed it shows the description with an up arrow,
     * otherwise it hides it with a down arrow, and each call flips isCollapsed.
     */
    private void expandDescription() {
        if (isCollapsed) {
            ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_filled_up_24));
            isCollapsed = false;
            layoutDesc.setVisibility(View.VISIBLE);
        } else {
            ivExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_filled_down_24));
            isCollapsed = true;
            layoutDesc.setVisibility(View.GONE);
        }
    }


    /**
     * Resolves a Vimeo page link into a playable file address by reading the player's config JSON,
     * then plays it through onPlayExoPlayer.
     */
    class VimeoToMp4AsyncTask extends AsyncTask<Void, Void, String> {
        String url;
        Integer videoId;

        public VimeoToMp4AsyncTask(String url, Integer videoId) {
            this.url = url;
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait...");
        }

        @Override
        protected String doInBackground(Void... urls) {
            String newUrl = url.replace("https://vimeo.com/", "https://player.vimeo.com/");
            String response = HttpUtil.send(context, (newUrl + "/config"), "get", null, null);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            customDialogWithMsg.dismiss();
            // An empty response only dismisses the dialog; nothing plays and no message is shown.
            if (StringUtility.isNotEmpty(response)) {
                String videoUrl = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Expects request.files.progressive to be an array; a missing key or a parse
                    // failure is caught below and reported with a toast.
                    JSONArray progJsonArr = jsonObject.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                    // the last progressive entry's url is used
                    for (int i = 0; i < progJsonArr.length(); i++) {
                        videoUrl = progJsonArr.getJSONObject(i).getString("url");

                    }
                    videoPlayActionListener.onPlayExoPlayer(videoUrl, videoId);

                } catch (Exception e) {
                    Toast.makeText(context, "Failed to fetch Vimeo details", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * @description get Related lecture and its videos
     */
    private class FindVideoRelatedData extends AsyncTask<Void, Void, Integer> {
        /**
         * Id of the playing video, handed to addLectureDataToView along with the fetched list.
         */
        Integer videoId;

        public FindVideoRelatedData(Integer videoId) {
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            showProgressBelowList(true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Map<String, Object> map = new HashMap<>();
            map.put("lmsLectureId", lmsLectureId);
            String url = UrlHelper.getEisUrl(context) + "/rest/student/getAddedLectureData";
            String openLmsUrl = UrlHelper.getOpenLmsUrl(context) + "/open_lms/getAddedLectureData";

            // The open LMS endpoint replaces the student endpoint when isOpenLms is set; both get
            // the same lmsLectureId body and access token.
            if (isOpenLms)
                url = openLmsUrl;
            String response = HttpUtil.send(context, url, "post",
                    map, PrefHelper.get(context).getAccessToken());

            // Written on the background thread and read in onPostExecute, which runs only after
            // doInBackground has returned.
            lectureDataList = new ArrayList<LmsDataCommonDto>();
            try {
                if (HttpUtil.hasError(response)) {
                    return 2; // error response
                } else {
                    lectureDataList = JsonUtil.jsonToList(response, LmsDataCommonDto.class);

                    if (lectureDataList != null && !lectureDataList.isEmpty())
                        return 0; //correct data
                    else
                        return 3;// no data found
                }

            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                return 4; //exception
            }
        }

        @Override
        protected void onPostExecute(Integer rcode) {
            showProgressBelowList(false);
            // Result codes from doInBackground: 0 for a non-empty list, 2 for an error response, 3
            // for a null or empty list, 4 for an exception; each non-zero code shows its own
            // not-found view.
            switch (rcode) {
                case 0: // success
                    lmsService.addLectureDataToView(lectureDataList, layoutBelowList, videoId);
                    break;
                case 1:
                case 2: // error response
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "Unable to find videos", "Videos not available");
                    break;
                case 3: // no data found
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "There are no records found in this lecture", "Records not available");
                    break;
                case 4: // exception occurred
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "Videos not found", "Issue in loading data");
                    break;

            } //end of switch
        }
    }


    /**
     * @description play video based on video id
     */
    private class GetVideoToPlayAsyncTask extends AsyncTask<Void, Void, String> {
        /**
         * role, studentId and token are filled on the UI thread in onPreExecute and read in
         * doInBackground.
         */
        Integer videoId;
        String token;
        String role;
        Integer studentId;

        public GetVideoToPlayAsyncTask(Integer videoId) {
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait..");
            role = PrefHelper.get(context).getRole();
            studentId = PrefHelper.get(context).getUserId();
            // The token is built from the current time, user id, institute id and role, so a new
            // one is generated for each request.
            token = utilityService.generateVideoLibAccessToken(System.currentTimeMillis(),
                    studentId, PrefHelper.get(context).getInstId(), role);
        }

        @Override
        protected String doInBackground(Void... params) {
            String endPoint = PrefHelper.get(context).getVidLibUrl() + "/rest/student/playVideo";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("videoId", videoId);
            map.put("role", role);
            map.put("studentId", studentId);
            String response = HttpUtil.send(context, endPoint, "post", map, token);
            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                customDialogWithMsg.dismiss();
                // An error response, a null DTO or an exception while parsing each show a toast
                // and finish the hosting Activity, closing the player.
                if (!HttpUtil.hasError(response)) {
                    VideoDTO videoDTO = (VideoDTO) JsonUtil.jsonToObject(response, VideoDTO.class);
                    if (videoDTO != null) {
                        videoToPlaySuccessHandler(videoDTO);
                    } else {
                        Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
                        ((Activity) context).finish();
                    }
                } else {
                    // On an error the raw response text itself is shown as the toast message.
                    Toast.makeText(context, response, Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
                ((Activity) context).finish();
            }
        }
    }


    /**
     * Joins tag names, each prefixed with # and followed by two spaces; tags math and algebra give
     * "#math  #algebra  ". A null or empty list gives an empty string, which hides the tags view.
     */
    private String getTagsHashSep(List<Tag> tags) {
        String res = "";
        if (tags != null && !tags.isEmpty()) {
            for (Tag tag : tags) {
                res += "#" + tag.getTagName() + "  ";
            }
        }
        return res;
    }

    private void setPlayingVideoDetails(VideoDTO videoDTO) {

        tvTitle.setText(videoDTO.getVideoTitle());
        String hashTags = getTagsHashSep(videoDTO.getTags());
        if (StringUtility.isNotEmpty(hashTags)) {
            tvVideoTags.setText(hashTags);
            tvVideoTags.setVisibility(View.VISIBLE);
        } else {
            tvVideoTags.setVisibility(View.GONE);
        }

        // "N/A" is shown when the video has no description text, so the web view never renders an
        // empty page.
        String videoDesc = "N/A";
        if (!StringUtility.isEmpty(videoDTO.getAboutVideo())) {
            videoDesc = videoDTO.getAboutVideo();
        }
        UtilityService.setHtmlToWebView(context, videoDesc, wvVideoDesc);
        UtilityService.disableLongClickOnWebView(wvVideoDesc);
        // Forces the newly loaded description to start collapsed, the same way clear does.
        isCollapsed = false;
        expandDescription();

        // A new LikeBookmarkService is bound to the same option layout for each played video.
        LikeBookmarkService likeBookmarkService = new LikeBookmarkService(context,
                isOpenLms, layoutLikeBookmarksOption,
                "video");
        likeBookmarkService.regPlayVideoEvents(lmsLectureId,
                videoDTO.getVideoId(), videoDTO.getVideoCount(),
                isLike, isBookmark, leftCount);
    }

    /**
     * Details and the related list request start before the player is chosen, so they still run if
     * the Vimeo lookup later fails.
     */
    private void videoToPlaySuccessHandler(VideoDTO videoDTO) {

        setPlayingVideoDetails(videoDTO);
        // Related items are fetched only when a lecture id was given to the constructor.
        if (lmsLectureId != null) {
            new FindVideoRelatedData(videoDTO.getVideoId()).execute();
        }

        String videoPath = videoDTO.getVideoPath();
        String uploadType = videoDTO.getUploadType();
        // An upload type containing "youtube" in any letter case routes to the YouTube player; the
        // Vimeo and direct checks below apply only otherwise.
        if (StringUtility.isNotEmpty(uploadType) &&
                uploadType.toLowerCase().contains("youtube")) {
            // Keeps the text after the last '/', so a path ending in /abc123 gives abc123; a path
            // with no '/' gives lastIndexOf -1, start 0, and is passed whole.
            String youToken = videoPath.substring(videoPath.lastIndexOf('/') + 1);
            videoPlayActionListener.onPlayYoutube(youToken, videoDTO.getVideoId());
        } else {
            //for vimeo
            if (videoPath.contains("vimeo.com")
                    && !videoPath.contains(".mp4")) {
                // Only Vimeo links that are not already .mp4 files need the config lookup;
                // playback then starts from that task's onPostExecute.
                new VimeoToMp4AsyncTask(videoPath, videoDTO.getVideoId()).execute();
            } else {
                // A path without "http" is treated as relative to the video library's upload area.
                if (!videoPath.contains("http")) {
                    String vdLibBaseUrl = PrefHelper.get(context).getVidLibUrl();
                    String newVdLibBaseUrl = vdLibBaseUrl.substring(0, (vdLibBaseUrl.lastIndexOf("/")));

                    videoPath = newVdLibBaseUrl
                            + UrlHelper.getVidLibUploadContext(context)
                            + "/" + videoPath;

                }
                // Direct links, .mp4 Vimeo links and rebuilt relative paths all go to
                // onPlayExoPlayer.
                videoPlayActionListener.onPlayExoPlayer(videoPath, videoDTO.getVideoId());
            }
        }
    }


}
