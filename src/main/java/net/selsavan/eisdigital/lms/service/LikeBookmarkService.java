/*
 * Wires the like and bookmark icons of one row view to save requests and keeps the icons matching
 * the last saved state. regPlayVideoEvents stores the ids and current flags that the click
 * handlers and SaveLikeBookmarkAsyncTask read, so it must run before any tap. The library variant
 * hides those icons instead. Each tap sends the opposite of the stored flag, and the flag and icon
 * change only after the server accepts it.
 */
package net.selsavan.eisdigital.lms.service;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.HttpUtil;

/**
 * The like, bookmark, view count and watches-left row under a playing item. Like and bookmark are
 * saved on the EIS server, or on the open LMS for a public user, and shown once saved.
 */
public class LikeBookmarkService {

    Context context;
    /**
     * Selects the open LMS endpoint instead of the EIS student one.
     */
    boolean isOpenLms;
    String dataType;
    ImageView ivLike, ivBookmark;
    TextView tvViewCount, tvLeftCount;
    /**
     * Set by regPlayVideoEvents and sent with every save. They stay null until then.
     */
    Integer lmsLectureId, dataId;
    /**
     * The state the server last accepted, not what was last tapped.
     */
    boolean isLike, isBookmark;

    public LikeBookmarkService(Context context, boolean isOpenLms, View layoutLikeBookmarksOption, String dataType) {
        this.context = context;
        this.isOpenLms = isOpenLms;
        this.dataType = dataType;
        ivLike = layoutLikeBookmarksOption.findViewById(R.id.ivLike);
        ivBookmark = layoutLikeBookmarksOption.findViewById(R.id.ivBookmark);
        tvViewCount = layoutLikeBookmarksOption.findViewById(R.id.tvViewCount);
        tvLeftCount = layoutLikeBookmarksOption.findViewById(R.id.tvLeftCount);
    }

    public void regPlayVideoEvents(Integer lmsLectureId, Integer videoId, Integer videoCount, boolean isLike, boolean isBookmark, String leftCount) {
        this.lmsLectureId = lmsLectureId;
        this.dataId = videoId;
        this.isLike = isLike;
        this.isBookmark = isBookmark;
        showViewCount(videoCount);
        tvLeftCount.setText(leftCount);
        tvLeftCount.setVisibility(View.VISIBLE);
        ivLike.setVisibility(View.VISIBLE);
        ivBookmark.setVisibility(View.VISIBLE);
        showState();
        ivLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The qualified LikeBookmarkService.this is needed because a bare isLike here
                // would be the method parameter, which is captured once at registration. The field
                // tracks later saves, so repeated taps alternate true and false.
                new SaveLikeBookmarkAsyncTask("like", !LikeBookmarkService.this.isLike).execute();
            }
        });
        ivBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveLikeBookmarkAsyncTask("bookmark", !LikeBookmarkService.this.isBookmark).execute();
            }
        });
    }

    /**
     * A library video has no lecture to like or bookmark: only its view count shows.
     */
    public void regPlayVideoLibraryEvents(Integer videoCount) {
        showViewCount(videoCount);
        ivLike.setVisibility(View.GONE);
        ivBookmark.setVisibility(View.GONE);
        tvLeftCount.setVisibility(View.GONE);
    }

    private void showViewCount(Integer videoCount) {
        // A null count shows as "0 views".
        tvViewCount.setText((videoCount == null ? 0 : videoCount) + " views");
    }

    private void showState() {
        ivLike.setImageResource(isLike ? R.drawable.ic_like_filled_24dp : R.drawable.ic_like_outline_24dp);
        ivBookmark.setImageResource(isBookmark ? R.drawable.ic_bookmark_filled_24dp : R.drawable.ic_bookmark_outline_24dp);
    }

    class SaveLikeBookmarkAsyncTask extends AsyncTask<Void, Void, String> {
        String action;
        boolean value;

        SaveLikeBookmarkAsyncTask(String action, boolean value) {
            this.action = action;
            this.value = value;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // dataType comes from the constructor and the ids from regPlayVideoEvents. value is
            // the wanted new state: tapping an unliked icon sends action "like" with value true.
            Map<String, Object> params = new HashMap<>();
            params.put("lmsLectureId", lmsLectureId);
            params.put("dataId", dataId);
            params.put("dataType", dataType);
            params.put("action", action);
            params.put("value", value);
            // The student REST path is fixed here and does not follow the session role.
            String url = isOpenLms ? UrlHelper.getOpenLmsUrl(context) + "/open_lms/saveLikeBookmark"
                    : UrlHelper.getEisUrl(context) + "/rest/student/saveLikeBookmark";
            return HttpUtil.send(context, url, "post", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            // On an error the raw response is toasted and the flag and icon stay unchanged, so the
            // next tap sends the same value again.
            if (HttpUtil.hasError(result)) {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                return;
            }
            // Only "like" and "bookmark" are ever constructed, so any other action is the
            // bookmark.
            if (action.equals("like"))
                isLike = value;
            else
                isBookmark = value;
            showState();
        }
    }
}
