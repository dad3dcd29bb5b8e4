/*
 * Describes one side-menu row: the id, label and icon resource are fixed by the constructor, and
 * only the coupon count can change afterwards.
 */
package com.zalderel.hjk365.bean;

import java.io.Serializable;

/** Side-menu row (client only), built by AppConfig.buildMenuItems(). */
public class MenuBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int iconId;
    private int menuId;
    /**
     * Stays null until setCouponCount is called, and is kept as text so it can be shown as it is.
     */
    private String couponCount;

    public MenuBean(int menuId, String name, int iconId) {
        this.menuId = menuId;
        this.name = name;
        this.iconId = iconId;
    }

    public String getName() { return name; }
    public int getIconId() { return iconId; }
    public int getMenuId() { return menuId; }
    public String getCouponCount() { return couponCount; }
    public void setCouponCount(String couponCount) { this.couponCount = couponCount; }
}
