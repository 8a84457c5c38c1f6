/*
 * Builds the left navigation drawer for a logged-in user and sends taps on its entries to the
 * matching screen or operation. prepareLeftDrawerMenu gathers menus: students get only a bundled
 * asset; other roles get the menus permitted in local storage, fall back to a bundled default when
 * there are none, and have a common asset merged in. init then decorates them.
 * prepareNewMenusWithIcon assigns icons and, through getIconForRestAction, sets visibility from
 * institute configuration; menus without submenus then become plain rows and the rest feed an
 * expandable list. Icon lookup must run before the visibility filter and the split, because it is
 * the step that changes visibility. Every row, group and toolbar icon ends in openSelectedActivity
 * or MyOnclickListener, which switch on a rest-action string or a view id.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selsavan.base.enums.RestActionEnum;
import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;
import com.selsavan.multibranch.BranchSwitchContext;
import com.selsavan.stud.command.StudentUploadCommand;
import com.selsavan.stud.dto.GetFeesScheduleParam;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.selsavan.eisdigital.R;
import net.selsavan.eisdigital.base.AppNavigator;
import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.dao.PermissionAppDao;
import net.selsavan.eisdigital.base.service.AppNavigatorLib;
import net.selsavan.eisdigital.base.service.LoginService;
import net.selsavan.eisdigital.base.service.LoginServiceNew;
import net.selsavan.eisdigital.base.service.PrefHelper;
import net.selsavan.eisdigital.base.service.UrlHelper;
import net.selsavan.eisdigital.enums.ConfigFormName;
import net.selsavan.eisdigital.enums.ConfigPropName;
import net.selsavan.eisdigital.master.MasterService;
import net.selsavan.eisdigital.master.MasterSyncService;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuManager {
    final String LOG_TAG = "MenuManager";
    Context context;
    /**
     * Supplies the menus permitted for the stored institute when the user is not a student.
     */
    MasterService masterService;
    /**
     * Holds the per-institute flags that show or hide entries, plus labels and PDF paths; every
     * lookup here passes the institute id stored in preferences.
     */
    InstFormConfigDao instFormConfigDao;
    CustomDialogWithMsg customDialogWithMsg;

    /**
     * Every collaborator is created against the same context. The manager keeps no menu state
     * between calls, so prepareLeftDrawerMenu can be called again to rebuild the drawer from fresh
     * data.
     */
    public MenuManager(Context context) {
        this.context = context;
        this.masterService = new MasterService(context);
        instFormConfigDao = new InstFormConfigDao(context);
        customDialogWithMsg = new CustomDialogWithMsg(context, true);
    }

    /**
     * Entry point that fills the drawer inside view. The view must contain the expandable list,
     * the share and about icons and the drawer layout looked up in init; other containers and
     * icons are optional. Does nothing when no user is logged in.
     */
    public void prepareLeftDrawerMenu(View view) {
        if (!PrefHelper.isUserLoggedIn(context)) {
            return;
        }

        List<Menu> menusList = null;

        // The role comparison ignores case, so any casing of Student takes this path. Students get
        // only the bundled student menu and never the common asset.
        if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {
            menusList = new ArrayList<>(0);
            loadJSONFromAsset(menusList, "student");
        } else {
            // Non-student roles start from the menus permitted for the stored institute. A null or
            // empty result switches to the bundled default menu instead.
            menusList = masterService.findAllPermittedMenus(PrefHelper.get(context).getInstId());
            if (menusList == null || menusList.isEmpty()) {
                menusList = new ArrayList<>(0);
                loadJSONFromAsset(menusList, "default");
            }
            // The common asset is merged last. An entry whose name matches a menu already present
            // keeps that menu's position but has its submenus replaced by the asset's; new names
            // are appended at the end.
            loadJSONFromAsset(menusList, "common");
        }
        if (menusList != null) {
            init(view, menusList);
        }
    }

    /**
     * Turns the gathered menus into views and wires every click handler in the drawer and its
     * toolbar icons.
     */
    private void init(View v, List<Menu> menusList) {
        DrawerLayout mDrawerLayout = (DrawerLayout) v.findViewById(R.id.drawer_layout);

        //separate non expandable menus from expandable
        List<Menu> newMenusList = prepareNewMenusWithIcon(menusList);
        // prepareNewMenusWithIcon returns only visible entries. separateNonExpandableMenus then
        // empties that same list and refills it with the menus that have submenus, so newMenusList
        // holds only expandable groups by the time it reaches the adapter below.
        List<Menu> nonExpandableMenusList = separateNonExpandableMenus(newMenusList);
        LinearLayout ln_nonExpandable = (LinearLayout) v.findViewById(R.id.linLayoutNonExpandableMenus);
        // Rows are removed before being rebuilt, so repeated calls do not duplicate them. If this
        // layout has no such container, plain menus are not shown at all.
        if (ln_nonExpandable != null && nonExpandableMenusList != null) {
            ln_nonExpandable.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (final Menu menu : nonExpandableMenusList) {
                final View menuItemView = inflater.inflate(R.layout.adapter_childview, null);
                final TextView tv_name = (TextView) menuItemView.findViewById(R.id.tv_name);
                final LinearLayout layoutMenuItem = (LinearLayout) menuItemView.findViewById(R.id.layoutMenuItem);
                final ImageView iv_menu = (ImageView) menuItemView.findViewById(R.id.ivMenu);

                tv_name.setText(menu.getName());
                // Drawable ids are positive, so an icon of zero or less leaves the row without an
                // image.
                if (menu.getIcon() > 0) {
                    iv_menu.setImageDrawable(context.getResources().getDrawable(menu.getIcon()));
                } else {
                    iv_menu.setImageDrawable(null);
                }
                // Each listener captures its own menu, so a tap opens that menu's rest action
                // through openSelectedActivity.
                layoutMenuItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openSelectedActivity(menu.getRestAction());
                    }
                });
                ln_nonExpandable.addView(menuItemView);

                // A full-width line one pixel tall follows every row, including the last one.
                View separator = new View(context);
                separator.setBackgroundColor(context.getResources().getColor(R.color.list_separator));
                separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                ln_nonExpandable.addView(separator);
            }
        }

        //set adapter with expandable menus
        final MenuAdapter menuAdapter = new MenuAdapter(context, newMenusList, this, mDrawerLayout);
        final ExpandableListView ev_menu = (ExpandableListView) v.findViewById(R.id.ev_menu);
        ev_menu.setAdapter(menuAdapter);
        // Any group named Setting, in any letter case, starts expanded. This runs before the
        // height pass below, so that group's children are counted in the initial height.
        for (int i = 0; i < menuAdapter.getGroupCount(); i++) {
            Menu menu = (Menu) menuAdapter.getGroup(i);
            if (menu.getName().equalsIgnoreCase("Setting")) {
                ev_menu.expandGroup(i);
            }
        }
        ev_menu.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // A group with children has its height recalculated for the state it is about to
                // enter. The click is not consumed, so the list toggles the group itself after
                // this handler returns.
                if (menuAdapter.getChildrenCount(groupPosition) > 0) {
                    setListViewHeight(parent, groupPosition);
                } else {
                    Menu menu = (Menu) menuAdapter.getGroup(groupPosition);
                    //a group without children opens its own rest action
                    if (StringUtility.isNotEmpty(menu.getRestAction())) {
                        openSelectedActivity(menu.getRestAction());
                    } else {
                        // A childless group with no rest action opens nothing and only shows a
                        // toast.
                        Toast.makeText(context, "Permission not found", Toast.LENGTH_LONG).show();
                    }
                }
                // Returning false leaves the list to perform its normal expand or collapse.
                return false;
            }
        });

        // Sets an explicit list height covering every group plus the children of groups expanded
        // at this point, such as Setting.
        setExpandableListViewHeightBasedOnChildren(ev_menu);

        UtilityService.setDrawerTxt(v.findViewById(R.id.drawerHeading), context);

        // The menu button opens the drawer from the left edge. Both it and the inbox icon are
        // optional in the layout, hence the null checks.
        RelativeLayout rlMenu = v.findViewById(R.id.rl_menu);
        if (rlMenu != null) {
            rlMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            });
        }
        ImageView ivInbox = (ImageView) v.findViewById(R.id.ivInbox);
        if (ivInbox != null) {
            ivInbox.setOnClickListener(new MyOnclickListener());
        }
        View ivChat = v.findViewById(R.id.ivChat);
        if (ivChat != null) {
            // The chat icon is shown only when a chat permission record exists for the current
            // institute; otherwise it is removed from the layout so it takes no space.
            if (!isPermitted(RestActionEnum.chat, context)) {
                ivChat.setVisibility(View.GONE);
            } else {
                ivChat.setVisibility(View.VISIBLE);
                ivChat.setOnClickListener(new MyOnclickListener());
            }
        }

        ((ImageView) v.findViewById(R.id.ivShare)).setOnClickListener(new MyOnclickListener());
        ((ImageView) v.findViewById(R.id.ivAboutUs)).setOnClickListener(new MyOnclickListener());

        // The DB icon becomes visible and clickable only when this string resource equals true,
        // ignoring case. Otherwise its visibility is whatever the layout sets.
        String debugStatus = context.getResources().getString(R.string._eis_debug_status);
        if (debugStatus.equalsIgnoreCase("true")) {
            ImageView ivDB = (ImageView) v.findViewById(R.id.ivDB);
            ivDB.setVisibility(View.VISIBLE);
            ivDB.setOnClickListener(new MyOnclickListener());
        }
    }

    /**
     * Splits the menus in place. It returns the menus with no submenus that are allowed as plain
     * rows, and leaves in the passed list only the menus that have submenus. A submenu-less menu
     * outside the allowed set ends up in neither list. A null list yields an empty result and is
     * left untouched.
     */
    private List<Menu> separateNonExpandableMenus(List<Menu> newMenusList) {
        List<Menu> nonExpandableMenusList = new ArrayList<>(0);
        List<Menu> expandableMenusList = new ArrayList<>(0);
        if (newMenusList != null) {
            for (Menu menu : newMenusList) {
                if (menu.getSubMenus() == null || menu.getSubMenus().isEmpty()) {
                    if (canShowWithoutSubMenu(menu.getRestAction())) {
                        nonExpandableMenusList.add(menu);
                    }
                } else {
                    expandableMenusList.add(menu);
                }
            }
            // The passed list is emptied and refilled rather than replaced, because the caller
            // keeps using the same list object for the expandable adapter.
            newMenusList.removeAll(newMenusList);
            newMenusList.clear();
            newMenusList.addAll(expandableMenusList);
        }
        return nonExpandableMenusList;
    }

    /**
     * Assigns icons and keeps only visible entries. Each submenu of a menu gets its icon and is
     * kept only if it is visible afterwards. The parent is kept, with just those submenus, when at
     * least one survives, and its own visibility flag is not consulted. A menu without submenus is
     * kept only if it is visible after its icon lookup. The objects are changed in place.
     */
    private List<Menu> prepareNewMenusWithIcon(List<Menu> menusList) {
        List<Menu> newMenuList = new ArrayList<>(0);
        for (Menu menu : menusList) {
            if (menu.getSubMenus() != null && !menu.getSubMenus().isEmpty()) {
                List<SubMenu> subMenuList = new ArrayList<>();
                for (SubMenu subMenu : menu.getSubMenus()) {
                    // Icon lookup must come before the visibility test, because for config-driven
                    // actions it is the call that sets visibility. Here the parent is passed as
                    // null, so only the submenu is changed.
                    subMenu.setIcon(getIconForRestAction(subMenu.getRestAction(), subMenu, null));
                    if (subMenu.isVisibility()) {
                        subMenuList.add(subMenu);
                    }
                }
                if (subMenuList.size() > 0) {
                    menu.setSubMenus(subMenuList);
                    newMenuList.add(menu);
                }
            } else {
                menu.setIcon(getIconForRestAction(menu.getRestAction(), null, menu));
                if (menu.isVisibility()) {
                    newMenuList.add(menu);
                }
            }
        }
        return newMenuList;
    }

    /**
     * Decides whether a menu without submenus may appear as a plain row. The check ignores case,
     * and the commas prevent partial matches: inbox becomes ,inbox, and matches, while
     * chatAsDepartment becomes ,chatasdepartment, and does not, even though chat is listed. Null
     * or empty actions return false.
     */
    private boolean canShowWithoutSubMenu(String restAction) {
        boolean result = false;
        if (StringUtility.isEmpty(restAction)) {
            return result;
        }

        String settings = ",Inbox,liveClasses,chat,downloadCenter,rewards,";
        if ((settings.toLowerCase()).contains(("," + restAction.toLowerCase() + ","))) {
            result = true;
        }
        return result;
    }

    /**
     * Computes the list height for the state after the pending toggle of the clicked group. A
     * group's children are counted when it is expanded and is not the clicked group, or when it is
     * collapsed and is the clicked group. Example: three 50-pixel groups, the clicked one
     * collapsed with two 40-pixel children, and a 2-pixel divider give 150 + 80 + 2 × 2 = 234.
     */
    private void setListViewHeight(ExpandableListView parent, int group) {
        ExpandableListAdapter listAdapter = parent.getExpandableListAdapter();
        int totalHeight = 0;
        // Views are measured at the list's exact current width and with unbounded height, so
        // wrapped text is measured at the width it will actually have.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            // Fresh views are built for measuring and not reused, so measurement does not disturb
            // the views on screen.
            View groupItem = listAdapter.getGroupView(i, false, null, parent);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            if (((parent.isGroupExpanded(i)) && (i != group))
                    || ((!parent.isGroupExpanded(i)) && (i == group))) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, parent);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }
        ViewGroup.LayoutParams params = parent.getLayoutParams();
        // Only the dividers between groups are added, groupCount minus one of them; dividers under
        // children are not counted.
        int height = totalHeight
                + (parent.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        params.height = height;
        parent.setLayoutParams(params);
        parent.requestLayout();
    }

    /**
     * Expects {"menus":[{"name","id","defaultVisibility"?,"submenu":[{"submenu_name","id"}]?}]}.
     * Each menu's "id" becomes its rest action. Menus are appended in file order; a menu whose name
     * is already in the list keeps its place and takes the file's submenus.
     */
    private void addMenusFromJson(List<Menu> menusList, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            final JSONArray jsonArray = obj.getJSONArray("menus");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Menu menu;
                // The lookup is by exact, case-sensitive name. A matched menu keeps its original
                // name, rest action and visibility; only its submenus are replaced below.
                int existingIndex = indexOfMenu(menusList, object.getString("name"));
                if (existingIndex >= 0) {
                    menu = menusList.get(existingIndex);
                } else {
                    menu = new Menu();
                    menu.setName(object.getString("name"));
                    menu.setRestAction(object.getString("id"));

                    // Visibility changes only when the key is present and not null; otherwise the
                    // new Menu keeps its own default.
                    if (!object.isNull("defaultVisibility"))
                        menu.setVisibility(object.getBoolean("defaultVisibility"));
                }

                List<SubMenu> listSubMenu = new ArrayList<>();
                // A malformed submenu entry is logged and stops the reading of this menu's
                // remaining submenus. The submenus read so far are still attached, and the menu is
                // still added.
                try {
                    if (!object.isNull("submenu")) {
                        final JSONArray j_array = object.getJSONArray("submenu");
                        for (int j = 0; j < j_array.length(); j++) {
                            JSONObject subMenuObject = j_array.getJSONObject(j);
                            SubMenu subMenu = new SubMenu();
                            subMenu.setName(subMenuObject.getString("submenu_name"));
                            subMenu.setRestAction(subMenuObject.getString("id"));
                            // A rateUs submenu is kept only when the rating-enable string resource
                            // equals true, ignoring case; every other submenu is always kept.
                            if (!subMenu.getRestAction().equalsIgnoreCase("rateUs")) {
                                listSubMenu.add(subMenu);
                            } else {
                                if (context.getResources().getString(R.string._eis_rating_enable).equalsIgnoreCase("true")) {
                                    listSubMenu.add(subMenu);
                                }
                            }

                            // Submenus take their visibility from the parent entry's
                            // defaultVisibility key, because they have no key of their own.
                            if (!object.isNull("defaultVisibility"))
                                subMenu.setVisibility(object.getBoolean("defaultVisibility"));
                        }
                    }
                } catch (Exception e) {
                    Log.e(LOG_TAG, "==addMenusFromJson==SubMenu==" + e.toString());
                }
                // This assignment happens even when the entry has no submenu array, so a matched
                // existing menu then ends up with an empty submenu list.
                menu.setSubMenus(listSubMenu);
                // Matched menus are already in the list and keep their position; only new names
                // are appended.
                if (existingIndex < 0){
                    menusList.add(menu);
                }
            }
        } catch (Exception e) {
            // Any other failure, such as invalid JSON or a missing name or id, ends the loop.
            // Menus appended before it stay in the list.
            Log.e("==addMenusFromJson==", e.toString());
        }
    }

    /**
     * Position of the menu with this name, or -1. (The list holds menus, so a name itself is
     * never contained in it.)
     */
    private static int indexOfMenu(List<Menu> menusList, String name) {
        for (int i = 0; i < menusList.size(); i++) {
            // equals is called on the argument, so a stored menu whose name is null never matches.
            if (name.equals(menusList.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads one of three bundled assets chosen by key and merges its menus into menusList. Any
     * other key opens nothing and leaves the list unchanged.
     */
    private void loadJSONFromAsset(List<Menu> menusList, String configFileName) {
        String json = null;
        InputStream is = null;
        try {

            switch (configFileName) {
                case "student":
                    is = context.getAssets().open("menu_student.json");
                    break;
                case "common":
                    is = context.getAssets().open("menu_common.json");
                    break;
                case "default":
                    is = context.getAssets().open("menu_default.json");
                    break;
            }

            if (is != null) {
                // The whole asset is read into a buffer sized from available() and then decoded as
                // UTF-8.
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);
                // Below KitKat the bytes are never decoded, json stays null, and the merge below
                // is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    json = new String(buffer, StandardCharsets.UTF_8);
            }
        } catch (IOException ex) {
            // A read failure is printed and leaves json null, so nothing is merged; the stream is
            // still closed in finally.
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Missing or empty text is skipped, so the parser only sees content that was actually
        // read.
        if (StringUtility.isNotEmpty(json)) {
            addMenusFromJson(menusList, json);
        }
    }

    /**
     * Utility method to set the ExpandableListView height so that all groups and the children
     * of expanded groups fit; a very small result is replaced by a minimum height.
     *
     * @param listView is the ExpandableListView whose Height is to be adjusted
     */
    private static void setExpandableListViewHeightBasedOnChildren(ExpandableListView listView) {
        // The cast expects the MenuAdapter set in init. With no adapter, nothing is changed.
        MenuAdapter listAdapter = (MenuAdapter) listView.getExpandableListAdapter();
        if (listAdapter == null)
            return;

        // The list's own padding is included here, which setListViewHeight does not do.
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        // calculate view groups' heights
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            View groupView = listAdapter.getGroupView(i, false, null, listView);
            // measure(0, 0) passes UNSPECIFIED with size zero for both dimensions, so groups are
            // measured at their natural size rather than at the list width.
            groupView.measure(0, 0);
            totalHeight += groupView.getMeasuredHeight();

            // Only groups expanded at this moment are counted, so this must run after any
            // expandGroup calls, as it does in init.
            if (listView.isGroupExpanded(i)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null, listView);
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    // Children are also measured unconstrained in both directions, unlike
                    // setListViewHeight, which fixes the width to the list's width.
                    listItem.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        // Results below 10 pixels become 100. With no groups and no padding, the sum is 0 plus the
        // divider times (0 − 1), a negative value, so 100 is used.
        params.height = height < 10 ? 100 : height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Checks if the logged in user has permission for the provided REST Action.
     *
     * @param restAction is the RestActionEnum for which permission has to be checked for the currently logged in User
     * @param context    is the activity's context.
     * @return boolean <b>true</b> when permission exists and <b>false</b> in all other cases.
     */
    public static boolean isPermitted(RestActionEnum restAction, Context context) {
        // Delegates with the institute id stored in preferences.
        return isPermitted(restAction, PrefHelper.get(context).getInstId(), context);
    }

    /**
     * Checks if the provided user has permission for the provided REST Action.
     *
     * @param restAction is the RestActionEnum for which permission has to be checked for the currently logged in User
     * @param context    is the activity's context.
     * @param instCode   for which permissions has to be checked.
     * @return boolean <b>true</b> when permission exists and <b>false</b> in all other cases.
     */
    @Deprecated
    public static boolean isPermitted(RestActionEnum restAction, Integer instCode, Context context) {
        boolean isExist = false;

        try {
            // A permission DAO is opened on every call. Any exception while opening or querying is
            // logged, and the method then answers false.
            PermissionAppDao permissionDao = new PermissionAppDao(context);
            permissionDao.open();
            // The enum constant's name is the lookup key, and any non-null record counts as
            // permission.
            if (permissionDao.getPermission(restAction.name(), instCode) != null) {
                isExist = true;
            }
        } catch (Exception e) {
            Log.e("isPermitted('" + restAction + "')", e.getMessage());
        }
        return isExist;
    }

    /**
     * Returns the drawable for a rest action. For config-driven actions it also sets visibility on
     * whichever of menu or subMenu is non-null; the callers here pass one of them and null for the
     * other. Actions that only return an icon leave visibility as it was loaded. Null and unknown
     * actions get the right-arrow icon.
     */
    private int getIconForRestAction(String restAction, SubMenu subMenu, Menu menu) {
        if (restAction == null) {
            return R.drawable.ic_arrow_filled_right_24;
        }
        // The string switch is case-sensitive: LiveClasses and myLiveClasses are separate cases,
        // and an action with different casing falls through to default.
        switch (restAction) {
            case "studentList":
            case "visitorList":
            case "myLead":
            case "enquiryList":
            case "batchMaster":
            case "uploadedList":
            case "expenseList":
            case "enquirySourceMaster":
            case "pdcList":
            case "courseMaster":
            case "myEnquiry":
            case "leadList":
                return R.drawable.ic_list_24dp;

            case "empReviewReports":
                return R.drawable.ic_emp_review_report_24dp;

            case "attendanceInbox":
            case "inbox":
                return R.drawable.ic_email_24dp;

            case "studentRegistration":
            case "addEnquiry":
            case "addVisitor":
                return R.drawable.ic_user_add_24dp;

            case "downloadCenter":
                return R.drawable.ic_download_file_24;

            case "profile":
            case "myProfile":
                return R.drawable.ic_user_circle_24dp;

            case "myLiveClasses":
                // Both live-class actions are shown or hidden by the institute's live-streaming
                // status flag.
                boolean isLiveClassAllowed = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.live_streaming_setting_status,
                        ConfigFormName.live_streaming_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (isLiveClassAllowed) {
                    showMenu(menu, subMenu);
                } else {
                    hideMenu(menu, subMenu);
                }
                return R.drawable.ic_videocam_24dp;

            case "LiveClasses":
                boolean isLiveClassAllowedSec = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.live_streaming_setting_status,
                        ConfigFormName.live_streaming_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (isLiveClassAllowedSec) {
                    showMenu(menu, subMenu);
                } else {
                    hideMenu(menu, subMenu);
                }
                return R.drawable.ic_videocam_24dp;

            case "inviteAndEarn":
                // Needs both the coin-referral status and the invite-and-earn flag; if either is
                // false, the entry is hidden.
                boolean isRefferlAllowed = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.coin_referral_setting_status,
                        ConfigFormName.coin_referral_setting,
                        PrefHelper.get(context).getInstId()
                );
                boolean allow_invite_and_earn = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.allow_invite_and_earn,
                        ConfigFormName.coin_referral_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (isRefferlAllowed && allow_invite_and_earn) {
                    showMenu(menu, subMenu);
                } else {
                    hideMenu(menu, subMenu);
                }
                return R.drawable.ic_user_add_24dp;

            case "manageStudPic":
            case "manageUserPic":
                return R.drawable.ic_camera_24dp;

            case "chat":
            case "chatAsDepartment":
                // icon is declared here but is also assigned in later cases, because all cases
                // share one switch scope. Removing or moving this declaration would break those
                // cases.
                int icon = R.drawable.ic_chat_outline_24;
                boolean showChatOption = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.allow_chat,
                        ConfigFormName.chat_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (showChatOption) {
                    showMenu(menu, subMenu);
                } else {
                    hideMenu(menu, subMenu);
                }
                return icon;

            case "addExpense":
                return R.drawable.ic_rupee_24dp;

            case "feedbackList":
                return R.drawable.ic_feedback_24dp;

            case "myFollowupList":
            case "followupList":
            case "leadFollowups":
            case "myLeadFollowups":
            case "addFeedback":
                return R.drawable.ic_followup_24;

            case "smsDLR":
            case "activityLogs":
                return R.drawable.ic_sms_24dp;

            case "mySubscription":
                return R.drawable.ic_local_offer_24dp;

            case "videoLibrary":
                // When PrefHelper.isEIS is false, the entry is always hidden and gets the arrow
                // icon. Otherwise the hide-video-library flag is inverted to decide visibility.
                if (PrefHelper.isEIS(context)) {
                    boolean showVideoLibrary = !instFormConfigDao.getConfigBoolean(
                            ConfigPropName.hide_video_library_in_app,
                            ConfigFormName.student_app_setting,
                            PrefHelper.get(context).getInstId()
                    );
                    if (showVideoLibrary) {
                        showMenu(menu, subMenu);
                    } else {
                        hideMenu(menu, subMenu);
                    }
                    return R.drawable.ic_video_library_24dp;
                } else {
                    hideMenu(menu, subMenu);
                }
                return R.drawable.ic_arrow_filled_right_24;


            case "addBatchSchedule":
                return R.drawable.ic_clock_24dp;

            case "attSummary":
                return R.drawable.ic_calendar_24dp;

            case "addAttendance":
                return R.drawable.ic_fingerprint_24dp;

            case "myLeaves":
                // Two independent hides apply. Not being EIS hides the entry and keeps the arrow
                // icon, and the configuration flag can hide it even under EIS. Nothing here shows
                // it, so a visible state can only come from the loaded data.
                icon = R.drawable.ic_arrow_filled_right_24;
                if (PrefHelper.isEIS(context)) {
                    icon = R.drawable.ic_list_24dp;
                } else {
                    hideMenu(menu, subMenu);
                }

                // Reads the same hide_apply_leave_in_app flag as applyLeave below, so one setting
                // hides both entries.
                boolean hideMyLeavesBtn = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.hide_apply_leave_in_app,
                        ConfigFormName.student_app_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (hideMyLeavesBtn) {
                    hideMenu(menu, subMenu);
                }
                return icon;

            case "applyLeave":
                icon = R.drawable.ic_arrow_filled_right_24;
                if (PrefHelper.isEIS(context)) {
                    icon = R.drawable.ic_holiday_24dp;
                } else {
                    hideMenu(menu, subMenu);
                }

                boolean hideApplyLeaveBtn = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.hide_apply_leave_in_app,
                        ConfigFormName.student_app_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (hideApplyLeaveBtn) {
                    hideMenu(menu, subMenu);
                }
                return icon;

            case "uploadData":
                return R.drawable.ic_cloud_upload_24dp;

            case "studyLinks":
                return R.drawable.ic_book_24dp;

            case "myBatchSchedule":
            case "batchSchedule":
                return R.drawable.ic_clock_24dp;

            case "about":
                return R.drawable.ic_info_outline_24dp;

            case "scholarshipDetails":
                boolean showScholarshipDetailsPdf = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.show_scholership_details_pdf,
                        ConfigFormName.common_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (showScholarshipDetailsPdf) {
                    showMenu(menu, subMenu);
                } else {
                    hideMenu(menu, subMenu);
                }
                return R.drawable.ic_info_outline_24dp;

            case "courseDetails":
                boolean showPdf = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.show_course_details_pdf,
                        ConfigFormName.common_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (showPdf) {
                    showMenu(menu, subMenu);
                } else {
                    hideMenu(menu, subMenu);
                }
                return R.drawable.ic_info_outline_24dp;

            case "offlineAssignmentList":
                // Handled only for submenus; as a top-level menu it gets the arrow icon and its
                // visibility is untouched. When enabled, a non-empty configured label replaces the
                // submenu name after trimming. Students get the assignment icon and other roles
                // get the list icon.
                if (subMenu != null) {
                    boolean showOfflineAssignment = instFormConfigDao.getConfigBoolean(
                            ConfigPropName.show_offline_assignment,
                            ConfigFormName.extra_module_setting,
                            PrefHelper.get(context).getInstId()
                    );
                    if (showOfflineAssignment) {
                        showMenu(menu, subMenu);
                        String assignmentLabel = instFormConfigDao.getConfigString(
                                ConfigPropName.assignment_label,
                                ConfigFormName.default_setting,
                                PrefHelper.get(context).getInstId()
                        );
                        if (StringUtility.isNotEmpty(assignmentLabel)) {
                            subMenu.setName(assignmentLabel.trim());
                        }
                        if (PrefHelper.get(context).getRole().equalsIgnoreCase("student")) {
                            return R.drawable.ic_assignment_24;
                        } else {
                            return R.drawable.ic_list_24dp;
                        }
                    } else {
                        hideMenu(menu, subMenu);
                    }
                }
                return R.drawable.ic_arrow_filled_right_24;

            case "myOfflineAssignmentList":
                if (subMenu != null) {
                    // Only the name changes: a configured label of " Homework " becomes "My
                    // Homework". The icon is the list icon in every path.
                    String assignmentLabel = instFormConfigDao.getConfigString(
                            ConfigPropName.assignment_label,
                            ConfigFormName.default_setting,
                            PrefHelper.get(context).getInstId()
                    );
                    if (StringUtility.isNotEmpty(assignmentLabel)) {
                        subMenu.setName(("My " + assignmentLabel.trim()));
                        return R.drawable.ic_list_24dp;
                    }
                }
                return R.drawable.ic_list_24dp;

            case "feesSchedule":
                icon = R.drawable.ic_money_24;
                // fee schedule and payments both use the inverted hide_payment_details flag, so
                // the two appear or disappear together.
                boolean isPaymentInfoVisible = !instFormConfigDao.getConfigBoolean(
                        ConfigPropName.hide_payment_details,
                        ConfigFormName.student_app_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (isPaymentInfoVisible) {
                    showMenu(menu, subMenu);
                } else {
                    hideMenu(menu, subMenu);
                }
                return icon;

            case "payments":
                boolean isfeeScheduleVisible = !instFormConfigDao.getConfigBoolean(
                        ConfigPropName.hide_payment_details,
                        ConfigFormName.student_app_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (isfeeScheduleVisible) {
                    showMenu(menu, subMenu);
                } else {
                    hideMenu(menu, subMenu);
                }
                return R.drawable.ic_rupee_24dp;

            case "bookmarkList":
                icon = R.drawable.ic_bookmark_filled_24dp;
                boolean showLmsModule = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.show_lms_module,
                        ConfigFormName.lms_module_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (showLmsModule) {
                    showMenu(menu, subMenu);
                } else {
                    hideMenu(menu, subMenu);
                }
                return icon;

            case "rewards":
                icon = R.drawable.ic_coins_24;
                boolean isCoinReferralAllowed = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.coin_referral_setting_status,
                        ConfigFormName.coin_referral_setting,
                        PrefHelper.get(context).getInstId()
                );
                boolean allowInviteAndEarn = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.allow_invite_and_earn,
                        ConfigFormName.coin_referral_setting,
                        PrefHelper.get(context).getInstId()
                );
                if (isCoinReferralAllowed && allowInviteAndEarn) {
                    showMenu(menu, subMenu);
                } else {
                    hideMenu(menu, subMenu);
                }
                return icon;

            case "allBatchSchedule":
                return R.drawable.ic_all_batch_schedule_24dp;

            case "newsAndEvents":
                if (PrefHelper.isEIS(context)) {
                    return R.drawable.ic_clock_24dp;
                } else {
                    hideMenu(menu, subMenu);
                }
                return R.drawable.ic_arrow_filled_right_24;

            case "share":
                return R.drawable.ic_share_24dp;

            case "rateUs":
                return R.drawable.ic_star_24dp;

            case "collegeMaster":
                return R.drawable.ic_list_24dp;

            case "setting":
                return R.drawable.ic_settings_24dp;

            case "result":
                return R.drawable.ic_pie_chart_24dp;

            case "changePassword":
                return R.drawable.ic_key_24dp;

            case "reConfigure":
                return R.drawable.ic_sync_24dp;

            case "sendNotification":
                return R.drawable.ic_notification_filled_24dp;

            case "exam":
                return R.drawable.ic_graduation_cap_24;

            case "reports":
                return R.drawable.ic_rank_24dp;

            case "books":
            case "issuedLibraryItems":
            case "issuedStoreItems":
                if (PrefHelper.isEIS(context)) {
                    return R.drawable.ic_list_24dp;
                } else {
                    hideMenu(menu, subMenu);
                }
                return R.drawable.ic_arrow_filled_right_24;

            case "logout":
                icon = R.drawable.ic_power_red_24dp;
                // The hide-logout flag is read for every role but consulted only for students;
                // every other role always sees logout.
                boolean hideLogoutBtn = instFormConfigDao.getConfigBoolean(
                        ConfigPropName.hide_logout_button_in_app,
                        ConfigFormName.student_app_setting,
                        PrefHelper.get(context).getInstId()
                );

                if (PrefHelper.get(context).getRole().equalsIgnoreCase("Student")) {
                    if (hideLogoutBtn) {
                        hideMenu(menu, subMenu);
                    } else {
                        showMenu(menu, subMenu);
                    }
                } else {
                    showMenu(menu, subMenu);
                }
                return icon;

            default:
                return R.drawable.ic_arrow_filled_right_24;
        }
    }

    /**
     * Sets visibility to false on whichever arguments are non-null; passing null for both does
     * nothing.
     */
    private void hideMenu(Menu menu, SubMenu subMenu) {
        if (menu != null) {
            menu.setVisibility(false);
        }
        if (subMenu != null) {
            subMenu.setVisibility(false);
        }
    }

    /**
     * Same rule as hideMenu, setting visibility to true.
     */
    private void showMenu(Menu menu, SubMenu subMenu) {
        if (menu != null) {
            menu.setVisibility(true);
        }
        if (subMenu != null) {
            subMenu.setVisibility(true);
        }
    }

    /**
     * Maps a rest-action string to its screen or operation; null and unrecognised actions do
     * nothing. It is called for plain rows and childless groups here, and this manager is also
     * handed to MenuAdapter in init.
     */
    public void openSelectedActivity(String restAction) {
        if (restAction == null) {
            return;
        }

        // Case-sensitive, with the same action strings that getIconForRestAction uses for icons
        // and visibility.
        switch (restAction) {
            case "issuedLibraryItems":
                AppNavigator.issuedLibraryItems(context);
                break;

            case "issuedStoreItems":
                AppNavigator.issuedStoreItems(context);
                break;

            case "studentList":
                AppNavigator.studentList(context, null, null);
                break;

            case "studentRegistration":
                new AppNavigator(context).getStudRegCommandAndOpenForm(context);
                break;

            case "attSummary":
                AppNavigator.openAttSummary(context, null);
                break;

            case "attendanceInbox":
                AppNavigator.inboxAttendance(context);
                break;

            case "payments":
                AppNavigatorLib.stud.paymentInfo(context);
                break;

            case "uploadedList":
                AppNavigator.openUploadedList(context);
                break;

            case "batchSchedule":
                AppNavigator.studBatchSchedule(context);
                break;

            case "result":
                AppNavigator.stud.openTestResultList(context);
                break;

            case "downloadCenter":
                AppNavigator.stud.openDownloads(context, null, null);
                break;

            case "profile":
                AppNavigatorLib.stud.selfProfileView(context);
                break;

            case "changePassword":
                AppNavigator.openChangePwdActivity(context);
                break;

            case "empReviewReports":
                AppNavigator.employeeReviewReport(context);
                break;

            case "offlineAssignmentList":
                AppNavigator.assignmentList(context, false);
                break;

            case "enquirySourceMaster":
                new AppNavigator(context).genericList(context, "enquirysource");
                break;

            case "collegeMaster":
                new AppNavigator(context).genericList(context, "college");
                break;

            case "courseMaster":
                new AppNavigator(context).genericList(context, "course");
                break;

            case "batchMaster":
                new AppNavigator(context).genericList(context, "batch");
                break;

            case "myProfile":
                new AppNavigator().employeeFullview(context);
                break;

            case "myOfflineAssignmentList":
                AppNavigator.assignmentList(context, true);
                break;

            case "rewards":
                AppNavigatorLib.stud.openRewards(context);
                break;

            case "chatAsDepartment":
                AppNavigator.openDepartmentList(context);
                break;


            case "myLiveClasses":
                AppNavigator.stud.openMyLiveStreamList(context);
                break;

            case "LiveClasses":
                AppNavigator.stud.openLiveStreamList(context);
                break;

            case "myLeaves":
                AppNavigator.myLeaves(context);
                break;

            case "applyLeave":
                AppNavigator.leave(context);
                break;

            case "books":
                AppNavigator.libraryItemsAvailability(context);
                break;

            case "about":
                AppNavigatorLib.aboutEIS(context, true);
                break;

            case "inviteAndEarn":
                new AppNavigator(context).inviteShareAndEarn(context);
                break;

            case "setting":
                AppNavigator.syncMaster(context);
                break;

            case "newsAndEvents":
                AppNavigator.stud.newsEvent(context);
                break;

            case "videoLibrary":
                AppNavigator.videoLibrary(context, null);
                break;

            case "activityLogs":
            case "smsDLR":
                AppNavigator.openSMSDeliveryReportActivity(context);
                break;

            case "studyLinks":
                AppNavigatorLib.stud.study(context, null);
                break;

            case "addExpense":
                new AppNavigator().addExpense(context, null);
                break;

            case "expenseList":
                new AppNavigator().expenseList(context);
                break;

            case "manageStudPic":
                AppNavigator.searchUserForUpdateProfile(context, "Student");
                break;

            case "manageUserPic":
                AppNavigator.searchUserForUpdateProfile(context, "BO");
                break;

            case "courseDetails":
                // Opens the configured course PDF only when the stored path ends in pdf, ignoring
                // case. The URL is the institute's upload base, a slash, then the path; for
                // example, docs/course.pdf becomes base/docs/course.pdf. Any other path makes the
                // tap do nothing.
                String courseDetailsFilePath = instFormConfigDao.getConfigString(
                        ConfigPropName.course_details_filepath,
                        ConfigFormName.common_setting,
                        PrefHelper.get(context).getInstId()
                );

                if (StringUtility.isNotEmpty(courseDetailsFilePath) && courseDetailsFilePath.toLowerCase().endsWith("pdf")) {
                    String uploadFileUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/";
                    String finalUrl = uploadFileUrl + courseDetailsFilePath;
                    AppNavigator.stud.showPdf(context, finalUrl);
                }
                break;


            case "feedbackList":
                AppNavigator.feedbackList(context, null, null);
                break;

            case "addFeedback":
                AppNavigator.openStudentFeedbackActivity(context);
                break;

            case "mySubscription":
                AppNavigatorLib.stud.myCoursesSubs(context);
                break;

            case "inbox":
                AppNavigator.inbox(context);
                break;

            case "visitorList":
                AppNavigator.visitorList(context);
                break;

            case "addVisitor":
                AppNavigator.visitorForm(context);
                break;

            case "myFollowupList":
                AppNavigator.myNewFollowupList(context, null);
                break;

            case "followupList":
                AppNavigator.newFollowupList(context, null);
                break;

            case "chat":
                // The chat menu entry and the toolbar chat icon trigger the same call.
                LoginService.addXmppAccount(context, 0);
                break;

            case "share":
                AppNavigatorLib.shareApp(context);
                break;

            case "uploadData":
                AppNavigator.uploadDataActivity(context, new StudentUploadCommand());
                break;

            case "rateUs":
                AppNavigatorLib.openPlayStoreForRateApp(context);
                break;

            case "myEnquiry":
                AppNavigator.myEnquiryList(context);
                break;

            case "enquiryList":
                AppNavigator.enquiryList(context, null, null);
                break;

            case "addEnquiry":
                AppNavigator.enquiryForm(context, null);
                break;

            case "leadList":
                AppNavigator.leadListActivity(context, PrefHelper.get(context).getInstId());
                break;

            case "leadFollowups":
                AppNavigator.leadFollowupListActivity(context, PrefHelper.get(context).getInstId());
                break;

            case "myLead":
                AppNavigator.myLeadListActivity(context, PrefHelper.get(context).getInstId());
                break;

            case "myLeadFollowups":
                AppNavigator.myLeadFollowupListActivity(context, PrefHelper.get(context).getInstId());
                break;

            case "scholarshipDetails":
                // Same rule as courseDetails, using the scholarship file path.
                String scholarshipDetailsFilePath = instFormConfigDao.getConfigString(
                        ConfigPropName.scholership_details_filepath,
                        ConfigFormName.common_setting,
                        PrefHelper.get(context).getInstId()
                );

                if (StringUtility.isNotEmpty(scholarshipDetailsFilePath) && scholarshipDetailsFilePath.toLowerCase().endsWith("pdf")) {
                    String uploadFileUrl = UrlHelper.getUploadAccessUrlWithIcode(context) + "/" + scholarshipDetailsFilePath;
                    AppNavigator.stud.showPdf(context, uploadFileUrl);
                }
                break;

            case "bookmarkList":
                AppNavigatorLib.stud.bookmarkListActivity(context);
                break;

            case "pdcList":
                AppNavigator.pdcList(context, null, PrefHelper.get(context).getInstId());
                break;

            case "addAttendance":
                AppNavigator.openAddAttendanceActivity(context);
                break;

            case "allBatchSchedule":
                AppNavigator.todayAllScheduledBatch(context);
                break;

            case "myBatchSchedule":
                AppNavigator.todayMyScheduledBatch(context);
                break;

            case "addBatchSchedule":
                AppNavigator.openAddBatchSchedule(context);
                break;

            case "sendNotification":
                AppNavigator.sendNotification(context, null);
                break;

            case "reConfigure":
                // Starts the two async tasks and the two master syncs one after another without
                // waiting; nothing here orders their completion.
                new SyncVideoLibraryUrlAsyncTask(context).execute();
                new SyncStudentBatchAsyncTask(context, null).execute();
                new MasterSyncService(context, true).syncInstFormConfigProps(PrefHelper.get(context).getInstId(), PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
                new MasterSyncService(context, true).syncRoomsTitle(PrefHelper.get(context).getInstId(), PrefHelper.get(context).getRole(), PrefHelper.get(context).getAccessToken());
                break;

            case "exam":
                AppNavigator.stud.assignedTestList(context, null, null);
                break;

            case "feesSchedule":
                AppNavigator.feesSchedule(context, new GetFeesScheduleParam());
                break;

            case "logout":
                new LoginServiceNew().logoutFromApp(context);
                break;

            case "reports":
                // A new task is created on every tap, because each AsyncTask instance can execute
                // only once.
                new checkBranchSwitchDataAndStartReportActivity().execute();
                break;

            default:
                break;
        }
    }

    /**
     * Chooses which report screen to open. It shows a loading dialog, posts to the branch-switch
     * endpoint with the stored access token on a background thread, then returns to the main
     * thread. There it opens the daily business report when the response lists no employee
     * branches, and the multi-branch options with that list otherwise.
     */
    public class checkBranchSwitchDataAndStartReportActivity extends AsyncTask<Void, Void, String> {

        /**
         * This task has its own dialog, separate from the outer field of the same name.
         */
        CustomDialogWithMsg customDialogWithMsg = new CustomDialogWithMsg(context, true);

        @Override
        protected void onPreExecute() {
            customDialogWithMsg.showLoading("Processing...");
        }

        @Override
        protected String doInBackground(Void... params) {
            // No request body is sent, and the raw response string is passed to onPostExecute
            // whether it is an error or not.
            String response = HttpUtil.send(
                    context,
                    UrlHelper.getEisUrl(context) + "/rest/admin/getBranchSwitchContext",
                    "post",
                    null,
                    PrefHelper.get(context).getAccessToken()
            );
            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // An error response shows a generic message and opens no screen.
                if (HttpUtil.hasError(result)) {
                    customDialogWithMsg.showDialogMessage("", "Unable to process", false);
                    return;
                } else {
                    BranchSwitchContext branchSwitchContext =
                            (BranchSwitchContext) JsonUtil.jsonToObject(result, BranchSwitchContext.class);
                    // The loading dialog is dismissed only after parsing succeeds; if parsing
                    // throws, the catch below shows an error message on this dialog instead.
                    customDialogWithMsg.dismiss();
                    // A null parse result, a missing branch list and an empty one all fall back to
                    // the single-branch daily report with no filters.
                    if (branchSwitchContext == null
                            || branchSwitchContext.getEmpBranches() == null
                            || branchSwitchContext.getEmpBranches().isEmpty()) {
                        AppNavigator.dailyBusinessReport(context, null, null);
                    } else {
                        AppNavigator.multiBranchReportOptions(context, (ArrayList) branchSwitchContext.getEmpBranches());
                    }
                }
            } catch (Exception e) {
                // The message shown to the user includes the exception's own message after the
                // retry prompt.
                Log.e("startReportActivity()", "" + e);
                customDialogWithMsg.showDialogMessage(
                        "Unable to process",
                        "Unable to load data, please try again.\n" +
                                " ERROR: " + e.getMessage(),
                        false
                );
            }
        }
    }

    /**
     * Shared by the toolbar icons. It dispatches on the clicked view's id, so one listener type
     * serves all five icons, and an unmatched id does nothing.
     */
    class MyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ivDB:
                    AppNavigator.dbManagerSampleActivity(context);
                    break;

                case R.id.ivInbox:
                    AppNavigator.inbox(context);
                    break;

                case R.id.ivChat:
                    LoginService.addXmppAccount(context, 0);
                    break;

                case R.id.ivShare:
                    AppNavigatorLib.shareApp(context);
                    break;

                case R.id.ivAboutUs:
                    AppNavigatorLib.aboutEIS(context, true);
                    break;
            }
        }
    }
}
