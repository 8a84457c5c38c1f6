/*
 * Builds the home dashboard screen, a list of content widgets plus an optional strip of the
 * student's subscribed LMS labels. Creating the view starts GetContentTypesAsyncTask, which
 * fetches the widget types, adds each widget through FragmentHomeService and then starts
 * checkSettingLoadLmsSubscription. That poll waits for the institution's form config to be stored,
 * then reads the LMS settings into fields and may run FetchSubscribedLabelsAsyncTask. The
 * subscription task later reads those fields, such as heading_font_color. A pull-to-refresh
 * repeats the whole chain, and the reload button repeats only the subscription fetch.
 */
package com.selsavan.openlms.dashboard.home;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selsavan.lms.dto.LmsLabelDashboardDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.openlms.R;
import com.selsavan.openlms.dashboard.DashboardActivity;
import com.selsavan.openlms.enums.ContentType;
import com.selsavan.openlms.service.OpenLmsCommonService;
import com.selsavan.util.ParameterValueBean;

import java.util.List;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.util.CustomDialogWithMsg;
import net.selsavan.eisdigital.util.DisableSwipeRefreshWhileScroll;
import net.selsavan.eisdigital.util.HttpUtil;
import net.selsavan.eisdigital.util.JsonUtil;
import net.selsavan.eisdigital.util.StringUtility;
import net.selsavan.eisdigital.util.UtilityService;

/**
 * Holds the views, the settings read from config and the poll handler; the tasks and the poll run
 * their UI code on the main thread.
 */
public class FragmentHome extends Fragment {
    final String LOG_TAG = "LmsFragmentHome";
    Context context;
    FragmentHomeService fragmentHomeService;
    MasterService masterService;
    InstFormConfigDao instFormConfigDao;
    CustomDialogWithMsg customDialogWithMsg;

    public SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout linLayoutContents;
    TextView tvLmsLabelSearch;

    HorizontalScrollView hsLmsLabels;
    LinearLayout layoutLmsSubscriptions, layoutSubscriptionProgress, layoutReloadSubscriptions;
    LinearLayout layoutLectureManagement;
    Button btnReloadSubscription;

