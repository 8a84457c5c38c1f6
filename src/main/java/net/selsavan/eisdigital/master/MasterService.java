/*
 * Reads institute data kept locally through DAOs. One call reports whether form config has been
 * synced, the other builds the permitted drawer menus from permission rows.
 */
package net.selsavan.eisdigital.master;

import android.content.Context;
import android.database.Cursor;

import com.selsavan.mobile.menu.Menu;
import com.selsavan.mobile.menu.SubMenu;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.selsavan.eisdigital.base.dao.InstFormConfigDao;
import net.selsavan.eisdigital.base.dao.PermissionAppDao;

/**
 * The institute's masters as stored locally.
 */
public class MasterService {

    Context context;

    public MasterService(Context context) {
        this.context = context;
    }

    /**
     * true once the institute's form config has been synced.
     */
    public boolean isFormConfigAvailable(Integer instId) {
        return new InstFormConfigDao(context).hasConfig(instId);
    }

    /**
     * The drawer menus the user's permissions allow, in the order stored: a permission with a
     * submenu goes under its menu, one without is a menu of its own.
     */
    public List<Menu> findAllPermittedMenus(Integer instId) {
        // LinkedHashMap keeps menus in the order they are first seen while letting later rows find
        // their menu by name.
        Map<String, Menu> menus = new LinkedHashMap<>();
        PermissionAppDao permissionAppDao = new PermissionAppDao(context);
        // Columns are 0 menu name, 1 submenu name or null, and 2 REST action. The cursor is closed
        // by try-with-resources and the DAO in finally.
        try (Cursor cursor = permissionAppDao.findAll(instId)) {
            // Example: rows (Exams, Results, a), (Exams, Timetable, b), (Fees, null, c) give Exams
            // with two submenus and Fees with its own action c.
            while (cursor.moveToNext()) {
                Menu menu = menus.get(cursor.getString(0));
                if (menu == null) {
                    menu = new Menu();
                    menu.setName(cursor.getString(0));
                    menus.put(menu.getName(), menu);
                }
                // A row with no submenu sets the menu's own action. If several such rows share a
                // name, the last one wins.
                if (cursor.isNull(1)) {
                    menu.setRestAction(cursor.getString(2));
                } else {
                    // The submenu list is created only when needed, so a menu with no submenu
                    // keeps null rather than an empty list.
                    if (menu.getSubMenus() == null)
                        menu.setSubMenus(new ArrayList<>());
                    SubMenu subMenu = new SubMenu();
                    subMenu.setName(cursor.getString(1));
                    subMenu.setRestAction(cursor.getString(2));
                    menu.getSubMenus().add(subMenu);
                }
            }
        } finally {
            permissionAppDao.close();
        }
        return new ArrayList<>(menus.values());
    }
}
