package com.zalderel.hjk365.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings: application context, main-thread handler, share texts, third-party app keys
 * (placeholders), server addresses and the side-menu rows.
 */
public class AppConfig {
    /** Set by MyApplication.onCreate. */
    public static Context appContext;
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String SHARE_TEXT = "HJK365 健康商城，精选好物";
    public static String SITE_URL = "https://mobile.example/";

    public static String wechatAppId = "wx_app_id_placeholder";
    public static String wechatAppSecret = "wx_app_secret_placeholder";
    public static String qqAppId = "qq_app_id_placeholder";
    public static String qqAppKey = "qq_app_key_placeholder";

    /** Base address of the shop server; the system property "hjk365.server" (e.g. http://127.0.0.1:8080/) replaces it. */
    public static String getServerUrl() { return System.getProperty("hjk365.server", "https://mobile.example/"); }

    /** Avatar upload address; follows hjk365.server when that is set. */
    public static String getUploadUrl() { String s = System.getProperty("hjk365.server"); return s == null ? "http://mobile.shop.example/servlet/UpdateUserServlet" : s + "servlet/UpdateUserServlet"; }

    /**
     * Side-menu rows in display order. Ids are those MenuFragment switches on; row index 2 (coupons)
     * carries the coupon count badge set by MainAct.
     */
    public static List<MenuBean> buildMenuItems() {
        List<MenuBean> items = new ArrayList<MenuBean>();
        items.add(new MenuBean(101, "我的订单", R.drawable.menu_icon_orders));
        items.add(new MenuBean(102, "我的收藏", R.drawable.menu_icon_favorites));
        items.add(new MenuBean(103, "我的优惠券", R.drawable.menu_icon_coupons));
        items.add(new MenuBean(104, "浏览历史", R.drawable.menu_icon_history));
        items.add(new MenuBean(105, "收货地址", R.drawable.menu_icon_address));
        items.add(new MenuBean(106, "我的评论", R.drawable.menu_icon_comments));
        items.add(new MenuBean(107, "关于我们", R.drawable.menu_icon_about));
        return items;
    }
}
