/*
 * Drives the home activity under Robolectric against the server inherited from AppTest, with every
 * test starting from a fresh MainAct. home() builds and sets up MainAct and stores its
 * ActivityController in the shared controller field, so a test can later pause, resume or destroy
 * that same instance. Waits use AppDriver.pumpUntil on a visible condition, with fixed pumps only
 * where a delay is itself being checked. Activities the app starts are read one at a time from
 * AppDriver.nextStarted, so each test must consume them in the order the app starts them. Helpers
 * at the end find tab lists, banner pages, rows and footers, and send touch drags and back key
 * presses.
 */
package com.zalderel.hjk365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.zalderel.hjk365.activity.BannerGoodsAct;
import com.zalderel.hjk365.activity.GoodsDetailsAct;
import com.zalderel.hjk365.activity.HomeTodayHotestCategoryAct;
import com.zalderel.hjk365.activity.LoginAct;
import com.zalderel.hjk365.activity.MainAct;
import com.zalderel.hjk365.activity.ShoppingCarAct;
import com.zalderel.hjk365.activity.UserHistoryAct;
import com.zalderel.hjk365.base.MainService;
import com.zalderel.hjk365.fragment.BannerFragment;
import com.zalderel.hjk365.util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J5-J13, J63, J64: the home screen with its tabs, banner, categories, side menu, badges, update prompt, push and exit. */
public class HomeTest extends AppTest {
    /**
     * Controller of the latest MainAct built by home() or j64; each home() call replaces it, and
     * j12 and j63 drive its lifecycle through it.
     */
    private ActivityController<MainAct> controller;

