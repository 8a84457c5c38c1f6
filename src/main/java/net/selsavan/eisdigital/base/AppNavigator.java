/*
 * Opens the app's screens. The static methods for screens this app lacks ignore every argument but
 * context and call AppNavigatorLib.notInThisApp with a label naming the screen. Only
 * openAddBatchSchedule and the methods in Stud start activities, each with the extra keys its
 * target reads. Stud is reached through the shared static stud instance, and five methods are
 * instance methods that need an AppNavigator object.
 */
package net.selsavan.eisdigital.base;

import android.content.Context;
import android.content.Intent;

import com.selsavan.livestream.dto.LiveStreamingDto;
import com.selsavan.lms.dto.LmsLabelDtoRest;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;
import com.selsavan.stud.hib.Batch;

import java.util.ArrayList;

import net.selsavan.eisdigital.att.schedule.BatchScheduleFormActivity;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.livestream.LiveStreamListActivity;
import net.selsavan.eisdigital.lms.act.WebViewActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultListActivity;
import net.selsavan.eisdigital.studentparent.act.DownloadListActivity;

/**
 * Opens the app's screens with the extras each one reads. Screens of the full app that this app
 * does not hold tell the user so.
 */
public class AppNavigator {

    /** Screens of the student side. */
    public static final Stud stud = new Stud();

    /**
     * Both constructors keep no state; the context given to the second is ignored.
     */
    public AppNavigator() {
    }

    public AppNavigator(Context context) {
    }

    /**
     * From here on, the label passed is the only difference between these methods; their other
     * parameters are never read.
     */
    public static void issuedLibraryItems(Context context) {
        AppNavigatorLib.notInThisApp(context, "Issued library items");
    }

    public static void issuedStoreItems(Context context) {
        AppNavigatorLib.notInThisApp(context, "Issued store items");
    }

    public static void studentList(Context context, Integer batchId, String searchText) {
        AppNavigatorLib.notInThisApp(context, "Student list");
    }

    public static void openAttSummary(Context context, Integer batchId) {
        AppNavigatorLib.notInThisApp(context, "Attendance summary");
    }

    public static void inboxAttendance(Context context) {
        AppNavigatorLib.notInThisApp(context, "Attendance inbox");
    }

    public static void openUploadedList(Context context) {
        AppNavigatorLib.notInThisApp(context, "Uploaded list");
    }

    public static void studBatchSchedule(Context context) {
        AppNavigatorLib.notInThisApp(context, "Batch schedule");
    }

    public static void openChangePwdActivity(Context context) {
        AppNavigatorLib.notInThisApp(context, "Change password");
    }

    public static void employeeReviewReport(Context context) {
        AppNavigatorLib.notInThisApp(context, "Employee review reports");
    }

    public static void assignmentList(Context context, boolean onlyMine) {
        AppNavigatorLib.notInThisApp(context, "Assignments");
    }

    public static void openDepartmentList(Context context) {
        AppNavigatorLib.notInThisApp(context, "Department chat");
    }

    public static void myLeaves(Context context) {
        AppNavigatorLib.notInThisApp(context, "My leaves");
    }

    public static void leave(Context context) {
        AppNavigatorLib.notInThisApp(context, "Apply leave");
    }

    public static void libraryItemsAvailability(Context context) {
        AppNavigatorLib.notInThisApp(context, "Library");
    }

    public static void syncMaster(Context context) {
        AppNavigatorLib.notInThisApp(context, "Settings");
    }

    public static void videoLibrary(Context context, String batchIds) {
        AppNavigatorLib.notInThisApp(context, "Video library");
    }

    public static void openSMSDeliveryReportActivity(Context context) {
        AppNavigatorLib.notInThisApp(context, "SMS delivery report");
    }

    public static void searchUserForUpdateProfile(Context context, String role) {
        AppNavigatorLib.notInThisApp(context, "Profile pictures");
    }

    public static void feedbackList(Context context, Integer batchId, Integer employeeId) {
        AppNavigatorLib.notInThisApp(context, "Feedback list");
    }

    public static void openStudentFeedbackActivity(Context context) {
        AppNavigatorLib.notInThisApp(context, "Feedback");
    }

    public static void inbox(Context context) {
        AppNavigatorLib.notInThisApp(context, "Inbox");
    }

    public static void visitorList(Context context) {
        AppNavigatorLib.notInThisApp(context, "Visitor list");
    }

    public static void visitorForm(Context context) {
        AppNavigatorLib.notInThisApp(context, "Visitor form");
    }

    public static void myNewFollowupList(Context context, Integer enquiryId) {
        AppNavigatorLib.notInThisApp(context, "My follow-ups");
    }

    public static void newFollowupList(Context context, Integer enquiryId) {
        AppNavigatorLib.notInThisApp(context, "Follow-ups");
    }

    public static void uploadDataActivity(Context context, StudentUploadCommand command) {
        AppNavigatorLib.notInThisApp(context, "Upload data");
    }

    public static void myEnquiryList(Context context) {
        AppNavigatorLib.notInThisApp(context, "My enquiries");
    }

    public static void enquiryList(Context context, String status, String searchText) {
        AppNavigatorLib.notInThisApp(context, "Enquiry list");
    }

