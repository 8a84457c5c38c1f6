/*
 * Robolectric tests of the DashboardActivity drawer, which has a flat list of items and an
 * ExpandableListView of Menu groups with SubMenu children, built from the role's menus and the
 * server's config. Each test starts the server for its own role, so there is no @Before, then
 * builds the activity and reaches items by their shown names through helpers that click the row's
 * layoutMenuItem. After a config change through Host.config, tests call prepareMenu to rebuild the
 * drawer. A tap's effect is read from the next started intent, the latest toast or the latest
 * dialog.
 */
package net.selsavan.eisdigital.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;
import com.selsavan.openlms.dashboard.DashboardActivity;
import com.xabber.android.data.account.AccountManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.Host;
import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.att.schedule.BatchScheduleFormActivity;
import net.selsavan.eisdigital.base.dao.DatabaseHelper;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.livestream.LiveStreamListActivity;
import net.selsavan.eisdigital.lms.act.WebViewActivity;
import net.selsavan.eisdigital.studentparent.act.DownloadListActivity;
import net.selsavan.eisdigital.studentparent.act.onlinetest.TestResultListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuManagerTest {

    /**
     * Assigned by each test, through open or directly; tearDown stops it unconditionally, so a
     * test that never starts a server fails in tearDown with a NullPointerException.
     */
    StubServer server;
    DashboardActivity activity;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the dashboard as role and waits for its drawer, which fills once the config is stored. */
    private void open(String role) throws Exception {
        // Settling, advancing the main looper three seconds and settling again lets delayed posts
        // run and then lets any work they start finish as well.
        server = Host.start(role);
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        Host.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Host.settle();
    }

    private List<String> flatItems() {
        List<String> names = new ArrayList<>();
        LinearLayout flat = activity.findViewById(R.id.linLayoutNonExpandableMenus);
        // Rows without a tv_name view are skipped, so the list holds item names only.
        for (int i = 0; i < flat.getChildCount(); i++)
            if (flat.getChildAt(i).findViewById(R.id.tv_name) != null)
                names.add(((TextView) flat.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        return names;
    }

    private void tapFlat(String name) {
        LinearLayout flat = activity.findViewById(R.id.linLayoutNonExpandableMenus);
        // Every row with a matching name is clicked; an unknown name clicks nothing, and the
        // following started() then returns null.
        for (int i = 0; i < flat.getChildCount(); i++) {
            TextView tvName = flat.getChildAt(i).findViewById(R.id.tv_name);
            if (tvName != null && tvName.getText().toString().equals(name))
                flat.getChildAt(i).findViewById(R.id.layoutMenuItem).performClick();
        }
    }

    private ExpandableListView groups() {
        return activity.findViewById(R.id.ev_menu);
    }

    private Menu group(String name) {
        ExpandableListAdapter adapter = groups().getExpandableListAdapter();
        // Returns the first group with the exact name, or null, in which case subMenus throws.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            if (((Menu) adapter.getGroup(i)).getName().equals(name))
                return (Menu) adapter.getGroup(i);
        return null;
    }

    private List<String> subMenus(String groupName) {
        List<String> names = new ArrayList<>();
        for (SubMenu subMenu : group(groupName).getSubMenus())
            names.add(subMenu.getName());
        return names;
    }

    private void tapSub(String groupName, String subName) {
        ExpandableListAdapter adapter = groups().getExpandableListAdapter();
        // A child is clicked only when both its group and its own name match, so a sub-item named
        // like its group, as Reports under Reports, is found under the right group. The child view
        // is built fresh with no convert view, so the click works only if the adapter attaches its
        // listener in getChildView.
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                if (((Menu) adapter.getGroup(g)).getName().equals(groupName) && ((SubMenu) adapter.getChild(g, c)).getName().equals(subName))
                    adapter.getChildView(g, c, false, null, groups()).findViewById(R.id.layoutMenuItem).performClick();
        Host.settle();
    }

    private Intent started() {
        // Each call removes the intent it returns from the shadow's queue, so consecutive calls
        // walk through started activities in order and return null when none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void studentDrawerFollowsTheBundledMenusAndConfig() throws Exception {
        open("Student");

        // For a student the drawer has three flat items and four groups, with Setting last and
        // open while the first group is closed, and no Library group at all.
        assertEquals(List.of("Download Center", "Live Classes", "Chat"), flatItems());
        ExpandableListAdapter adapter = groups().getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        assertEquals("Setting", ((Menu) adapter.getGroup(3)).getName());
        assertTrue(groups().isGroupExpanded(3));
        assertFalse(groups().isGroupExpanded(0));
        assertNull(group("Library"));
        assertEquals(List.of("Test Results", "Online Exams", "Batch Schedule", "Video Library", "Study Links", "My Homework", "Bookmarks", "News & Events"), subMenus("Academics"));
        assertEquals(List.of("My Profile", "About", "Course Details", "Share App", "Rate Us", "Re-configure", "Change Password", "Logout"), subMenus("Setting"));
        // Icons are checked by resource id: entry 0 of Academics is Test Results and entry 5 is My
        // Homework.
        assertEquals(R.drawable.ic_pie_chart_24dp, group("Academics").getSubMenus().get(0).getIcon());
        assertEquals(R.drawable.ic_list_24dp, group("Academics").getSubMenus().get(5).getIcon());
        ImageView icon = ((LinearLayout) activity.findViewById(R.id.linLayoutNonExpandableMenus)).getChildAt(0).findViewById(R.id.ivMenu);
        // A non-null drawable shows the flat item's icon was actually set on its ImageView.
        assertNotNull(icon.getDrawable());
        // The heading puts the role and the institute code on two lines.
        assertEquals("Logged in as Student\nINST1", ((TextView) activity.findViewById(R.id.drawerHeading)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ivDB).getVisibility());

        // Turning off live streaming and chat, then rebuilding, drops Live Classes and Chat and
        // leaves only Download Center.
        Host.config(server, "live_streaming_setting", "live_streaming_setting_status", "false");
        Host.config(server, "chat_setting", "allow_chat", "false");
        activity.prepareMenu();
        assertEquals(List.of("Download Center"), flatItems());
    }

    @Test
    public void studentItemsOpenTheirScreens() throws Exception {
        open("Student");

        tapFlat("Download Center");
        Intent downloads = started();
        assertEquals(DownloadListActivity.class.getName(), downloads.getComponent().getClassName());
        // Opened from the drawer, the download list gets no batch extra.
        assertNull(downloads.getSerializableExtra("batch"));
        tapFlat("Live Classes");
        assertEquals(LiveStreamListActivity.class.getName(), started().getComponent().getClassName());
        tapFlat("Chat");
        // Chat leaves a chat account for user 101 stored through AccountManager; the assertion
        // looks it up by its user@server id.
        assertNotNull(AccountManager.getInstance().getAccount("101@127.0.0.1"));

        tapSub("Academics", "Test Results");
        assertEquals(TestResultListActivity.class.getName(), started().getComponent().getClassName());
        tapSub("Setting", "Course Details");
        // Course Details opens WebViewActivity on notes.pdf under the institute's uploads folder
        // on the server.
        Intent pdf = started();
        assertEquals(WebViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(server.url() + "/uploads/INST1/notes.pdf", pdf.getStringExtra("url"));
        tapSub("Setting", "Share App");
        // Share App starts a chooser that wraps an ACTION_SEND intent.
        Intent share = started();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        tapSub("Setting", "Rate Us");
        // Rate Us opens a market URI naming the app's package.
        assertEquals("market://details?id=net.selsavan.eisdigital", started().getDataString());
        tapSub("Academics", "Online Exams");
        // Online Exams only shows a toast and starts nothing.
        assertEquals("Online exams is not part of this app", ShadowToast.getTextOfLatestToast());

        // After Re-configure the config endpoint shows two logged requests and three other setup
        // endpoints one each, and the student batches stored in PrefHelper include a batch name
        // from the server.
        tapSub("Setting", "Re-configure");
        assertEquals(2, server.requests("getInstFormConfigProps").size());
        assertEquals(1, server.requests("/getVideoLibDetails").size());
        assertEquals(1, server.requests("/getStudentBatches").size());
        assertEquals(1, server.requests("/getRoomsTitle").size());
        assertTrue(PrefHelper.get(activity).getStudentBatches().contains("NEET 2027 B"));
        // Enabling the scholarship flag and file path, then rebuilding, adds Scholarship Details
        // under Setting; its URL joins the server URL, /uploads/INST1/ and the path, e.g.
        // scholarship.pdf gives .../uploads/INST1/scholarship.pdf.
        Host.config(server, "common_setting", "show_scholership_details_pdf", "true");
        Host.config(server, "common_setting", "scholership_details_filepath", "scholarship.pdf");
        activity.prepareMenu();
        tapSub("Setting", "Scholarship Details");
        assertEquals(server.url() + "/uploads/INST1/scholarship.pdf", started().getStringExtra("url"));

        // Logout clears the login and restarts the dashboard with FLAG_ACTIVITY_CLEAR_TASK, so the
        // old task's activities are removed.
        tapSub("Setting", "Logout");
        assertFalse(PrefHelper.isUserLoggedIn(activity));
        Intent restart = started();
        assertEquals(DashboardActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void staffDrawerMergesPermittedAndCommonMenus() throws Exception {
        open("BO");

        // Staff with stored permissions get Inbox and Chat as flat items, five groups with Reports
        // fourth, and the chat icon in the header.
        assertEquals(List.of("Inbox", "Chat"), flatItems());
        ExpandableListAdapter adapter = groups().getExpandableListAdapter();
        assertEquals(5, adapter.getGroupCount());
        assertEquals("Reports", ((Menu) adapter.getGroup(3)).getName());
        assertEquals(List.of("Reports", "SMS Delivery Report"), subMenus("Reports"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivChat).getVisibility());

        tapSub("Attendance", "Add Batch Schedule");
        // Add Batch Schedule opens BatchScheduleFormActivity, and My Live Classes passes onlyMine
        // true.
        assertEquals(BatchScheduleFormActivity.class.getName(), started().getComponent().getClassName());
        tapSub("Live Classes", "My Live Classes");
        assertTrue(started().getBooleanExtra("onlyMine", false));

        // The Reports sub-item first asks the server for the branch switch context, exactly once,
        // then shows a toast that branch reports are not available here.
        tapSub("Reports", "Reports");
        assertEquals(1, server.requests("/rest/admin/getBranchSwitchContext").size());
        assertEquals("Branch reports is not part of this app", ShadowToast.getTextOfLatestToast());

        // With the server stopped the same tap fails and shows an "Unable to process" dialog
        // instead.
        server.stop();
        tapSub("Reports", "Reports");
        assertEquals("Unable to process", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void staffWithoutPermissionsGetTheDefaultMenus() throws Exception {
        // The server is started by hand instead of through open so the local database can be
        // cleared, and chat allowed, before the activity is built; prepareMenu is then called
        // directly with no settle.
        server = Host.start("BO");
        new DatabaseHelper(RuntimeEnvironment.getApplication()).clearAll();
        Host.config(server, "chat_setting", "allow_chat", "true");
        activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        activity.prepareMenu();

        // With the database cleared the drawer shows six default groups, including Enquiries, and
        // Chat is listed as a flat item while ivChat stays GONE.
        assertEquals(List.of("Inbox", "Chat"), flatItems());
        assertEquals(6, groups().getExpandableListAdapter().getGroupCount());
        assertNotNull(group("Enquiries"));
        assertEquals(View.GONE, activity.findViewById(R.id.ivChat).getVisibility());
    }
}