    @Test
    public void j5NewerVersionPromptsAndUpdateOpensTheDownload() {
        // The third argument is "0" here, and the left button stays visible; the next test passes
        // "1" and that button is gone. The notes are split at ";" into one line each, as the
        // message assertion shows.
        server.releaseVersion(2, "2.0", "0", "修复若干问题;优化购物车");
        home();
        Dialog dialog = updateDialog();
        assertEquals("发现新版本（V2.0）", text(dialog.findViewById(R.id.tv_title_dialog)));
        assertEquals("修复若干问题\n优化购物车", text(dialog.findViewById(R.id.tv_msg_dia_cust)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bt_left_dialog).getVisibility());
        // The right button starts a VIEW intent whose data is the server url plus the apk path for
        // version 2.0.
        dialog.findViewById(R.id.bt_right_dialog).performClick();
        Intent view = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.url() + "apk/hjk365-2.0.apk", view.getDataString());
    }

    @Test
    public void j5SameVersionGivesNoPromptAndForcedUpdateCannotBeDismissed() {
        home();
        // Waits until the version check has reached the server once, then pumps 300 ms more so
        // that a dialog shown on the reply would already be visible when the null check runs.
        AppDriver.pumpUntil(() -> server.calls("services/version/upateVersion").size() == 1);
        AppDriver.pump(300);
        assertNull(ShadowDialog.getLatestDialog());
        server.releaseVersion(2, "2.0", "1", "必须更新");
        // A second MainAct repeats the version check, this time against the forced release.
        home();
        Dialog dialog = updateDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_left_dialog).getVisibility());
        // Back must not dismiss a forced update; the dialog stays showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void j6PromoTabPagesToTheEndAndPullReloads() {
        MainAct home = home();
        ListView list = tabList(home, 0);
        // The list's parent is the pull-to-refresh container, so drags go to it and not to the
        // list.
        View pull = (View) list.getParent();
        assertTrue(AppDriver.pumpUntil(() -> list.getHeaderViewsCount() == 1 && list.getCount() == 12)); // banner, 10, footer
        assertEquals("有机燕麦片 500g", text(row(list, 1).findViewById(R.id.tv_des_item_top)));
        // Each drag from y 250 to 0 scrolls the content up, and reaching the last row loads the
        // next page. The loop stops at 20 drags or once the last row is visible.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            drag(pull, 250, 0);
        }
        assertTrue(AppDriver.pumpUntil(() -> "切换列表探索更多精彩".equals(footerText(list))));
        assertEquals(13, list.getCount()); // page 2 brought the 11th product; page 3 was empty
        // One more upward drag at the end, then a short pull-up that must spring back.
        drag(pull, 250, 0);
        drag(pull, 250, 50); // a pull-up at the end springs back
        assertEquals(0, pull.getScrollY());
        // The to-top button shows once the list has scrolled, and clicking it returns to position
        // 0.
        View toTop = home.findViewById(R.id.to_top);
        assertTrue(toTop.isShown());
        toTop.performClick();
        AppDriver.pump(100);
        assertEquals(0, list.getFirstVisiblePosition());
        // A drag from y 10 down to 200 at the top is a pull-down that reloads page 1. The count
        // drops back to 12 and the banner endpoint is called a second time.
        drag(pull, 10, 200);
        assertTrue(AppDriver.pumpUntil(() -> list.getCount() == 12));
        assertEquals(2, server.calls("services/banner/findAll").size());
        // Position 1 is the first product after the banner header.
        list.performItemClick(row(list, 1), 1, 0);
        assertDetails("3001");
    }

    @Test
    public void j7BannerOpensItsGoodsListOrItsProduct() {
        MainAct home = home();
        ListView list = tabList(home, 0);
        // Waits for both the header and the banner adapter before any banner page is looked up.
        assertTrue(AppDriver.pumpUntil(() -> list.getHeaderViewsCount() == 1 && bannerPager(home).getAdapter() != null));
        bannerPage(home).performClick();
        // The first banner page starts a goods-list activity, and launching that intent lets its
        // screen be inspected.
        Activity banner = AppDriver.launch(AppDriver.nextStarted());
        assertTrue(banner instanceof BannerGoodsAct);
        assertEquals("春季特卖", text(banner.findViewById(R.id.tv_head_title)));
        ListView goods = (ListView) banner.findViewById(R.id.lv_category_list);
        waitRows(goods, 2);
        // The banner's goods ids are sent joined with commas in a single request.
        assertEquals("2001,2002", server.calls("services/banner/getProductListBygoods_id").get(0).get("goods_idss"));
        assertEquals("野生蓝莓干 200g", text(row(goods, 1).findViewById(R.id.tv_category_goods_name)));
        goods.performItemClick(row(goods, 1), 1, 0);
        assertDetails("3002");
        AppDriver.pump(4100); // the banner turns to its second page by itself
        assertEquals(1, bannerPager(home).getCurrentItem());
        // The second page is a product banner, so it opens details directly.
        bannerPage(home).performClick();
        assertDetails("3003");
        BannerFragment untyped = BannerFragment.newInstance("", "", null, "公告", "");
        // executePendingTransactions runs the add right away, so the fragment's view exists before
        // the click.
        home.getSupportFragmentManager().beginTransaction().add(untyped, "untyped").commit();
        home.getSupportFragmentManager().executePendingTransactions();
        untyped.getView().findViewById(R.id.iv_frag_banner).performClick();
        assertNull(AppDriver.nextStarted()); // a banner of no known type opens nothing
    }

    @Test
    public void j8HotTabListsHotGoods() {
        MainAct home = home();
        ListView list = tabList(home, 1);
        // Selects the hot tab through its indicator and pumps 100 ms.
        showTab(home, 1);
        waitRows(list, 5); // header, 3 products, footer
        // Position 2 because this list has a header at 0.
        assertEquals("深海鱼油软胶囊 100粒", text(row(list, 2).findViewById(R.id.tv_desc_item_t_h)));
        list.performItemClick(row(list, 2), 2, 0);
        assertDetails("3003");
    }

    @Test
    public void j9CategoryButtonsOpenTheirListsToTheLastPage() {
        MainAct home = home();
        ListView list = tabList(home, 1);
        showTab(home, 1);
        String[] names = {"健康美食", "营养保健", "美容美妆", "家居生活"};
        int[] buttons = {R.id.ib_food_hotest, R.id.ib_nutrition_hotest, R.id.ib_makeup_hotest, R.id.ib_home_hotest};
        // Each of the four buttons starts the category activity with "1" to "4" in button order
        // plus the matching display name. These intents are only inspected, not launched.
        for (int i = 0; i < 4; i++) {
            list.findViewById(buttons[i]).performClick();
            Intent intent = AppDriver.nextStarted();
            assertEquals(HomeTodayHotestCategoryAct.class.getName(), intent.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("category"));
            assertEquals(names[i], intent.getStringExtra("txt_category"));
        }
        list.findViewById(R.id.ib_nutrition_hotest).performClick();
        // followNext launches the activity just started, and the checks continue on that screen.
        Activity category = AppDriver.followNext();
        assertEquals("营养保健", text(category.findViewById(R.id.tv_head_title)));
        ListView goods = (ListView) category.findViewById(R.id.lv_category_list);
        // This list has no header: 3 products plus the footer make 4.
        waitRows(goods, 4); // 3 products, footer
        goods.setSelection(0); // not in touch mode, the list may have scrolled to its selected footer
        AppDriver.pump(50);
        // An upward drag on the container loads the next page; the second gethotmain request must
        // carry page "2".
        drag((View) goods.getParent(), 250, 0);
        assertTrue(AppDriver.pumpUntil(() -> "今天只有这么多了".equals(footerText(goods))));
        assertEquals("2", server.calls("services/Main/gethotmain").get(1).get("CurrentPageNum"));
        // A real down and up touch on the middle of the footer, rather than performItemClick, lets
        // the list's own hit testing decide whether a row was tapped.
        View footer = goods.getChildAt(goods.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        float y = footer.getTop() + footer.getHeight() / 2f;
        goods.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        goods.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
        AppDriver.pump(200);
        assertNull(AppDriver.nextStarted()); // the end text is not a row
        // Position 0 is a product here, because the list has no header.
        goods.performItemClick(row(goods, 0), 0, 0);
        assertDetails("3003");
    }

    @Test
    public void j10GiftTabShowsGiftTextAndTag() {
        MainAct home = home();
        ListView list = tabList(home, 2);
        showTab(home, 2);
        // The gift list has no header either, so row 1 is the second product.
        waitRows(list, 4); // 3 products, footer
        View row = row(list, 1);
        assertEquals("玫瑰精油面膜 10片", text(row.findViewById(R.id.tv_des_item_top)));
        assertEquals("送给她的贴心礼物", text(row.findViewById(R.id.tv_sellinPoint_item_top)));
        assertEquals("热卖", text(row.findViewById(R.id.tv_give_sb)));
        list.performItemClick(row, 1, 0);
        assertDetails("3004");
    }

    @Test
    public void j11SideMenuAndShortcutsSendAGuestToLogin() {
        MainAct home = home();
        // Opens the side menu, which shows the guest label in place of a user name.
        home.findViewById(R.id.menu_btn).performClick();
        AppDriver.pump(100);
        assertEquals("登录", text(home.findViewById(R.id.tv_user_name)));
        ListView menu = (ListView) home.findViewById(R.id.lv_menu_container);
        assertEquals(7, menu.getCount());
        assertEquals("我的优惠券", text(menu.getChildAt(2).findViewById(R.id.iv_item_name)));
        assertNotNull(((ImageView) menu.getChildAt(2).findViewById(R.id.iv_item_icon)).getDrawable());
        // For a guest, entry 0 goes to login while entry 3 opens the history screen directly.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertStarted(LoginAct.class);
        menu.performItemClick(menu.getChildAt(3), 3, 0);
        assertStarted(UserHistoryAct.class);
        // The menu header and the order and favourites shortcuts all go to login for a guest, but
        // the cart shortcut opens the cart.
        home.findViewById(R.id.rl_menu_first).performClick();
        assertStarted(LoginAct.class);
        home.findViewById(R.id.float_order).performClick();
        assertStarted(LoginAct.class);
        home.findViewById(R.id.float_collect).performClick();
        assertStarted(LoginAct.class);
        home.findViewById(R.id.float_shopping_cart).performClick();
        assertStarted(ShoppingCarAct.class);
    }

    @Test
    public void j12MemberBadgesFollowServerCartOrdersAndCoupons() throws Exception {
        loginMember();
        // The cart is filled on the server with quantities 2 and 3, so the badge shows their sum,
        // 5.
        post("services/cart/addCart", "member_id", "10001", "product_id", "3001,3003", "goods_id", "2001,2003", "quantity", "2,3");
        MainAct home = home();
        TextView cart = (TextView) home.findViewById(R.id.tv_goods_count);
        View newOrder = home.findViewById(R.id.iv_new_order), newCoupon = home.findViewById(R.id.iv_new_msg);
        // All three badges come from server replies, so the test waits for them together.
        assertTrue(AppDriver.pumpUntil(() -> cart.isShown() && newOrder.isShown() && newCoupon.isShown()));
        assertEquals("5", text(cart));
        home.findViewById(R.id.menu_btn).performClick();
        AppDriver.pump(100);
        assertEquals("张三", text(home.findViewById(R.id.tv_user_name)));
        ListView menu = (ListView) home.findViewById(R.id.lv_menu_container);
        assertEquals(View.VISIBLE, menu.getChildAt(2).findViewById(R.id.iv_new).getVisibility());
        // Changes the order's status on the server. The pause and resume make the screen refresh
        // its badges: the order badge hides while the cart badge stays.
        server.setOrderStatus("201502011000000002", 3);
        controller.pause().resume();
        assertTrue(AppDriver.pumpUntil(() -> !newOrder.isShown()));
        assertTrue(cart.isShown());
    }

    @Test
    public void j12GuestBadgeCountsTheLocalCart() {
        // Local cart with quantities 2 and 1. The badge shows 3 right after setup, without
        // pumping.
        DatabaseHelper.insertCartItems(RuntimeEnvironment.getApplication(), "3001,3002", "2001,2002", "B3001,B3002", "2,1");
        MainAct home = home();
        assertEquals("3", text(home.findViewById(R.id.tv_goods_count)));
        assertFalse(home.findViewById(R.id.iv_new_order).isShown());
        assertFalse(home.findViewById(R.id.iv_new_msg).isShown());
        // After 300 ms the server must still have had no cart-count request, since a guest's count
        // comes from the local database.
        AppDriver.pump(300);
        assertTrue(server.calls("services/cart/getCartNumbers").isEmpty());
    }

    @Test
    public void j13BackTwiceWithinTwoSecondsExits() {
        // Starts MainService first, so that exiting can be seen stopping it.
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        MainAct home = home();
        // The first back press only shows the toast. A second one within two seconds finishes the
        // activity and stops MainService.
        back(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
        assertEquals(MainService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void j63PushFollowsTheNetworkWithTheManifestApiKey() {
        home();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // A null active network plus a connectivity broadcast simulates going offline, and push
        // must disconnect.
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.pump(50);
        assertFalse(PushManager.isConnected(null));
        // Restoring the network reconnects push using the API key read from the manifest.
        shadowOf(cm).setActiveNetworkInfo(up);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.pump(50);
        assertTrue(PushManager.isConnected(null));
        assertEquals("stub-push-api-key", PushManager.getApiKey());
        controller.destroy(); // a closed home screen no longer follows the network
        shadowOf(cm).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.pump(50);
        assertTrue(PushManager.isConnected(null));
    }

    @Test
    public void j64ProductIdExtraOpensThatProduct() {
        // setup() runs the lifecycle with the productId extra, and the home screen forwards
        // straight to that product's details.
        controller = Robolectric.buildActivity(MainAct.class, new Intent(RuntimeEnvironment.getApplication(), MainAct.class)
                .putExtra("productId", "3002")).setup();
        assertDetails("3002");
    }

    // ---- helpers ----

    private MainAct home() {
        // setup() takes the activity through create, start, resume and visible, so views are laid
        // out on return.
        controller = Robolectric.buildActivity(MainAct.class).setup();
        return controller.get();
    }

    private static Dialog updateDialog() {
        // ShadowDialog.getLatestDialog is the last dialog of any kind, so this waits until one
        // exists and is showing, and fails if none appears.
        assertTrue(AppDriver.pumpUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static ListView tabList(MainAct home, int tab) {
        ViewGroup pager = (ViewGroup) home.findViewById(R.id.pager);
        // Tab index 0, 1 and 2 picks the promotion, hot and gift containers in that order; each
        // container holds a ListView with the same id.
        int[] lists = {R.id.pull_refresh_view_home_pro_goods, R.id.pull_refresh_view_home_hot_goods, R.id.pull_refresh_view_home_goods};
        return (ListView) pager.findViewById(lists[tab]).findViewById(R.id.lv_frg_recom);
    }

    private static void showTab(MainAct home, int tab) {
        ((ViewGroup) home.tabIndicator.getChildAt(0)).getChildAt(tab).performClick();
        AppDriver.pump(100);
    }

    private static ViewPager bannerPager(MainAct home) {
        // The banner ViewPager inside the promotion list's header.
        return (ViewPager) home.findViewById(R.id.vp_banner);
    }

    /** The banner page now shown. */
    private static View bannerPage(MainAct home) {
        ViewPager pager = bannerPager(home);
        Object page = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem()); // the page's existing fragment
        return ((Fragment) page).getView().findViewById(R.id.iv_frag_banner);
    }

    /** Waits for the list's rows (headers and footers included) and their layout. */
    private static void waitRows(final ListView list, final int rows) {
        // getCount includes headers and footers. The extra 50 ms lets the rows be laid out before
        // children are read.
        assertTrue(AppDriver.pumpUntil(() -> list.getCount() == rows));
        AppDriver.pump(50);
    }

    /** The row the list shows for a position. */
    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh, detached view, so text
        // lookups work even for positions not on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String footerText(ListView list) {
        // The last child on screen is taken as the footer. Null is returned when there are no
        // children, no footer text view, or the text is hidden, so pumpUntil conditions simply
        // keep waiting.
        View footer = list.getChildAt(list.getChildCount() - 1);
        TextView text = footer == null ? null : (TextView) footer.findViewById(R.id.tv_footerview);
        return text != null && text.isShown() ? text.getText().toString() : null;
    }

    /** A finger moved slowly from y to y on the view (local coordinates), then held and lifted. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Ten moves 50 ms apart split the distance evenly; for example, 250 to 0 moves 25 px per
        // step. The final move at 900 ms holds at toY before the lift.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 910, MotionEvent.ACTION_UP, x, toY, 0));
        AppDriver.pump(100);
    }

    private static void back(Activity activity) {
        // Both a down and an up event are sent, so a handler on either edge sees a complete press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void assertStarted(Class<?> cls) {
        Intent intent = AppDriver.nextStarted();
        // A missing intent is compared as null, so the failure names the expected class instead of
        // throwing.
        assertEquals(cls.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    private static void assertDetails(String productId) {
        // Throws if nothing was started; otherwise checks the details activity and its productId
        // extra.
        Intent intent = AppDriver.nextStarted();
        assertEquals(GoodsDetailsAct.class.getName(), intent.getComponent().getClassName());
        assertEquals(productId, intent.getStringExtra("productId"));
    }

    private static String text(View view) {
        // Casts to TextView, so it is only for views that are text views.
        return ((TextView) view).getText().toString();
    }

}
