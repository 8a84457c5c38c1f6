/*
 * A menu item like Menu but without nesting, filled through its setters.
 */
package com.selsavan.mobile.menu;

/**
 * An item of a drawer menu group, opening the screen of its restAction.
 */
public class SubMenu {

    private String name;
    private String restAction;
    private int icon;
    /**
     * Defaults to true, so an item shows unless a caller hides it.
     */
    private boolean visibility = true;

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
}