    /**
     * These defaults keep subscriptions off until the poll reads the real settings. reconfCalled
     * is never reset, so the reconfigure request goes out at most once per fragment instance.
     */
    boolean reconfCalled = false, allow_open_lms = false, hide_choose_goal_subscription = true;
    /**
     * Both stay empty until the config is found, so a subscription fetch that finishes earlier
     * keeps the default heading color.
     */
    String heading_font_color = "", list_font_color = "";

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_home , container , false);
        // The poll later casts this context to DashboardActivity, so the fragment must be hosted
        // by that activity.
        context = getActivity();
        initComponents (v);
        // Footer errors, including non-Exception throwables, are only printed, so the view is
        // still returned.
        try {
            UtilityService.setFooterTxt(context, v);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return v;
    }

    private void initComponents(final View view) {
        swipeRefreshLayout = view.findViewById (R.id.swipeRefreshLayout);
        // The service is created before any task starts, because GetContentTypesAsyncTask uses it
        // to add widgets.
        fragmentHomeService = new FragmentHomeService (context, swipeRefreshLayout);
        customDialogWithMsg = new CustomDialogWithMsg(context, false);
        masterService = new MasterService (context);

        linLayoutContents = view.findViewById (R.id.linLayoutContents);
        tvLmsLabelSearch = view.findViewById (R.id.tvLmsLabelSearch);
        hsLmsLabels = view.findViewById (R.id.hsLmsLabels);
        hsLmsLabels.setOnTouchListener (new DisableSwipeRefreshWhileScroll (swipeRefreshLayout));

        layoutLmsSubscriptions = view.findViewById (R.id.layoutLmsSubscriptions);
        layoutSubscriptionProgress = view.findViewById (R.id.layoutSubscriptionProgress);
        layoutReloadSubscriptions = view.findViewById (R.id.layoutReloadSubscriptions);
        layoutLectureManagement = view.findViewById (R.id.layoutLectureManagement);
        btnReloadSubscription = view.findViewById (R.id.btnReloadSubscription);

        instFormConfigDao = new InstFormConfigDao (context);
        // Video library details are requested only when the stored URL is empty; nothing here
        // waits for that request to finish.
        if (StringUtility.isEmpty (PrefHelper.get (context).getVidLibUrl())) {
            new OpenLmsCommonService (context, false).fetchVidLibDetails();
        }
        UtilityService.setRatingPopup(context, PrefHelper.get (context).getInstId());

        // The first load runs the same path as a pull-to-refresh: content types, then the config
        // poll, then subscriptions.
        onSwipeRefresh ();
        UtilityService.setSwipeRefreshColors (context, swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh() {
                onSwipeRefresh();
            }
        });

        // Reload repeats only the subscription request; it does not run the content types request
        // or the config poll.
        btnReloadSubscription.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                new FetchSubscribedLabelsAsyncTask().execute();
            }
        });
        tvLmsLabelSearch.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // The search screen gets the heading's current text, which the subscription
                // response may have replaced with its LMS title.
                String search_txt = ((TextView) v).getText().toString ();
                AppNavigatorLib.lmsLabelSearchActivity(context, search_txt, null);
            }
        });
    }

    private void onSwipeRefresh() {
        // The config poll and the subscription load are started from this task's onPostExecute,
        // not from here.
        new GetContentTypesAsyncTask().execute();
    }

    @Override
    public void onDestroyView() {
        // The poll ends with the views it updates; a new view starts it again.
        handler.removeCallbacksAndMessages (null);
        super.onDestroyView();
    }

    /**
     * Created with the fragment and bound to that thread's looper, so the posted runnables run
     * where views may be changed.
     */
    final Handler handler = new Handler ();

    // Polls every 3 seconds, for up to a minute, until the form config is available
    private void checkSettingLoadLmsSubscription() {
        // Clears any pending run from an earlier refresh, so only one poll chain is active.
        handler.removeCallbacksAndMessages (null);
        // Captured once per poll; the runnable posts itself again, so elapsed time counts from the
        // first call.
        final long start_time = System.currentTimeMillis ();
        handler.postDelayed (new Runnable () {
            @Override
            public void run() {
                try {
                    // When the config is present, the runnable does not post itself again, so the
                    // poll ends after one successful read.
                    if (masterService.isFormConfigAvailable (PrefHelper.get (context).getInstId())) {
                        ((DashboardActivity) context).prepareMenu();

                        allow_open_lms = instFormConfigDao.getConfigBoolean (ConfigPropName.allow_open_lms, ConfigFormName.lms_module_setting, PrefHelper.get (context).getInstId());
                        hide_choose_goal_subscription = instFormConfigDao.getConfigBoolean (ConfigPropName.hide_choose_goal_subscription, ConfigFormName.lms_module_setting, PrefHelper.get (context).getInstId());
                        heading_font_color = instFormConfigDao.getConfigString (ConfigPropName.heading_font_color, ConfigFormName.lms_module_setting, PrefHelper.get (context).getInstId());
                        list_font_color = instFormConfigDao.getConfigString (ConfigPropName.list_font_color, ConfigFormName.lms_module_setting, PrefHelper.get (context).getInstId());

                        // Subscriptions load only when open LMS is allowed and the choose-goal
                        // option is not hidden; e.g. allow_open_lms true with
                        // hide_choose_goal_subscription true loads nothing.
                        if (allow_open_lms && !hide_choose_goal_subscription && layoutLectureManagement != null) {
                            new FetchSubscribedLabelsAsyncTask().execute();
                        }

                        //Set visibility of Chat
                        boolean allow_chat = instFormConfigDao.getConfigBoolean (ConfigPropName.allow_chat, ConfigFormName.chat_setting, PrefHelper.get (context).getInstId());
                        ((DashboardActivity) context).showHideChatMenu (allow_chat);

                    } else {
                        // The reconfigure request is sent on the first miss only; later misses
                        // just wait.
                        if (!reconfCalled) {
                            reconfCalled = true;
                            new OpenLmsCommonService (context, false).openLmsReconfigure(false);
                        }
                        // Runs start 3 s apart from 3 s onward; the run at about 60 s elapsed may
                        // still post one more, so the last check is near 63 s, roughly twenty
                        // checks in all.
                        if ((System.currentTimeMillis () - start_time) <= 60000) {
                            handler.postDelayed (this, 3000);
                        }
                    }
                } catch (Exception e) {
                    // Nothing is posted after an exception, so any error ends the poll.
                    Log.e (LOG_TAG, "" + e);
                }
            }
        }, 3000);
    }

    /**
     * Each of these three helpers shows exactly one of the progress, reload and list layouts and
     * hides the other two.
     */
    private void showSubscriptionReloadBtn() {
        layoutSubscriptionProgress.setVisibility (View.GONE);
        layoutReloadSubscriptions.setVisibility (View.VISIBLE);
        layoutLectureManagement.setVisibility (View.GONE);
    }

    private void showSubscriptionList() {
        layoutSubscriptionProgress.setVisibility (View.GONE);
        layoutReloadSubscriptions.setVisibility (View.GONE);
        layoutLectureManagement.setVisibility (View.VISIBLE);
    }

    private void showSubscriptionProgress() {
        layoutSubscriptionProgress.setVisibility (View.VISIBLE);
        layoutReloadSubscriptions.setVisibility (View.GONE);
        layoutLectureManagement.setVisibility (View.GONE);
    }

    private void addLmsSubscriptionRow(final LmsLabelDtoRest dto) {
        // A detached fragment has no activity, so the row is skipped instead of inflating one.
        if (getActivity() == null)
            return;
        LayoutInflater inflater = getActivity().getLayoutInflater ();
        View row = inflater.inflate (R.layout.layout_lms_label_dashboard , null);
        ImageView ivLabelThumb = row.findViewById(R.id.ivLabelThumbnail);
        // The thumbnail URL is the upload access URL plus "/" plus the label's path; the
        // institution-logo default covers an image that cannot be shown.
        String imgUrl = UrlHelper.getUploadAccessUrlWithIcode (context) + "/" + dto.getThumbnailPath();
        UtilityService.setPictureToImageViewByURL (context, ivLabelThumb, imgUrl, UtilityService.DefImageType.INST_LOGO);
        ((TextView) row.findViewById(R.id.tvLabelName)).setText(dto.getLabelName());

        row.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // The click reads the heading text at click time and sends the tapped label with
                // it.
                AppNavigatorLib.lmsLabelSearchActivity(context, tvLmsLabelSearch.getText().toString(), dto);
            }
        });

        layoutLmsSubscriptions.addView (row);
    }

    public class FetchSubscribedLabelsAsyncTask extends AsyncTask<Void,Void,String> {

        @Override
        protected void onPreExecute() {
            showSubscriptionProgress ();
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getOpenLmsUrl (context) + "/open_lms/getStudSubscribedLabel";
            // GET with the stored access token; onPostExecute uses HttpUtil.hasError to tell a
            // failure from a JSON body.
            return HttpUtil.send (context, url, "GET", null, PrefHelper.get (context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Old rows are cleared before either branch, so a reload does not add duplicate
                // rows.
                swipeRefreshLayout.setRefreshing (false);
                layoutLmsSubscriptions.removeAllViews ();
                if (HttpUtil.hasError (result)) {
                    Toast.makeText (context, "Failed to load Subscriptions: " + result, Toast.LENGTH_SHORT).show ();
                    showSubscriptionReloadBtn ();
                } else {
                    LmsLabelDashboardDto dto = (LmsLabelDashboardDto) JsonUtil.jsonToObject (result, LmsLabelDashboardDto.class);
                    // A null object, a null list and an empty list are all handled like a failure
                    // and show the reload button.
                    if (dto == null || dto.getLmsLabelDtoRestList () == null || dto.getLmsLabelDtoRestList ().isEmpty ()) {
                        Toast.makeText (context, "Subscriptions not available", Toast.LENGTH_SHORT).show ();
                        showSubscriptionReloadBtn ();
                    } else {
                        if (StringUtility.isNotEmpty (dto.getLmsTitle ())) {
                            tvLmsLabelSearch.setText (dto.getLmsTitle ()); //LMS widget-title
                        }
                        // Only seven-character values such as "#1A2B3C" are applied; a
                        // nine-character "#AARRGGBB" is skipped. A seven-character value that
                        // parseColor rejects throws and falls to the catch below.
                        if (StringUtility.isNotEmpty (heading_font_color) && heading_font_color.length () == 7) {
                            tvLmsLabelSearch.setTextColor (Color.parseColor (heading_font_color));
                        }
                        for (LmsLabelDtoRest dtoRest : dto.getLmsLabelDtoRestList ()) {
                            addLmsSubscriptionRow (dtoRest);
                        }
                        showSubscriptionList ();
                    }
                }
            } catch (Exception ex) {
                // Any exception, including one from parsing or color parsing, leaves the reload
                // button showing.
                Log.e (LOG_TAG, ex+"");
                Toast.makeText (context, "Failed to load Subscriptions: "+ex, Toast.LENGTH_SHORT).show ();
                showSubscriptionReloadBtn ();
            }
        }
    }

    public class GetContentTypesAsyncTask extends AsyncTask<Void,Void,String> {

        @Override
        protected void onPreExecute() {
            // The spinner also shows for the first load, not only for a pull gesture.
            swipeRefreshLayout.setRefreshing (true);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = UrlHelper.getOpenLmsUrl (context) + "/open_lms/dashContentTypes";
            return HttpUtil.send (context, url, "GET", null, PrefHelper.get (context).getAccessToken());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Config polling starts after every response, success or error, so each refresh
                // begins a new poll in place of the earlier one.
                checkSettingLoadLmsSubscription ();

                // Earlier widgets are removed, so a refresh rebuilds the list in the order the
                // server sends.
                linLayoutContents.removeAllViews ();
                swipeRefreshLayout.setRefreshing (false);
                if (HttpUtil.hasError (result)) {
                    // On failure the content area stays empty, and the config poll already started
                    // still runs.
                    customDialogWithMsg.showFailMessage (result, false);
                } else {
                    // Each bean's value names a widget type and its id is passed on to the
                    // service; an empty or null list adds nothing.
                    List<ParameterValueBean> list = JsonUtil.jsonToList (result, ParameterValueBean.class);
                    if (list!=null && list.size ()>0) {
                        for (ParameterValueBean bean : list) {
                            // Values that match none of the five types are skipped. A null value
                            // throws here, and the catch below stops the widgets that follow it.
                            if (bean.getValue ().equals (ContentType.SLIDER.toString ())) {
                                fragmentHomeService.addSliderView (linLayoutContents, bean.getId ());

                            } else if (bean.getValue ().equals (ContentType.BANNER.toString ())) {
                                fragmentHomeService.addBannerView (linLayoutContents, bean.getId ());

                            } else if (bean.getValue ().equals (ContentType.NOTICE_BOARD.toString ())) {
                                fragmentHomeService.addNoticeBoardView (linLayoutContents, bean.getId ());

                            } else if (bean.getValue ().equals (ContentType.H_SCROLL1.toString ())) {
                                fragmentHomeService.addHScroll1View (linLayoutContents, bean.getId ());

                            } else if (bean.getValue ().equals (ContentType.H_SCROLL2.toString ())) {
                                fragmentHomeService.addHScroll2View (linLayoutContents, bean.getId ());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Errors here are only logged, and no message is shown to the user.
                Log.e (LOG_TAG, ex+"");
            }
        }
    }
}
