/*
 * Exercises a member's screens (addresses, coupons, favourites, comments, history and the about
 * page) against the server inherited from AppTest. Most tests log in, seed server state with
 * post(), launch a screen and wait with AppDriver.pumpUntil for rows or text. They then act on the
 * screen and check both the views and the requests recorded by server.calls. Helpers wrap the
 * area-picker dialog, row waits, pull-to-refresh gestures and comment submission, and static state
 * in UserSession and ConfirmOrderAct is checked where the screens clear it.
 */
package com.zalderel.hjk365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalderel.hjk365.activity.AboutAct;
import com.zalderel.hjk365.activity.AddressAct;
import com.zalderel.hjk365.activity.ConfirmOrderAct;
import com.zalderel.hjk365.activity.EditAddressAct;
import com.zalderel.hjk365.activity.GoodsDetailsAct;
import com.zalderel.hjk365.activity.LoginAct;
import com.zalderel.hjk365.activity.MyCouponsListAct;
import com.zalderel.hjk365.activity.PubGoodsCommentAct;
import com.zalderel.hjk365.activity.ToastAct;
import com.zalderel.hjk365.activity.UserCollectAct;
import com.zalderel.hjk365.activity.UserCommentAct;
import com.zalderel.hjk365.activity.UserHistoryAct;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** J49-J54, J56-J59, J61, J62: the member's lists and pages. */
public class MemberTest extends AppTest {

    @Test
    public void j49AddressListMarksDefault() {
        // addresses() has already waited for rows, so child 0 is the first laid-out row, the
        // default address.
        ListView list = (ListView) addresses().findViewById(R.id.lv_address);
        View row = list.getChildAt(0);
        assertEquals("张三", text(row, R.id.tv_name_item_address));
        assertEquals("北京市北京市东城区东直门大街1号", text(row, R.id.tv_item_address));
        assertEquals("默认地址", text(row, R.id.tv_default));
    }

    @Test
    public void j49AddressesDeletedElsewhereAreGoneOnReturn() {
        loginMember();
        // The controller is kept so that pause and resume can be driven after a change on the
        // server.
        ActivityController<AddressAct> c = Robolectric.buildActivity(AddressAct.class, intent(AddressAct.class).putExtra("from", true)).setup();
        rows(c.get(), R.id.lv_address, 1);
        // Deletes the only address on the server behind the screen's back.
        post("services/address/deleteAddress", "member_id", "10001", "addr_id", "501");
        // Resuming reloads the list: the empty view shows and the adapter holds no items.
        c.pause().resume();
        final View empty = c.get().findViewById(R.id.ll_no_address);
        assertTrue(AppDriver.pumpUntil(() -> empty.getVisibility() == View.VISIBLE));
        assertEquals(0, ((ListView) c.get().findViewById(R.id.lv_address)).getAdapter().getCount());
    }

    @Test
    public void j50AddAddressThroughAreaDialog() {
        Activity list = addresses();
        list.findViewById(R.id.bt_c_n_addr).performClick();
        assertTrue(list.isFinishing()); // the save opens a fresh list
        Activity edit = AppDriver.launch(AppDriver.nextStarted());
        assertEquals("新建收货地址", text(edit, R.id.tv_title_edti_add));
        fill(edit, "李四", "13900000002", "建国路8号");
        edit.findViewById(R.id.bt_location_ed_add).performClick();
        // Picks the first province, the first city and the second district, which are posted as
        // area "1,2,4".
        pick(0, 0, 1);
        assertEquals("北京市北京市朝阳区", text(edit, R.id.bt_location_ed_add));
        edit.findViewById(R.id.bt_save_ed_add).performClick();
        // Saving starts a fresh list, which followNext launches, and the new address is its second
        // row.
        ListView rows = rows(AppDriver.followNext(), R.id.lv_address, 2);
        assertTrue(edit.isFinishing());
        assertEquals("李四", text(rows.getChildAt(1), R.id.tv_name_item_address));
        assertEquals("北京市北京市朝阳区建国路8号", text(rows.getChildAt(1), R.id.tv_item_address));
        assertEquals("1,2,4", server.calls("services/address/saveAddress").get(0).get("area"));
    }

