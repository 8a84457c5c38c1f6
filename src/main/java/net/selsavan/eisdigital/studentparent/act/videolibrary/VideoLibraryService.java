/*
 * Drives a video-playing screen: given a video id it fetches that video's details from the video
 * library server, shows its title, tags and a collapsible HTML description, hands a playable
 * source to a listener, and loads a list of other videos below. Role, user id and batch ids are
 * read once at construction and shared by every request, along with the bound views and the
 * collapse flag. The flow is always getVideoObjAndPlay, then GetVideoToPlayAsyncTask, then
 * videoToPlaySuccessHandler, which starts FindBelowVideos and picks a YouTube, Vimeo or
 * direct-file path. Until setVideoPlayActionListener is called, play requests only show a toast.
 */
package net.selsavan.eisdigital.studentparent.act.videolibrary;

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

import com.selsavan.videolib.videoliblogindetail.video.domain.Tag;
import com.selsavan.videolib.videoliblogindetail.videodto.VideoDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.CommonService;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.lms.service.LikeBookmarkService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoLibraryService {

    private final String LOG_TAG = "VideoLibService";

    private Context context;

    private CustomDialogWithMsg customDialogWithMsg;
    private UtilityService utilityService;
    private LayoutInflater layoutInflater;

    /**
     * Read at callback time, so a listener set with the setter after construction still receives
     * every later play request.
     */
    private VideoPlayActionListener videoPlayActionListener;

    private ProgressBar progressbarMoreBelow;
    private LinearLayout layoutBelowList;
    private View layoutLikeBookmarksOption;
    private TextView tvTitle;
    private TextView tvVideoTags;
    private ImageView ivExpand;
    private View layoutDescToggle;
    private View layoutDesc;
    private WebView wvVideoDesc;

    private String batchIds;
    private String role;

    private Integer videoLibUserId;
    /**
     * True means the description panel is hidden; expandDescription flips it and the panel's
     * visibility together.
     */
    private boolean isCollapsed = true;

    /**
     * The context must be an Activity, because it is cast to one for the inflater and for finish()
     * on load failures.
     */
    public VideoLibraryService(Context context, View view, String batchIds) {
        this.context = context;
        this.role = PrefHelper.get(context).getVidLibRole();
        this.batchIds = batchIds;
        this.videoLibUserId = PrefHelper.get(context).getVidLibUserId();
        this.videoPlayActionListener = new VideoPlayActionListener() {
            @Override
            public void onPlayYoutube(String videoYouTubeId, Integer videoId) {
                Toast.makeText(context, "Action not implemented", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPlayExoPlayer(String videoPath, Integer videoId) {
                Toast.makeText(context, "Action not implemented", Toast.LENGTH_SHORT).show();
            }
        };
        initComponents(view);
        // Must run after initComponents, since clear() uses the views bound there.
        clear();
    }

    public void setVideoPlayActionListener(VideoPlayActionListener videoPlayActionListener) {
        this.videoPlayActionListener = videoPlayActionListener;
    }

    private void initComponents(View view) {
        utilityService = new UtilityService(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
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
        // The whole toggle row, not just the arrow icon, opens and closes the description.
        layoutDescToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandDescription();
            }
        });
    }

    private void showProgressBelowList(boolean show) {
        if (show)
            progressbarMoreBelow.setVisibility(View.VISIBLE);
        else
            progressbarMoreBelow.setVisibility(View.GONE);
    }

    private void setPlayingVideoDetails(VideoDTO videoDTO) {
        tvTitle.setText(videoDTO.getVideoTitle());

        //###########setting tags
        String videoTags = getTagsHashSep(videoDTO.getTags());
        if (StringUtility.isNotEmpty(videoTags)) {
            tvVideoTags.setText(videoTags);
            tvVideoTags.setVisibility(View.VISIBLE);
        } else
            tvVideoTags.setVisibility(View.GONE);

        //###########setting video description
        String videoDesc = "N/A";
        if (!StringUtility.isEmpty(videoDTO.getAboutVideo()))
            videoDesc = videoDTO.getAboutVideo();

        UtilityService.setHtmlToWebView(context, videoDesc, wvVideoDesc);
        UtilityService.disableLongClickOnWebView(wvVideoDesc);

        // Forcing the flag to false makes the toggle below take its hide branch, so each newly
        // loaded video starts with the description collapsed.
        isCollapsed = false;
        expandDescription();

        // A fresh LikeBookmarkService is bound to the like/bookmark row for each loaded video,
        // with the video count passed through.
        LikeBookmarkService likeBookmarkService = new LikeBookmarkService(
                context, false, layoutLikeBookmarksOption, "video");
        likeBookmarkService.regPlayVideoLibraryEvents(videoDTO.getVideoCount());
    }

    /**
     * Despite its name this is a toggle: when collapsed it shows the panel and an up arrow,
     * otherwise it hides the panel and shows a down arrow.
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
     * A null or empty list returns the empty string, which the caller treats as "no tags".
     */
    private String getTagsHashSep(List<Tag> videoTags) {
        String videoTagStr = "";
        if (videoTags != null && !videoTags.isEmpty()) {
            for (Tag tag : videoTags) {
                videoTagStr = videoTagStr + "#" + tag.getTagName() + "  ";
            }
        }
        return videoTagStr;
    }

    /**
     * Resets the list, spinner, tags and description state before a new load; title and web view
     * keep their old content until the next successful fetch.
     */
    private void clear() {
        layoutBelowList.removeAllViews();
        showProgressBelowList(false);
        tvVideoTags.setText("");
        isCollapsed = false;
        // Same trick as in setPlayingVideoDetails: with the flag false, the toggle ends in the
        // collapsed state.
        expandDescription();
    }

    /**
     * Inflates one row per video; tapping a row reloads this same screen in place through
     * getVideoObjAndPlay.
     */
    private void addBelowVideoList(List<VideoDTO> videos) {
        for (final VideoDTO video : videos) {

            LinearLayout layoutRowBelow = (LinearLayout) layoutInflater.inflate(
                    R.layout.layout_video_row, null, false);

            try {
                layoutRowBelow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getVideoObjAndPlay(video.getVideoId());
                    }
                });

                TextView tvVideoTitle = (TextView) layoutRowBelow.findViewById(R.id.tvVideoTitle);
                TextView tvDesc = (TextView) layoutRowBelow.findViewById(R.id.tvDesc);
                TextView tvDate = (TextView) layoutRowBelow.findViewById(R.id.tvDate);

                // Line breaks are turned into newlines before HTML is stripped; titles of 40 or
                // more characters are cut to the first 40 plus " ...", so a 45-character title
                // shows 40 characters then " ...".
                String vidTitle = UtilityService.htmlToText(video.getVideoTitle().replace("<br>", "\n").replace("<br/>", "\n"), context).toString();
                if (vidTitle.length() >= 40)
                    vidTitle = vidTitle.substring(0, 40) + " ...";
                tvVideoTitle.setText(vidTitle);

                // Empty descriptions hide the view; others are trimmed the same way at 50
                // characters.
                if(StringUtility.isEmpty(video.getAboutVideo())){
                    tvDesc.setVisibility(View.GONE);
                } else {
                    String desc = UtilityService.htmlToText(video.getAboutVideo().replace("<br>", "\n").replace("<br/>", "\n"), context).toString();
                    if (desc.length() >= 50)
                        desc = desc.substring(0, 50) + " ...";
                    tvDesc.setText(desc);
                }

                tvDate.setText(video.getUploadDate());

            } catch (Exception exception) {
                // On a failure the row is logged, emptied of its children and still added to the
                // list; continue skips the thumbnail step for it.
                Log.e(LOG_TAG, "FetchVideoLibraryData - " + exception);
                if (layoutRowBelow.getChildCount() > 0)
                    layoutRowBelow.removeAllViews();
                Toast.makeText(context, "Error : Failed to load videos", Toast.LENGTH_LONG).show();
                layoutBelowList.addView(layoutRowBelow);
                continue;
            }

            // Failures in this block only lose the thumbnail; the row is still added below.
            try {
                String vidLibUrl = PrefHelper.get(context).getVidLibUrl();
                // Keeps the library URL up to, but not including, its last slash, then appends the
                // upload context and the thumbnail path, e.g. a base of the form prefix/last keeps
                // only prefix.
                String thumbnailUrl = vidLibUrl.substring(0, vidLibUrl.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + video.getThumbnailPath();
                ImageView imVideoImage = (ImageView) layoutRowBelow.findViewById(R.id.imVideoImage);

                UtilityService.setPictureToImageViewByURL(context, imVideoImage, thumbnailUrl, UtilityService.DefImageType.VIDEO);
            } catch (Exception exception) {
                //thumbnail is optional, failures are ignored
            }

            layoutBelowList.addView(layoutRowBelow);
        }
    }

    /**
     * Public entry point; clearing first removes the previous below-list before the new video is
     * fetched.
     */
    public void getVideoObjAndPlay(Integer videoId) {
        clear();
        new GetVideoToPlayAsyncTask(videoId).execute();
    }

    /**
     * Details are shown first, then the below-list fetch starts in the background while playback
     * is dispatched.
     */
    private void videoToPlaySuccessHandler(final VideoDTO videoDTO) {
        setPlayingVideoDetails(videoDTO);

        new FindBelowVideos(videoDTO.getVideoId()).execute();

        String uploadType = videoDTO.getUploadType();
        String videoPath = videoDTO.getVideoPath();

        // The upload type is matched case-insensitively; the YouTube id is everything after the
        // last slash, e.g. a path ending in /abc gives abc, and a path with no slash is passed
        // whole.
        if (StringUtility.isNotEmpty(uploadType) && uploadType.toLowerCase().contains("youtube")) {  //if video is youtube
            String youTubeVideoId = videoPath.substring(videoPath.lastIndexOf('/') + 1);
            videoPlayActionListener.onPlayYoutube(youTubeVideoId, videoDTO.getVideoId());
        } else { //if video is from cloud
            // Vimeo page links without ".mp4" are resolved asynchronously, so the listener is
            // called from VimeoToMp4AsyncTask instead of here.
            if (videoPath.contains("vimeo.com") && !videoPath.contains(".mp4")) {
                new VimeoToMp4AsyncTask(videoPath, videoDTO.getVideoId()).execute();
            } else {
                // A path with no "http" in it is treated as relative and prefixed exactly like
                // thumbnail URLs.
                if (!videoPath.contains("http")) {
                    String vidLibUrl = PrefHelper.get(context).getVidLibUrl();
                    videoPath = vidLibUrl.substring(0, vidLibUrl.lastIndexOf("/")) + UrlHelper.getVidLibUploadContext(context) + "/" + videoPath;
                }
                videoPlayActionListener.onPlayExoPlayer(videoPath, videoDTO.getVideoId());
            }
        }
    }

    private void getMoreVideoFromSameBatch(Integer videoId) {
    }

    /**
     * Shows a blocking loading dialog, then posts the video id, role and user id to the playVideo
     * endpoint.
     */
    private class GetVideoToPlayAsyncTask extends AsyncTask<Void, Void, String> {

        Integer videoId;
        String token;

        public GetVideoToPlayAsyncTask(Integer videoId) {
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Please wait..");
            // The access token is built on the UI thread from the current time, user id, institute
            // id and role before the request runs.
            token = utilityService.generateVideoLibAccessToken(System.currentTimeMillis(), videoLibUserId, PrefHelper.get(context).getInstId(), role);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String baseUrl = PrefHelper.get(context).getVidLibUrl();

            String url = baseUrl + "/rest/student/playVideo";
            Map<String, Object> postParamsMap = new HashMap<>();
            postParamsMap.put("videoId", videoId);
            postParamsMap.put("role", role);
            postParamsMap.put("studentId", videoLibUserId);

            return HttpUtil.send(context, url, "post", postParamsMap, token);
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                customDialogWithMsg.dismiss();
                // Every failure here, whether an error response, an unparsable result or an
                // exception, shows a toast and closes the activity.
                if (HttpUtil.hasError(result)) {
                    Toast.makeText(context, result, Toast.LENGTH_LONG).show();
                    ((Activity) context).finish();
                    return;
                }

                VideoDTO videoDTO = (VideoDTO) JsonUtil.jsonToObject(result, VideoDTO.class);
                if (videoDTO != null) {
                    videoToPlaySuccessHandler(videoDTO);
                } else {
                    Toast.makeText(context, "Unable to load data, try again.", Toast.LENGTH_SHORT).show();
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
     * Fetches the other videos for the configured batches, excluding nothing itself; the spinner
     * under the list shows while it runs.
     */
    private class FindBelowVideos extends AsyncTask<Void, Void, String> {

        Integer videoId;
        String token;

        public FindBelowVideos(Integer videoId) {
            this.videoId = videoId;
        }

        @Override
        protected void onPreExecute() {
            showProgressBelowList(true);
            // Builds its own token, separate from the one used to fetch the playing video.
            token = utilityService.generateVideoLibAccessToken(System.currentTimeMillis(), videoLibUserId, PrefHelper.get(context).getInstId(), role);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String baseUrl = PrefHelper.get(context).getVidLibUrl();
            String url = baseUrl + "/rest/student/getRestVideos";

            Map<String, Object> postParamsMap = new HashMap<>();
            postParamsMap.put("batchIds", batchIds);
            postParamsMap.put("role", role);
            postParamsMap.put("videoId", videoId);
            postParamsMap.put("studentId", videoLibUserId);
            return HttpUtil.send(context, url, "post", postParamsMap, token);
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is hidden before any outcome; failures add a not-found view into the
            // list instead of closing the screen.
            showProgressBelowList(false);
            try {
                if (HttpUtil.hasError(result)) {
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "Unable to find videos", "Videos not available");
                    return;
                }

                List<VideoDTO> videos = JsonUtil.jsonToList(result, VideoDTO.class);
                if (videos != null && !videos.isEmpty()) {
                    addBelowVideoList(videos);
                } else
                    CommonService.addRecordNotFoundView(context, layoutBelowList, "Videos not found related to batch", "Videos not available");
            } catch (Exception e) {
                Log.e(LOG_TAG, "" + e);
                CommonService.addRecordNotFoundView(context, layoutBelowList, "Issue while loading videos", "Unable to Load");
            }
        }
    }

    /**
     * Turns a Vimeo page link into a direct media URL through the public player config, without an
     * access token.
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
        protected String doInBackground(Void... voids) {
            // A page link ending in /123 becomes the player-host link ending in /123/config.
            String tempUrl = url.replace("https://vimeo.com/", "https://player.vimeo.com/");
            tempUrl = tempUrl + "/config";
            return HttpUtil.send(context, tempUrl, "get", null, null);
        }

        @Override
        protected void onPostExecute(String result) {
            customDialogWithMsg.dismiss();
            // An empty response does nothing beyond closing the dialog, so no playback starts.
            if (StringUtility.isNotEmpty(result)) {
                String vimeoUrl = null;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each pass overwrites vimeoUrl, so the url of the last progressive entry is
                    // the one played.
                    JSONArray progressive = jsonObject.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
                    for (int i = 0; i < progressive.length(); i++) {
                        jsonObject = progressive.getJSONObject(i);
                        vimeoUrl = jsonObject.getString("url");
                    }
                    videoPlayActionListener.onPlayExoPlayer(vimeoUrl, videoId);
                } catch (Exception e) {
                    // Any missing key or malformed JSON lands here and only a toast is shown.
                    Toast.makeText(context, "Failed to fetch Vimeo details", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
