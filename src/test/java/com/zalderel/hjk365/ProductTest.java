/*
 * Robolectric tests that drive the product details screen and the screens it leads to (home list,
 * full-screen images, comment list, history strip, area dialog) against the test server. They
 * check rendered texts, visibility, database rows and the calls the server recorded. The open
 * helper builds a details intent with a productId extra and launches it, then waits in loaded
 * until the product name is filled in. The text helper joins several view texts with spaces, so
 * one assertEquals covers many fields. Each wait sits inside assertTrue, so a condition that never
 * holds fails the test.
 */
package com.zalderel.hjk365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.zalderel.hjk365.activity.GoodsBigImageAct;
import com.zalderel.hjk365.activity.GoodsBrowsingHistoryAct;
import com.zalderel.hjk365.activity.GoodsCommentsListAct;
import com.zalderel.hjk365.activity.GoodsDetailsAct;
import com.zalderel.hjk365.activity.LoginAct;
import com.zalderel.hjk365.activity.MainAct;
import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.DestinationBean;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.DatabaseHelper;
import com.zalderel.hjk365.util.JsonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ScheduledExecutorService;

/** J14-J19, J55, J60: product details, large images, picture-text, area and stock, comments, history, favourite, share. */
public class ProductTest extends AppTest {

    @Test
    public void j14ProductOpensFromHomeListWithAllItsDetails() {
        // The home screen's recommendation list is where the product row appears once its data has
        // arrived.
        final ListView list = (ListView) AppDriver.launch(new Intent(app(), MainAct.class)).findViewById(R.id.lv_frg_recom);
        // A one-element array lets the lambda store the row it finds, since a lambda can only
        // capture effectively final locals; the assignment inside the condition both records the
        // row and tests it.
        final View[] row = new View[1];
        assertTrue(AppDriver.pumpUntil(() -> (row[0] = rowNamed(list, "有机燕麦片 500g")) != null));
        // The click position comes from the row's view, so it stays right even when header rows
        // sit above it.
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
        Activity a = loaded(AppDriver.followNext());
        // Thirteen fields are checked in one string: the pager total 2, sale and original price,
        // discount, sales, comment count, favourites, the special title, content and tag, the
        // review count, the area and the stock text.
        assertEquals("2 ¥59.00 ¥99.00 6.0折 120件 2人 0件 特别赠送 赠燕麦杯一个 APP专享 (2人评价) 北京市北京市东城区 有货",
                text(a, R.id.tv_total_pager, R.id.tv_goods_price, R.id.tv_goods_original_price, R.id.tv_goods_discount,
                        R.id.tv_goods_sales, R.id.tv_goods_comment_count, R.id.tv_goods_collection, R.id.tv_goods_special_title,
                        R.id.tv_goods_special_content, R.id.tv_special_tag, R.id.tv_goods_details_pj, R.id.tv_goods_address, R.id.tv_goods_isyh));
        // Only the prefix is compared, because the remaining hours and minutes depend on the clock
        // when the page loads.
        assertTrue(text(a, R.id.tv_goods_time).startsWith("仅剩1天23:"));
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.coupon_content)).getChildCount());
        assertFalse(shown(a, R.id.tv_goods_comment_not) || shown(a, R.id.tv_details_not_buy));
        // Opening the page writes exactly one browsing-history row for product 3001.
        assertEquals(1, DatabaseHelper.queryCount(a, "select * from t_hjk_user_history where product_id = ?", new String[] {"3001"}));
    }

    @Test
    public void j14OutOfStockAndOffSaleCannotBeAdded() {
        // Product 3005 has no stock in the default area, so the not-buyable label is shown.
        Activity a = open("3005");
        assertEquals("无货", text(a, R.id.tv_goods_isyh));
        assertTrue(shown(a, R.id.tv_details_not_buy));
        a.findViewById(R.id.ly_goods_details_add_cart).performClick();
        a.findViewById(R.id.rl_goods_details_address).performClick();
        // Clicking the address row opens the area dialog; getLatestDialog returns the last dialog
        // shown.
        Dialog areas = ShadowDialog.getLatestDialog();
        assertNotNull(areas);

        Activity off = open("3006");
        assertEquals("已下架", text(off, R.id.tv_goods_isyh));
        off.findViewById(R.id.ly_goods_details_add_cart).performClick();
        off.findViewById(R.id.rl_goods_details_address).performClick();
        // For the off-sale product 3006 the same two clicks open no new dialog, so the latest
        // dialog is still the very same object.
        assertSame(areas, ShadowDialog.getLatestDialog());
        // No click on either product put anything into the cart table.
        assertEquals(0, DatabaseHelper.getCartCount(off));
    }

    @Test
    public void j15ImagePagerOpensFullScreen() {
        Activity a = open("3001");
        // findViewById on the pager returns its first matching descendant, which is the first
        // image page.
        a.findViewById(R.id.vp_product_info).findViewById(R.id.iv_product_detail_vp_item).performClick();
        Activity big = AppDriver.launch(AppDriver.nextStarted());
        assertTrue(big instanceof GoodsBigImageAct);
        // tv_pager holds "1/" and the total view holds "2", so joining them with a space gives "1/
        // 2".
        assertEquals("1/ 2", text(big, R.id.tv_pager, R.id.tv_total_pager));
        assertEquals(2, ((ViewPager) big.findViewById(R.id.vp_goods_big_image)).getAdapter().getCount());
        // The top bar finishes the full-screen image screen.
        big.findViewById(R.id.ll_top).performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void j16PictureTextExpandsAtBottomAndCollapses() {
        Activity a = open("3001");
        // getLastLoadData returns the HTML last passed to the web view. Both image paths must be
        // absolute test-server URLs closed by a quote, so a relative or altered src fails.
        String html = shadowOf((WebView) a.findViewById(R.id.goods_details_content)).getLastLoadData().data;
        assertTrue(html.contains(server.url() + "img/d3001a.png\"") && html.contains(server.url() + "img/d3001b.png\""));
        // Scrolling by the child container's height reaches the bottom of the page, which expands
        // the picture-text section.
        a.findViewById(R.id.sc_goods_detail).scrollTo(0, a.findViewById(R.id.rl_sc_child).getHeight());
        assertTrue(shown(a, R.id.goods_details_content));
        assertEquals("收起图文详情", text(a, R.id.tv_goods_details_title));
        a.findViewById(R.id.ly_goods_details_click).performClick();
        assertFalse(shown(a, R.id.goods_details_content));
        assertEquals("查看图文详情", text(a, R.id.tv_goods_details_title));
    }

    @Test
    public void productWithoutIntroImagesOrComments() {
        Activity a = open("3002");
        // Product 3002 has no picture-text content, so the click only shows a toast and the web
        // view stays hidden.
        a.findViewById(R.id.ly_goods_details_click).performClick();
        assertEquals("此商品没有图文详情", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(a, R.id.goods_details_content));
        assertTrue(shown(a, R.id.tv_goods_comment_not));
        a.findViewById(R.id.ll_goods_details_comment).performClick();
        final Activity list = AppDriver.launch(AppDriver.nextStarted());
        // The comment list shows its zero-comments layout only after its request returns, and the
        // rating bar then stays hidden.
        assertTrue(AppDriver.pumpUntil(() -> shown(list, R.id.ll_comment_zero)));
        assertFalse(shown(list, R.id.ll_ratingbar));
    }

    @Test
    public void j17OtherAreaChangesStockAndIsKeptAfterRestart() {
        // Product 3004 starts in stock for the default area.
        final Activity a = open("3004");
        assertEquals("有货", text(a, R.id.tv_goods_isyh));
        a.findViewById(R.id.rl_goods_details_address).performClick();
        final ListView regions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dest);
        // shown keeps the first adapter item of the level just clicked, so the next pass can tell
        // when the list has moved on.
        Object shown = null;
        for (final String name : new String[] {"上海市", "上海市", "浦东新区"}) {
            final int[] at = {-1};
            final Object before = shown; // the level above, until the next level replaces it
            // The one dialog list is reused for province, city and district. Province and city
            // carry the same name here, so without the identity check against the previous first
            // item the city pass could match the stale province list and click it twice.
            assertTrue(AppDriver.pumpUntil(() -> regions.getAdapter().getCount() > 0
                    && regions.getAdapter().getItem(0) != before && (at[0] = position(regions, name)) >= 0));
            shown = regions.getAdapter().getItem(0);
            // A null view is enough, because the listener works from the position and id, both set
            // to the found index.
            regions.performItemClick(null, at[0], at[0]);
            AppDriver.pump(200);
        }
        // Choosing the district closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Stock is queried again for the new area and now reads as out of stock.
        assertTrue(AppDriver.pumpUntil(() -> "无货".equals(text(a, R.id.tv_goods_isyh))));
        assertEquals("上海市上海市浦东新区", text(a, R.id.tv_goods_address));
        // The first stock query sent the chosen district's id as country_id.
        assertEquals("31011", server.calls("services/logistics/queryGoodsStockById").get(0).get("country_id"));

        // Clearing the static address and running Application.onCreate again restarts startup in
        // the same process, so the area must come back from what the app stored rather than from
        // memory.
        MyApplication.address = null;
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("上海市上海市浦东新区 无货", text(open("3004"), R.id.tv_goods_address, R.id.tv_goods_isyh));
    }

    @Test
    public void j18CommentListShowsScoreAndPages() {
        open("3004").findViewById(R.id.ll_goods_details_comment).performClick();
        final Activity c = AppDriver.launch(AppDriver.nextStarted());
        assertTrue(c instanceof GoodsCommentsListAct);
        final ListView list = (ListView) c.findViewById(R.id.lv_gc_list);
        // rows and the footer
        assertTrue(AppDriver.pumpUntil(() -> list.getAdapter().getCount() == 10 + 1));
        assertEquals("评价4.3", text(c, R.id.tv_score_gc_list));
        // getView with a null convertView renders the first row off-screen, so its content, masked
        // name and date can be read.
        assertEquals("会推荐给朋友 李** 2015-02-12", text(list.getAdapter().getView(0, null, list),
                R.id.tv_content_item_gc, R.id.tv_name_item_gc, R.id.tv_time_item_gc));
        scrollToEnd(list);
        // The first scroll to the end loads page 2, which adds one row: 11 rows plus the footer.
        assertTrue(AppDriver.pumpUntil(() -> list.getAdapter().getCount() == 11 + 1));
        scrollToEnd(list);
        // The second scroll's request brings nothing more, and the footer then shows its
        // end-of-list text.
        assertTrue(AppDriver.pumpUntil(() -> "今天只有这么多了".equals(text(c, R.id.tv_footerview))));
        // The third getComment call asked for page 3, so pages count from 1 and each end scroll
        // asks for the next one.
        assertEquals("3", server.calls("services/product/getComment").get(2).get("CurrentPageNum"));
    }

    @Test
    public void j19HistoryStripListsViewedProductsAndOpensOne() {
        for (String id : new String[] {"3001", "3002", "3003"}) {
            // Each of the three products is opened, loaded and destroyed in turn, so each one
            // lands in the history.
            ActivityController<GoodsDetailsAct> viewed = Robolectric.buildActivity(GoodsDetailsAct.class, details(id)).setup();
            loaded(viewed.get());
            viewed.destroy();
            ScheduledExecutorService countdown = ReflectionHelpers.getField(viewed.get(), "scheduler");
            assertTrue(countdown == null || countdown.isShutdown()); // 3001's sale countdown stops with its page
        }
        // A controller is kept for 3004 so that its page can be destroyed later, inside the
        // synchronized block.
        ActivityController<GoodsDetailsAct> opened = Robolectric.buildActivity(GoodsDetailsAct.class, details("3004")).setup();
        Activity last = loaded(opened.get());
        last.findViewById(R.id.ib_history).performClick();
        Activity strip = AppDriver.launch(AppDriver.nextStarted());
        assertTrue(strip instanceof GoodsBrowsingHistoryAct);
        // Four viewed products fill two pages of the history strip; the first page's three name
        // slots are checked.
        assertEquals(2, ((ViewPager) strip.findViewById(R.id.vp_history)).getAdapter().getCount());
        assertEquals("玫瑰精油面膜 10片 深海鱼油软胶囊 100粒 野生蓝莓干 200g",
                text(strip, R.id.tv_goods_his_name1, R.id.tv_goods_his_name2, R.id.tv_goods_his_name3));
        strip.findViewById(R.id.ll_goods_his_item2).performClick();
        // Choosing an item finishes both the strip and the details page it was opened from.
        assertTrue(last.isFinishing() && strip.isFinishing());
        Activity next;
        synchronized (server) { // the new screen's reply comes after the old screen is gone
            next = AppDriver.launch(AppDriver.nextStarted());
            // The old page is destroyed while the new page's request is still unanswered, so the
            // new page must still load the product from the second slot.
            opened.destroy();
        }
        assertEquals("深海鱼油软胶囊 100粒 ¥128.00", text(loaded(next), R.id.tv_goods_details_name, R.id.tv_goods_price));
    }

    @Test
    public void closedDetailsDropTheirLateReply() {
        // Holding the server's lock keeps the reply back until after the page is destroyed.
        synchronized (server) {
            Robolectric.buildActivity(GoodsDetailsAct.class, details("3002")).setup().destroy();
        }
        AppDriver.pump(1000);
        // The reply arrives during the pump, but the destroyed page adds no history row; a page
        // that does load adds one, as in the j14 test.
        assertEquals(0, DatabaseHelper.queryCount(app(), "select * from t_hjk_user_history", null));
    }

    @Test
    public void j55GuestFavouriteGoesToLogin() {
        // With no session the favourite button opens login and sends no addCollect request.
        open("3002").findViewById(R.id.ib_collect).performClick();
        assertEquals(LoginAct.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertTrue(server.calls("services/memberGoods/addCollect").isEmpty());
    }

    @Test
    public void j55MemberFavouriteTogglesAndIsStored() {
        // Setting the session's fields directly logs in member 10001 without the login screen.
        UserSession.getInstance().userInfo = JsonUtils.fromJson("{\"member_id\":\"10001\"}", UserInfoBean.class);
        UserSession.getInstance().loggedIn = true;
        open("3002").findViewById(R.id.ib_collect).performClick();
        assertTrue(AppDriver.pumpUntil(() -> "收藏已成功".equals(ShadowToast.getTextOfLatestToast())));
        Activity again = open("3002");
        // getCreatedFromResId shows that the reopened page uses the collected icon, so the
        // favourite state comes from the server.
        assertEquals(R.drawable.icon_collect_ed, shadowOf(((ImageButton) again.findViewById(R.id.ib_collect)).getDrawable()).getCreatedFromResId());
        assertEquals("1件", text(again, R.id.tv_goods_collection));
        again.findViewById(R.id.ib_collect).performClick();
        assertTrue(AppDriver.pumpUntil(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
        // A second click removes the favourite, and the count on a fresh page goes back to 0.
        assertEquals("0件", text(open("3002"), R.id.tv_goods_collection));
    }

    @Test
    public void j60ShareSendsNameLinkAndImageOrSaysOffline() {
        Activity a = open("3001");
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored; a null active network makes the
        // app treat the device as offline.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // The last share content is captured first, so the test can prove that the offline click
        // shared nothing.
        BaseShareContent before = UMSocialService.getLastShareContent();
        a.findViewById(R.id.ib_share).performClick();
        a.findViewById(R.id.ib_weixin_share).performClick();
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());
        assertSame(before, UMSocialService.getLastShareContent());

        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.ib_share).performClick();
        assertTrue(shown(a, R.id.ib_weixin_share));
        a.findViewById(R.id.ib_weixin_share).performClick();
        BaseShareContent shared = UMSocialService.getLastShareContent();
        assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.getLastSharePlatform());
        // The four parts are joined with spaces: the product name as text, the app's share text as
        // title, the test server's wap link for 3001, and the product image URL.
        assertEquals("有机燕麦片 500g " + AppConfig.SHARE_TEXT + " " + server.url() + "wap/product/3001 " + server.url() + "img/p3001.png",
                shared.getText() + " " + shared.getTitle() + " " + shared.getTargetUrl() + " " + shared.getImage().getUrl());
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent details(String productId) {
        // GoodsDetailsAct reads the product to show from the productId extra.
        return new Intent(app(), GoodsDetailsAct.class).putExtra("productId", productId);
    }

    private static Activity open(String productId) {
        return loaded(AppDriver.launch(details(productId)));
    }

    /** Waits until the details screen has its product. */
    private static Activity loaded(final Activity a) {
        // The name view stays empty until the product reply has been applied.
        assertTrue(AppDriver.pumpUntil(() -> text(a, R.id.tv_goods_details_name).length() > 0));
        return a;
    }

    /** The texts of the views, joined by spaces. */
    private static String text(Activity a, int... ids) {
        // Searching from the decor view covers the whole window, not only the content view.
        return text(a.getWindow().getDecorView(), ids);
    }

    private static String text(View root, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // A space goes in before every text except the first; an id with no view in the tree
            // fails with a NullPointerException.
            sb.append(sb.length() > 0 ? " " : "").append(((TextView) root.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static boolean shown(Activity a, int id) {
        // INVISIBLE and GONE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static View rowNamed(ListView list, String name) {
        // Only rows currently laid out are scanned, and children without the name view, such as
        // headers, are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(R.id.tv_des_item_top);
            if (t != null && name.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int position(ListView list, String name) {
        // This scans adapter items rather than views, so it finds entries that are not laid out;
        // every item is cast to DestinationBean.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((DestinationBean) list.getAdapter().getItem(i)).getLocal_name())) {
                return i;
            }
        }
        return -1;
    }

    /** A scroll that comes to rest at the list's end, as the list reports it to its scroll listener. */
    private static void scrollToEnd(ListView list) {
        // With ten rows and a footer the count is 11, so index 9 is selected.
        list.setSelection(list.getAdapter().getCount() - 2); // the last row (the footer is not selectable)
        AppDriver.pump(50);
        // The list's private scroll listener is read by reflection and told the scroll went idle,
        // which is the event the load-more logic reacts to.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