    @Test
    public void guestSavingANewAddressGoesToLoginAndSendsNothing() {
        Activity edit = AppDriver.launch(intent(EditAddressAct.class));
        fill(edit, "李四", "13900000002", "建国路8号");
        edit.findViewById(R.id.bt_location_ed_add).performClick();
        pick(0, 0, 1);
        // A guest's save starts login, and 300 ms of pumping shows that no save request went out.
        edit.findViewById(R.id.bt_save_ed_add).performClick();
        assertEquals(LoginAct.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        AppDriver.pump(300);
        assertTrue(server.calls("services/address/saveAddress").isEmpty());
    }

    @Test
    public void doubleTapOnAProvinceOpensItsCitiesOnce() {
        loginMember();
        Activity edit = AppDriver.launch(intent(EditAddressAct.class));
        edit.findViewById(R.id.bt_location_ed_add).performClick();
        final ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dest);
        assertTrue(AppDriver.pumpUntil(() -> list.getChildCount() > 0));
        // Two quick clicks on the same province must open the city level only once.
        list.getChildAt(0).findViewById(R.id.ib_select).performClick();
        list.getChildAt(0).findViewById(R.id.ib_select).performClick();
        AppDriver.pump(150);
        // Only city and district remain to pick after the province, so the result matches pick(0,
        // 0, 1).
        pick(0, 1);
        assertEquals("北京市北京市朝阳区", text(edit, R.id.bt_location_ed_add));
    }

    @Test
    public void j51EditAddress() {
        Activity list = addresses();
        ((ListView) list.findViewById(R.id.lv_address)).getChildAt(0).findViewById(R.id.ib_edit).performClick();
        Activity edit = AppDriver.launch(AppDriver.nextStarted());
        assertEquals("编辑收货地址", text(edit, R.id.tv_title_edti_add));
        // The edit screen is prefilled with the row's area text.
        assertEquals("北京市北京市东城区", text(edit, R.id.bt_location_ed_add));
        ((EditText) edit.findViewById(R.id.et_username_ed_add)).setText("张三丰");
        edit.findViewById(R.id.bt_save_ed_add).performClick();
        ListView rows = rows(AppDriver.followNext(), R.id.lv_address, 1);
        assertEquals("张三丰", text(rows.getChildAt(0), R.id.tv_name_item_address));
        // The area was left unchanged, so the update still sends "1,2,3".
        assertEquals("1,2,3", server.calls("services/address/updateAddress").get(0).get("area"));
    }

