package net.selsavan.eisdigital.base;

import android.content.Context;
import android.content.Intent;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.stud.hib.Batch;

import net.selsavan.eisdigital.att.schedule.BatchScheduleFormActivity;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.livestream.LiveStreamListActivity;
import net.selsavan.eisdigital.lms.act.WebViewActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultListActivity;
import net.selsavan.eisdigital.studentparent.act.DownloadListActivity;

/**
 * Opens the app's screens with the extras each one reads.
 */
public class AppNavigator {

    /** Screens of the student side. */
    public static final Stud stud = new Stud();

    public static void openAddBatchSchedule(Context context) {
        context.startActivity(new Intent(context, BatchScheduleFormActivity.class));
    }

    public static void rtmpRelayMainAct(Context context, LiveStreamingDto dto) {
        AppNavigatorLib.notInThisApp(context, "Live class hosting");
    }

    public static class Stud {

        public void openDownloads(Context context, LmsLabelDtoRest selectedLmsDto, Batch batch) {
            context.startActivity(new Intent(context, DownloadListActivity.class)
                    .putExtra("selectedLmsDto", selectedLmsDto)
                    .putExtra("batch", batch));
        }

        public void showPdf(Context context, String url) {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
        }

        public void openLiveStreamList(Context context) {
            context.startActivity(new Intent(context, LiveStreamListActivity.class));
        }

        public void openMyLiveStreamList(Context context) {
            context.startActivity(new Intent(context, LiveStreamListActivity.class).putExtra("onlyMine", true));
        }

        public void openTestResultList(Context context) {
            context.startActivity(new Intent(context, TestResultListActivity.class));
        }

        public void openTestResult(Context context, Integer otTestResultId) {
            AppNavigatorLib.notInThisApp(context, "Test result details");
        }

        public void openBODoubtList(Context context, LiveStreamingDto dto) {
            AppNavigatorLib.notInThisApp(context, "Live class questions");
        }
    }
}
