/*
 * Builds the home dashboard's blocks. Each public adder maps to a Kind and calls addBlock, which
 * appends an empty block at once and starts a LoadBlockAsyncTask. That task fetches the block's
 * JSON, then fills the block on the UI thread as images, banners, notices or label cards. Blocks
 * share only the context and the swipe-refresh layout, and every block loads and fails on its own.
 */
package com.selsavan.openlms.dashboard.home;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.openlms.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * The home dashboard's blocks. Each block takes its place at once, in the order asked, and fills
 * itself once its content ({"title", "items"}) has loaded from the open LMS; a block that fails to
 * load stays hidden.
 */
public class FragmentHomeService {

    /**
     * Tags the log line written when a block fails to load.
     */
    private final String LOG_TAG = "LmsFragmentHomeService";

    /**
     * Selects the layout: IMAGES and LABELS go into a sideways row, while BANNER and NOTICES stack
     * down the block.
     */
    enum Kind {IMAGES, BANNER, NOTICES, LABELS}

    Context context;
    /**
     * Used only by the sideways rows, so their horizontal drags do not trigger a page refresh.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    public FragmentHomeService(Context context, SwipeRefreshLayout swipeRefreshLayout) {
        this.context = context;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    public void addSliderView(LinearLayout layout, Integer id) {
        addBlock(layout, id, Kind.IMAGES);
    }

    public void addBannerView(LinearLayout layout, Integer id) {
        addBlock(layout, id, Kind.BANNER);
    }

    public void addNoticeBoardView(LinearLayout layout, Integer id) {
        addBlock(layout, id, Kind.NOTICES);
    }

    /**
     * The two h-scroll adders render the same way; only the id sent to the server differs.
     */
    public void addHScroll1View(LinearLayout layout, Integer id) {
        addBlock(layout, id, Kind.LABELS);
    }

    public void addHScroll2View(LinearLayout layout, Integer id) {
        addBlock(layout, id, Kind.LABELS);
    }

    /**
     * The block is added before its load starts, so blocks keep the call order even when responses
     * arrive out of order. For example, calls for ids 7 then 3 keep block 7 above block 3 even if
     * 3 finishes first.
     */
    private void addBlock(LinearLayout layout, Integer id, Kind kind) {
        LinearLayout block = new LinearLayout(context);
        block.setOrientation(LinearLayout.VERTICAL);
        block.setPadding(0, 8, 0, 8);
        block.setTag(id);
        layout.addView(block);
        // Each block gets its own task, so one failed load hides only that block.
        new LoadBlockAsyncTask(block, id, kind).execute();
    }

    /** A row that scrolls sideways without triggering the page's refresh. */
    private LinearLayout addScrollRow(LinearLayout block) {
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setOnTouchListener(new DisableSwipeRefreshWhileScroll(swipeRefreshLayout));
        LinearLayout row = new LinearLayout(context);
        // A LinearLayout is horizontal by default, so the children added to row line up sideways.
        scrollView.addView(row);
        block.addView(scrollView);
        return row;
    }

    private ImageView image(String path) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Joins the base URL, "/" and the path: a path "x/y.jpg" becomes "<upload base>/x/y.jpg".
        // INST_LOGO is the default image type passed.
        UtilityService.setPictureToImageViewByURL(context, imageView, UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + path, UtilityService.DefImageType.INST_LOGO);
        return imageView;
    }

    /**
     * Loads and fills one block; its block, id and kind are fixed at creation.
     */
    class LoadBlockAsyncTask extends AsyncTask<Void, Void, String> {
        LinearLayout block;
        Integer id;
        Kind kind;

        LoadBlockAsyncTask(LinearLayout block, Integer id, Kind kind) {
            this.block = block;
            this.id = id;
            this.kind = kind;
        }

        @Override
        protected String doInBackground(Void... voids) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            // A GET with the single "id" parameter and the session's access token. The body or the
            // error text comes back for HttpUtil.hasError to check.
            return HttpUtil.send(context, UrlHelper.getOpenLmsUrl(context) + "/open_lms/getDashContent", "GET", params, PrefHelper.get(context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An error response is thrown, so the catch below handles it the same way as bad
                // JSON.
                if (HttpUtil.hasError(result))
                    throw new Exception(result);
                JSONObject content = new JSONObject(result);
                // optString gives "" when the title is missing, and then no title view is added.
                final String title = content.optString("title");
                if (!title.isEmpty()) {
                    TextView tvTitle = new TextView(context);
                    tvTitle.setText(title);
                    tvTitle.setTextSize(18);
                    block.addView(tvTitle);
                }
                // getJSONArray throws when "items" is missing or not an array, which hides the
                // block.
                JSONArray items = content.getJSONArray("items");
                // Images and labels go into one sideways row; banners and notices are added
                // straight to the vertical block.
                LinearLayout row = kind == Kind.IMAGES || kind == Kind.LABELS ? addScrollRow(block) : block;
                // Converts dp to pixels: at a density of 2.0 a slider image is 560×280 px and a
                // banner is 200 px high.
                float density = context.getResources().getDisplayMetrics().density;
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    if (kind == Kind.IMAGES) {
                        row.addView(image(item.getString("imagePath")), new LinearLayout.LayoutParams((int) (280 * density), (int) (140 * density)));
                    } else if (kind == Kind.BANNER) {
                        row.addView(image(item.getString("imagePath")), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * density)));
                    } else if (kind == Kind.NOTICES) {
                        TextView tvNotice = new TextView(context);
                        tvNotice.setText("\u2022 " + item.getString("text"));
                        row.addView(tvNotice);
                    } else {
                        // Parses each label item into an LmsLabelDtoRest and passes the block's
                        // title on for the label screen.
                        row.addView(labelView((LmsLabelDtoRest) JsonUtil.jsonToObject(item.toString(), LmsLabelDtoRest.class), title));
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Block " + id + " not loaded: " + e);
                // The whole block is hidden even if some items were already added. With three
                // items, a bad third one hides the two already shown.
                block.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflates the label card, fills its thumbnail and name, and on tap opens the label search
     * with the block title and this dto; both are final for the listener.
     */
    private View labelView(final LmsLabelDtoRest dto, final String title) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_lms_label_dashboard, null);
        UtilityService.setPictureToImageViewByURL(context, (ImageView) view.findViewById(R.id.ivLabelThumbnail),
                UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + dto.getThumbnailPath(), UtilityService.DefImageType.INST_LOGO);
        ((TextView) view.findViewById(R.id.tvLabelName)).setText(dto.getLabelName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A block with no title passes "" here.
                AppNavigatorLib.lmsLabelSearchActivity(context, title, dto);
            }
        });
        return view;
    }
}
