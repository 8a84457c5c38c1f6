/*
 * Feeds an ExpandableListView from a list of Menu groups, each with an optional SubMenu list,
 * using one row layout for both levels. Groups are shown in bold. Each child row gets a click
 * listener that passes its rest action to MenuManager and then closes the drawer, when there is
 * one. Ids are plain positions and are declared unstable, so the list makes no assumptions across
 * data changes.
 */
package net.selsavan.eisdigital.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;

import java.util.List;

import net.selsavan.eisdigital.R;

/**
 * The drawer's menu groups with their submenus. A submenu opens its screen and closes the drawer.
 */
public class MenuAdapter extends BaseExpandableListAdapter {

    Context context;
    List<Menu> menus;
    MenuManager menuManager;
    DrawerLayout drawerLayout;
    LayoutInflater inflater;

    public MenuAdapter(Context context, List<Menu> menus, MenuManager menuManager, DrawerLayout drawerLayout) {
        this.context = context;
        this.menus = menus;
        this.menuManager = menuManager;
        this.drawerLayout = drawerLayout;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return menus.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<SubMenu> subMenus = menus.get(groupPosition).getSubMenus();
        // A group whose submenus are null reports no children instead of failing.
        return subMenus == null ? 0 : subMenus.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return menus.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list expands only positions below getChildrenCount, so this is never reached for a
        // group with null submenus.
        return menus.get(groupPosition).getSubMenus().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private View itemView(String name, int icon, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so every field it shows is set again below.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.adapter_childview, parent, false);
        ((TextView) view.findViewById(R.id.tv_name)).setText(name);
        ImageView ivMenu = view.findViewById(R.id.ivMenu);
        // A non-positive icon clears the image, so a recycled row does not keep the previous
        // item's icon.
        if (icon > 0)
            ivMenu.setImageResource(icon);
        else
            ivMenu.setImageDrawable(null);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Menu menu = menus.get(groupPosition);
        View view = itemView(menu.getName(), menu.getIcon(), convertView, parent);
        ((TextView) view.findViewById(R.id.tv_name)).setTypeface(null, android.graphics.Typeface.BOLD);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final SubMenu subMenu = (SubMenu) getChild(groupPosition, childPosition);
        View view = itemView(subMenu.getName(), subMenu.getIcon(), convertView, parent);
        // The listener is replaced on every bind, so a recycled row always opens its current
        // submenu.
        view.findViewById(R.id.layoutMenuItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The submenu's rest action is the only thing handed on; MenuManager decides which
                // screen it opens.
                menuManager.openSelectedActivity(subMenu.getRestAction());
                // The drawer is optional; with null only the screen is opened.
                if (drawerLayout != null)
                    drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children must report selectable for the list to treat them as clickable items.
        return true;
    }
}