    public static void enquiryForm(Context context, Integer enquiryId) {
        AppNavigatorLib.notInThisApp(context, "Enquiry form");
    }

    public static void leadListActivity(Context context, Integer instId) {
        AppNavigatorLib.notInThisApp(context, "Lead list");
    }

    public static void leadFollowupListActivity(Context context, Integer instId) {
        AppNavigatorLib.notInThisApp(context, "Lead follow-ups");
    }

    public static void myLeadListActivity(Context context, Integer instId) {
        AppNavigatorLib.notInThisApp(context, "My leads");
    }

    public static void myLeadFollowupListActivity(Context context, Integer instId) {
        AppNavigatorLib.notInThisApp(context, "My lead follow-ups");
    }

    public static void pdcList(Context context, Integer batchId, Integer instId) {
        AppNavigatorLib.notInThisApp(context, "PDC list");
    }

    public static void openAddAttendanceActivity(Context context) {
        AppNavigatorLib.notInThisApp(context, "Add attendance");
    }

    public static void todayAllScheduledBatch(Context context) {
        AppNavigatorLib.notInThisApp(context, "Today's batch schedules");
    }

    public static void todayMyScheduledBatch(Context context) {
        AppNavigatorLib.notInThisApp(context, "My batch schedules");
    }

    public static void sendNotification(Context context, Integer batchId) {
        AppNavigatorLib.notInThisApp(context, "Send notification");
    }

    public static void feesSchedule(Context context, GetFeesScheduleParam param) {
        AppNavigatorLib.notInThisApp(context, "Fees schedule");
    }

    public static void dailyBusinessReport(Context context, Integer branchId, String date) {
        AppNavigatorLib.notInThisApp(context, "Daily business report");
    }

    public static void multiBranchReportOptions(Context context, ArrayList branches) {
        AppNavigatorLib.notInThisApp(context, "Branch reports");
    }

    public static void dbManagerSampleActivity(Context context) {
        AppNavigatorLib.notInThisApp(context, "Database manager");
    }

    /**
     * These five are instance methods, called on an AppNavigator object, yet like the static ones
     * they only report the missing screen.
     */
    public void getStudRegCommandAndOpenForm(Context context) {
        AppNavigatorLib.notInThisApp(context, "Student registration");
    }

    public void genericList(Context context, String master) {
        AppNavigatorLib.notInThisApp(context, "Masters");
    }

    public void inviteShareAndEarn(Context context) {
        AppNavigatorLib.notInThisApp(context, "Invite and earn");
    }

    public void employeeFullview(Context context) {
        AppNavigatorLib.notInThisApp(context, "Employee profile");
    }

    public void addExpense(Context context, Integer expenseId) {
        AppNavigatorLib.notInThisApp(context, "Add expense");
    }

    public void expenseList(Context context) {
        AppNavigatorLib.notInThisApp(context, "Expense list");
    }

    /**
     * Passes no extras, since BatchScheduleFormActivity loads its batches itself.
     */
    public static void openAddBatchSchedule(Context context) {
        context.startActivity(new Intent(context, BatchScheduleFormActivity.class));
    }

    /**
     * The live class passed in is not read.
     */
    public static void rtmpRelayMainAct(Context context, LiveStreamingDto dto) {
        AppNavigatorLib.notInThisApp(context, "Live class hosting");
    }

    /**
     * Groups the student screens, reached through the static stud field.
     */
    public static class Stud {

        /**
         * Both extras go as Serializable, under the keys "selectedLmsDto" and "batch", which
         * DownloadListActivity must read by the same names.
         */
        public void openDownloads(Context context, LmsLabelDtoRest selectedLmsDto, Batch batch) {
            context.startActivity(new Intent(context, DownloadListActivity.class)
                    .putExtra("selectedLmsDto", selectedLmsDto)
                    .putExtra("batch", batch));
        }

        /**
         * WebViewActivity gets the address under the "url" key.
         */
        public void showPdf(Context context, String url) {
            context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", url));
        }

        /**
         * Leaves out "onlyMine", so the list uses its own default, while openMyLiveStreamList sets
         * it to true.
         */
        public void openLiveStreamList(Context context) {
            context.startActivity(new Intent(context, LiveStreamListActivity.class));
        }

        public void openMyLiveStreamList(Context context) {
            context.startActivity(new Intent(context, LiveStreamListActivity.class).putExtra("onlyMine", true));
        }

        public void openTestResultList(Context context) {
            context.startActivity(new Intent(context, TestResultListActivity.class));
        }

        /**
         * The otTestResultId from TestResultDtoRest is not read; only the missing screen is
         * reported.
         */
        public void openTestResult(Context context, Integer otTestResultId) {
            AppNavigatorLib.notInThisApp(context, "Test result details");
        }

        public void newsEvent(Context context) {
            AppNavigatorLib.notInThisApp(context, "News and events");
        }

        /**
         * Neither batchId nor subjectId is read.
         */
        public void assignedTestList(Context context, Integer batchId, Integer subjectId) {
            AppNavigatorLib.notInThisApp(context, "Online exams");
        }

        /**
         * The live class passed in is not read.
         */
        public void openBODoubtList(Context context, LiveStreamingDto dto) {
            AppNavigatorLib.notInThisApp(context, "Live class questions");
        }
    }
}
