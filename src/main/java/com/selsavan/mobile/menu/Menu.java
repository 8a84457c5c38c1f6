/*
 * A settable menu bean that the menu builder fills field by field. Hidden items are marked through
 * visibility.
 */
package com.selsavan.mobile.menu;

import java.util.List;

/**
 * A drawer menu: a screen of its own (restAction), or a group of submenus.
 */
public class Menu {

    private String name;
    private String restAction;
    private int icon;
    /**
     * Defaults to true, so a menu shows unless a caller hides it.
     */
    private boolean visibility = true;
    /**
     * Null until set; no list is created here.
     */
    private List<SubMenu> subMenus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRestAction() {
        return restAction;
    }

    public void setRestAction(String restAction) {
        this.restAction = restAction;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public List<SubMenu> getSubMenus() {
        return subMenus;
    }

    public void setSubMenus(List<SubMenu> subMenus) {
        this.subMenus = subMenus;
    }
}