    @Test
    public void j52DeleteAddressClearsOrdersChoice() {
        Activity list = addresses();
        // Sets the session token to the id of the address about to be deleted and sets an order
        // address name; deleting that address must null both.
        UserSession.getInstance().token = "501";
        ConfirmOrderAct.addressName = "张三 13800000001";
        ((ListView) list.findViewById(R.id.lv_address)).getChildAt(0).findViewById(R.id.ib_delete).performClick();
        Activity toast = AppDriver.followNext();
        assertTrue(toast instanceof ToastAct);
        assertEquals("成功删除地址", text(toast, R.id.tv_toast_msg));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_address).getVisibility());
        assertNull(UserSession.getInstance().token);
        assertNull(ConfirmOrderAct.addressName);
        // The toast activity finishes itself within the 1600 ms pumped here.
        AppDriver.pump(1600);
        assertTrue(toast.isFinishing());
    }

    @Test
    public void j53SetDefaultAddress() {
        // Adds a second address with def_addr "0", so it is listed after the default one.
        post("services/address/saveAddress", "member_id", "10001", "name", "李四", "mobile", "13900000002",
                "tel", "", "area", "5,6,7", "addr", "世纪大道1号", "def_addr", "0");
        final ListView rows = (ListView) addresses().findViewById(R.id.lv_address);
        assertEquals(2, rows.getChildCount());
        // Making row 1 the default moves it to the top, and the rows swap their labels.
        rows.getChildAt(1).findViewById(R.id.ib_isdefault).performClick();
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return "李四".equals(text(rows.getChildAt(0), R.id.tv_name_item_address));
            }
        }));
        assertEquals("默认地址", text(rows.getChildAt(0), R.id.tv_default));
        assertEquals("设为默认", text(rows.getChildAt(1), R.id.tv_default));
    }

    @Test
    public void addressChecksRunInOrderBeforeAnythingIsSent() {
        loginMember();
        Activity edit = AppDriver.launch(intent(EditAddressAct.class));
        // Each save click must show the next message, after which the field that message named is
        // filled. At i 2 the area is picked instead, and at i 4 nothing is filled. The 7-digit
        // mobile "1390000" passes the empty check but fails the format check last.
        String[] expected = {"请填写收货人姓名", "手机号不能为空", "请选择地区", "详细地址不能为空", "请输入正确的手机号"};
        int[] fields = {R.id.et_username_ed_add, R.id.et_cellphone_ed_add, 0, R.id.et_location_detail_ed_add};
        String[] values = {"李四", "1390000", null, "建国路8号"};
        for (int i = 0; i < expected.length; i++) {
            edit.findViewById(R.id.bt_save_ed_add).performClick();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            if (i == 2) {
                edit.findViewById(R.id.bt_location_ed_add).performClick();
                pick(0, 0, 1);
            } else if (i < fields.length) {
                ((EditText) edit.findViewById(fields[i])).setText(values[i]);
            }
        }
        AppDriver.pump(200);
        // No address was sent, because every click failed a check.
        assertTrue(server.calls("services/address/saveAddress").isEmpty());
    }

    @Test
    public void j54CouponsExpandAndPullReloads() {
        loginMember();
        Activity act = AppDriver.launch(intent(MyCouponsListAct.class));
        final ListView list = rows(act, R.id.lv_discount, 2);
        View row = list.getChildAt(1);
        assertEquals("10", text(row, R.id.tv_value_discount));
        assertEquals("满100减10", text(row, R.id.tv_title_discount));
        assertEquals("HJK2015A0001", text(row, R.id.tv_num_discount));
        assertEquals("2015-01-01 - 2099-12-31", text(row, R.id.tv_expiry_date_discount));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_app).getVisibility());
        // Expanding a coupon raises its rule text to 6 lines.
        row.findViewById(R.id.bt_up_down_discount).performClick();
        AppDriver.pump(50);
        assertEquals(6, ((TextView) list.getChildAt(1).findViewById(R.id.tv_use_rule_discount)).getMaxLines());
        pullDown(act);
        // The reload is done when the second coupon request has arrived and both the list and its
        // pull container have scrolled back to 0.
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return server.calls("services/coupons/getCouponsList").size() == 2 && list.getScrollY() == 0
                        && ((View) list.getParent()).getScrollY() == 0;
            }
        }));
        // The reload asks for page "1" again.
        assertEquals("1", server.calls("services/coupons/getCouponsList").get(1).get("pageNum"));
        View appOnly = list.getChildAt(1);
        assertEquals(View.VISIBLE, appOnly.findViewById(R.id.iv_app).getVisibility());
        // Reusing the app-only row as convertView for position 0 checks that the adapter hides the
        // flag again on a recycled view.
        View reused = list.getAdapter().getView(0, appOnly, list); // 满50减5 is not app-only
        assertEquals(View.GONE, reused.findViewById(R.id.iv_app).getVisibility());
    }

    @Test
    public void couponsThatAPullBringsAfterAnEmptyListAreShown() {
        // Registers a new number with the SMS code the server issued and logs in, so the coupon
        // list starts empty.
        post("services/sendSMS", "mobile", "13900000009", "checkCodeType", "1");
        post("services/user/regist", "name", "13900000009", "login_password", "pass99", "code", server.smsCode("13900000009"));
        loginMember("13900000009", "pass99");
        final Activity act = AppDriver.launch(intent(MyCouponsListAct.class));
        assertTrue(AppDriver.pumpUntil(() -> act.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));
        // Adds a coupon on the server while the empty list is shown; the pull must show it and
        // hide the empty view.
        post("services/cart/addCoupons", "member_id", UserSession.getInstance().userInfo.getMember_id(), "memc_code", "HJK2015B0001");
        pullDown(act);
        assertEquals("满30减3", text(rows(act, R.id.lv_discount, 1).getChildAt(0), R.id.tv_title_discount));
        assertEquals(View.GONE, act.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void j56FavouritesOpenAndRemove() {
        loginMember();
        // Two favourites are added, and the one added last is expected as row 0.
        post("services/memberGoods/addCollect", "member_id", "10001", "goods_id", "2001", "product_id", "3001");
        post("services/memberGoods/addCollect", "member_id", "10001", "goods_id", "2004", "product_id", "3004");
        Activity act = AppDriver.launch(intent(UserCollectAct.class));
        ListView list = rows(act, R.id.lv_user_collect, 2);
        View row = list.getChildAt(0);
        assertEquals("玫瑰精油面膜 10片", text(row, R.id.tv_user_collect_goods_name));
        list.performItemClick(row, 0, 0);
        Intent details = AppDriver.nextStarted();
        assertEquals(GoodsDetailsAct.class.getName(), details.getComponent().getClassName());
        assertEquals("3004", details.getStringExtra("productId"));
        // Edit mode puts a layer over each row, and clicking row 0's layer deletes product 3004.
        act.findViewById(R.id.bt_user_collect_edit).performClick();
        AppDriver.pump(50);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ll_user_collect_layer).getVisibility());
        list.getChildAt(0).findViewById(R.id.ll_user_collect_layer).performClick();
        rows(act, R.id.lv_user_collect, 1);
        assertEquals("有机燕麦片 500g", text(list.getChildAt(0), R.id.tv_user_collect_goods_name));
        assertEquals("3004", server.calls("services/memberGoods/deleteCollect").get(0).get("product_id"));
    }

    @Test
    public void j57BoughtGoodsToCommentOn() {
        ListView list = (ListView) comments().get().findViewById(R.id.lv_user_comment);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("野生蓝莓干 200g", text(row, R.id.tv_user_comment_goods_name));
        assertEquals("评论", text(row, R.id.btn_user_comment));
        // A row click opens the product, while the row's button opens the comment screen with the
        // order, goods and product ids.
        row.performClick();
        assertEquals("3002", AppDriver.nextStarted().getStringExtra("productId"));
        row.findViewById(R.id.btn_user_comment).performClick();
        Intent pub = AppDriver.nextStarted();
        assertEquals(PubGoodsCommentAct.class.getName(), pub.getComponent().getClassName());
        assertEquals("201501011234560001", pub.getStringExtra("order_id"));
        assertEquals("2002", pub.getStringExtra("goods_id"));
        assertEquals("3002", pub.getStringExtra("product_id"));
    }

    @Test
    public void j58CommentSentThenListShowsDone() {
        ActivityController<UserCommentAct> comments = comments();
        final ListView list = (ListView) comments.get().findViewById(R.id.lv_user_comment);
        list.getChildAt(0).findViewById(R.id.btn_user_comment).performClick();
        Activity pub = AppDriver.launch(AppDriver.nextStarted());
        // The list is stopped while the comment screen is in front, then restarted as when the
        // user returns to it.
        comments.pause().stop();
        assertTrue(submitComment(pub, "很好吃，还会再买"));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        comments.restart().start().resume();
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return "已评论".equals(text(list.getChildAt(0), R.id.btn_user_comment));
            }
        }));
        assertFalse(list.getChildAt(0).findViewById(R.id.btn_user_comment).isEnabled());
        // Four stars are sent as "4.0" in the scrol field.
        assertEquals("4.0", server.calls("services/comment/saveComment").get(0).get("scrol"));
        assertTrue(post("services/product/getComment", "goods_id", "2002").contains("很好吃，还会再买"));
    }

    @Test
    public void commentNeedsTwoCharactersAndGoesOncePerOrderLine() {
        loginMember();
        Intent line = intent(PubGoodsCommentAct.class)
                .putExtra("order_id", "201501011234560001").putExtra("goods_id", "2002").putExtra("product_id", "3002");
        Activity pub = AppDriver.launch(line);
        // Empty text and a single character are both refused with their own messages, and the
        // screen stays open.
        assertFalse(submitComment(pub, ""));
        assertEquals("请填写商品评价", ShadowToast.getTextOfLatestToast());
        assertFalse(submitComment(pub, "好"));
        assertEquals("商品评价不能少于2个字", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("services/comment/saveComment").isEmpty());
        assertTrue(submitComment(pub, "好吃"));
        // A second comment on the same order line leaves the screen open: two requests were made,
        // but the second text is not published.
        assertFalse(submitComment(AppDriver.launch(line), "再评一次"));
        assertEquals(2, server.calls("services/comment/saveComment").size());
        assertFalse(post("services/product/getComment", "goods_id", "2002").contains("再评一次"));
    }

    @Test
    public void j59HistoryNewestFirstAndClears() {
        // Each view() call opens details and waits for the product's history record, so 3004 is
        // the newer entry.
        view("3001");
        view("3004");
        Activity act = AppDriver.launch(intent(UserHistoryAct.class));
        AppDriver.pump(50);
        ListView list = (ListView) act.findViewById(R.id.lv_history_list);
        assertEquals(2, list.getChildCount());
        assertEquals("玫瑰精油面膜 10片", text(list.getChildAt(0), R.id.tv_user_history_goods_name));
        // Row 1 is the older entry, 3001.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("3001", AppDriver.nextStarted().getStringExtra("productId"));
        // The right button only shows a confirmation tip; the confirm button clears the list and
        // the history table.
        act.findViewById(R.id.tv_right_button).performClick();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_history_cancel_tip).getVisibility());
        act.findViewById(R.id.bt_confirm).performClick();
        AppDriver.pump(400);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_history_zero).getVisibility());
        assertEquals(0, list.getChildCount());
        assertEquals(0, DatabaseHelper.queryCount(act, "select * from t_hjk_user_history", null));
    }

    @Test
    public void j61AboutDialsHotlineAndCopiesWeixin() {
        Activity act = about();
        assertEquals("400-000-0000", text(act, R.id.tv_hot_line));
        assertEquals("京ICP备00000000号", text(act, R.id.tv_beian_about));
        assertEquals("1.0", text(act, R.id.tv_version_name_about));
        // The hotline row dials the number without its hyphens: "400-000-0000" becomes
        // tel:4000000000.
        act.findViewById(R.id.ll_hot_line).performClick();
        Intent dial = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // The weixin row copies the account text to the clipboard.
        act.findViewById(R.id.ll_wx_about).performClick();
        ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hjk365", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void j62UpdateCheckNoneThenNewRelease() {
        Activity act = about();
        // With no newer release, the check shows the no-update message in a toast activity.
        act.findViewById(R.id.bt_update_about).performClick();
        Activity toast = AppDriver.followNext();
        assertEquals("没有发现新版本", text(toast, R.id.tv_toast_msg));
        server.releaseVersion(2, "2.0", "0", "修复若干问题;优化购物车");
        // After a release is published, the update prompt is a layout inside this activity and not
        // a Dialog.
        act.findViewById(R.id.bt_update_about).performClick();
        final View dialog = act.findViewById(R.id.ll_alert_update);
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return dialog.getVisibility() == View.VISIBLE;
            }
        }));
        assertEquals("发现新版本（V2.0）", text(dialog, R.id.tv_title));
        assertEquals("修复若干问题\n优化购物车", text(dialog, R.id.tv_content_update));
        act.findViewById(R.id.bt_confirm_update).performClick();
        Intent download = AppDriver.nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.url() + "apk/hjk365-2.0.apk", download.getDataString());
    }


    /** The member's address list as the menu opens it, once its rows are shown. */
    private Activity addresses() {
        // Logs in and opens the list the way the menu does; -1 waits for any rows.
        loginMember();
        Activity act = AppDriver.launch(intent(AddressAct.class).putExtra("from", true));
        rows(act, R.id.lv_address, -1);
        return act;
    }

    private static void fill(Activity edit, String name, String mobile, String detail) {
        ((EditText) edit.findViewById(R.id.et_username_ed_add)).setText(name);
        ((EditText) edit.findViewById(R.id.et_cellphone_ed_add)).setText(mobile);
        ((EditText) edit.findViewById(R.id.et_location_detail_ed_add)).setText(detail);
    }

    /** Picks province, city and district rows in the open area dialog. */
    private static void pick(int... rows) {
        // The area picker is the latest dialog. Each level loads its rows before one can be
        // clicked, hence the wait inside the loop.
        Dialog dialog = ShadowDialog.getLatestDialog();
        final ListView list = (ListView) dialog.findViewById(R.id.lv_dest);
        for (int row : rows) {
            assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
                public boolean holds() {
                    return list.getChildCount() > 0;
                }
            }));
            list.getChildAt(row).findViewById(R.id.ib_select).performClick();
            AppDriver.pump(150);
        }
        // The dialog closes once the last level has been picked; fewer picks than levels leaves it
        // open and fails here.
        assertFalse(dialog.isShowing());
    }

    /** Pumps until the list shows n rows (some, when n < 0). */
    private static ListView rows(Activity act, int listId, final int n) {
        final ListView list = (ListView) act.findViewById(listId);
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                // getChildCount counts laid-out rows only, so n must fit on screen.
                return n < 0 ? list.getChildCount() > 0 : list.getChildCount() == n;
            }
        }));
        return list;
    }

    private static Intent intent(Class<?> cls) {
        // An explicit intent for the given activity class within the test application.
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** 我的评论 as the menu opens it, once its rows are shown. */
    private ActivityController<UserCommentAct> comments() {
        loginMember();
        // setup() completes the lifecycle, and the controller is returned so callers can stop and
        // restart the screen.
        ActivityController<UserCommentAct> c = Robolectric.buildActivity(UserCommentAct.class).setup();
        rows(c.get(), R.id.lv_user_comment, -1);
        return c;
    }

    /** Types the comment with 4 stars and sends it; true when the screen closes on the reply. */
    private static boolean submitComment(final Activity pub, String comment) {
        ((RatingBar) pub.findViewById(R.id.rb)).setRating(4);
        ((EditText) pub.findViewById(R.id.et_content)).setText(comment);
        pub.findViewById(R.id.bt_do_comment).performClick();
        // Returns false when pumpUntil gives up, which is how a refused comment shows up.
        return AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return pub.isFinishing();
            }
        });
    }

    /** Opens a product's details, which records it in the browsing history. */
    private static void view(String productId) {
        final Activity details = AppDriver.launch(intent(GoodsDetailsAct.class).putExtra("productId", productId));
        final String[] id = {productId};
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                // Waits until the history table holds exactly one record for the product, then
                // pumps 100 ms.
                return DatabaseHelper.queryCount(details, "select * from t_hjk_user_history where product_id = ?", id) == 1;
            }
        }));
        AppDriver.pump(100);
    }

    /** 关于我们 once the server's texts are shown. */
    private static Activity about() {
        final Activity act = AppDriver.launch(intent(AboutAct.class));
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                // The name comes from the server reply, so its arrival marks the page as loaded.
                return "好健康365".equals(text(act, R.id.tv_name));
            }
        }));
        return act;
    }

    /** Drags the list down past its header and lets go, which reloads it. */
    private static void pullDown(Activity act) {
        View pull = act.findViewById(R.id.pull_refresh_view);
        // Down at y 100, then moves to 200 and 500 (400 px down), and up at 500.
        touch(pull, MotionEvent.ACTION_DOWN, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 500);
        touch(pull, MotionEvent.ACTION_UP, 500);
    }

    private static void touch(View v, int action, float y) {
        // Each event uses time 0 and x 50; only the action and y vary.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
    }

    private static String text(Activity act, int id) {
        // Searches from the decor view, so only views in the activity's own window are found.
        return text(act.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // Casts to TextView, so the id must name a text view under parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

}
