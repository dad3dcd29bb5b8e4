/*
 * Robolectric tests that drive the order flow from cart checkout through coupons, payment choice,
 * invoices, submission, payment, the order list, details, cancelling and tracking, all as the
 * logged-in member 10001. Each test seeds data by posting straight to the server, opens screens by
 * building activities or following the intents the app starts, clicks views, and pumps the main
 * looop with AppDriver until asynchronous replies land. Checks read view texts, started intents
 * and the parameters the server recorded. The checkout helper fills the shared confirm and cart
 * fields for later lifecycle steps and finishing checks, and the Alipay result status is cleared
 * after every test.
 */
package com.zalderel.hjk365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.sdk.AliPay;
import com.zalderel.hjk365.activity.AddressAct;
import com.zalderel.hjk365.activity.ConfirmOrderAct;
import com.zalderel.hjk365.activity.LoginAct;
import com.zalderel.hjk365.activity.OrderDetailsAct;
import com.zalderel.hjk365.activity.OrderListAct;
import com.zalderel.hjk365.activity.OrderPayAct;
import com.zalderel.hjk365.activity.OrderSuccessAct;
import com.zalderel.hjk365.activity.OrderTractAct;
import com.zalderel.hjk365.activity.ShoppingCarAct;
import com.zalderel.hjk365.activity.ToastAct;
import com.zalderel.hjk365.util.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** J27-J39: checkout, coupons, payment, invoice, placing and paying orders, the order list, details, cancel, tracking. */
public class OrderTest extends AppTest {
    /**
     * Fixed 18-digit order ids that the order list, details and tracking tests read; the same
     * length is what the success screen's id check at j33 expects.
     */
    private static final String DONE = "201501011234560001", SHIPPED = "201502011000000002";
    /**
     * Set by checkout and kept so tests can pause, resume or stop the confirm screen to imitate
     * leaving it and coming back.
     */
    private ActivityController<ConfirmOrderAct> confirm;
    /**
     * The cart screen that checkout opened, kept so j33 can check that a placed order finishes it
     * too.
     */
    private Activity cart;

    /**
     * Runs after each test so that a status of "9000" set in j35 cannot make a later test's Alipay
     * payment succeed; with null the payment fails, as j35's first attempt shows.
     */
    @After
    public void unpaid() {
        AliPay.setResultStatus(null);
    }

    @Test
    public void j27CheckoutShowsGoodsAmountsCouponsAndAddress() throws Exception {
        // A fresh cart screen with nobody logged in sends the pay button to the login screen;
        // checkout logs in first, so this must run before it.
        Robolectric.buildActivity(ShoppingCarAct.class).setup().get().findViewById(R.id.btn_goto_pay).performClick();
        assertEquals(LoginAct.class.getName(), AppDriver.nextStarted().getComponent().getClassName());

        ConfirmOrderAct c = checkout("3001,3002", "1,2");
        assertEquals("3", text(c, R.id.tv_order_goods_count));
        // The first child of the goods area holds three views, the same number as the unit count 1
        // + 2 asserted just above.
        assertEquals(3, ((android.view.ViewGroup) ((android.view.ViewGroup) c.findViewById(R.id.ly_order_goods)).getChildAt(0)).getChildCount());
        assertEquals("￥138.80", text(c, R.id.tv_goods_money));
        assertEquals("￥0.00", text(c, R.id.tv_order_freight));
        assertEquals("￥138.80", text(c, R.id.tv_order_total_amount));
        // Two coupons apply to this 138.80 order, while the 89.80 order in
        // couponNeedsItsMinimumAndDate shows only one.
        assertEquals("2张可用", text(c, R.id.tv_coupon));
        assertEquals("张三 13800000001", text(c, R.id.tv_order_user));
        assertEquals("北京市北京市东城区东直门大街1号", text(c, R.id.tv_order_address));
    }

    @Test
    public void j28ChosenAddressIsShownAndOrdered() throws Exception {
        ConfirmOrderAct c = checkout("3002", "2");
        // A second address is saved before the address book opens so that its list has two rows to
        // choose between.
        post("services/address/saveAddress", "member_id", "10001", "name", "李四", "mobile", "13900000002",
                "area", "1,2,4", "addr", "朝阳路8号", "def_addr", "0");
        c.findViewById(R.id.ll_order_address).performClick();
        // Pausing the confirm screen imitates it going behind the address book, so the resume
        // below can reload the chosen address.
        confirm.pause();
        final Activity book = AppDriver.followNext();
        assertTrue(book instanceof AddressAct);
        final ListView list = (ListView) book.findViewById(R.id.lv_address);
        assertTrue(AppDriver.pumpUntil(() -> list.getChildCount() == 2));
        // Tapping the default icon on the second row both selects that address and closes the
        // book.
        list.getChildAt(1).findViewById(R.id.ib_isdefault).performClick();
        assertTrue(book.isFinishing());
        confirm.resume();
        assertEquals("李四 13900000002", text(c, R.id.tv_order_user));
        assertEquals("北京市北京市朝阳区朝阳路8号", text(c, R.id.tv_order_address));
        // A payment method must be chosen or submit is refused (see j31), so cash on delivery is
        // picked before submitting.
        c.findViewById(R.id.ll_cash_on_delivery).performClick();
        assertEquals("502", submit(c).get("addr_id"));
    }

    @Test
    public void j29ApplySwitchAndCancelCoupon() throws Exception {
        ConfirmOrderAct c = checkout("3001,3002", "1,2");
        c.findViewById(R.id.ll_coupon).performClick();
        // Opening the coupon list comes first; coupon finds a row by the tag equal to its code.
        // 138.80 - 10.00 gives the 128.80 checked next.
        coupon(c, "HJK2015A0001").performClick();
        assertTotal(c, "￥128.80");
        assertEquals("10.00", lastMessage());
        assertEquals("10.00", text(c, R.id.tv_coupon_money));
        assertEquals("￥10.00", text(c, R.id.tv_preferential_money));
        // Choosing a second coupon replaces the first instead of adding to it: 138.80 - 5.00 =
        // 133.80.
        coupon(c, "HJK2015A0002").performClick();
        assertTotal(c, "￥133.80");
        assertEquals("5.00", lastMessage());
        // Tapping the coupon already in use cancels it and the total returns to 138.80.
        coupon(c, "HJK2015A0002").performClick();
        assertTotal(c, "￥138.80");
        assertEquals("未使用", text(c, R.id.tv_coupon_money));
        assertEquals("已取消使用优惠券", lastMessage());
    }

    @Test
    public void j30AddCouponByCode() throws Exception {
        ConfirmOrderAct c = checkout("3001,3002", "1,2");
        assertEquals("优惠券添加成功", addCode(c, "HJK2015B0001"));
        assertEquals("3张可用", text(c, R.id.tv_coupon));
        assertEquals("", text(c, R.id.et_add_coupon_code));
        // The coupon added by code takes 3.00 off: 138.80 - 3.00 = 135.80.
        coupon(c, "HJK2015B0001").performClick();
        assertTotal(c, "￥135.80");
    }

    /** ToastAct: shows the text and closes itself, while replies still reach the page below. */
    @Test
    public void messagePopupLeavesRepliesToThePageBelow() throws Exception {
        ConfirmOrderAct c = checkout("3001,3002", "1,2");
        // Adding with an empty code field opens a ToastAct message instead of changing the list.
        c.findViewById(R.id.tv_add).performClick();
        Activity toast = AppDriver.followNext();
        assertEquals("请输入优惠券号码", text(toast, R.id.tv_toast_msg));
        // The coupon tap on the confirm screen still works while the popup is on top.
        coupon(c, "HJK2015A0001").performClick();
        assertTotal(c, "￥128.80");
        // 1500 ms of pumping gives the popup time to close itself.
        AppDriver.pump(1500);
        assertTrue(toast.isFinishing());
    }

    @Test
    public void couponNeedsItsMinimumAndDate() throws Exception {
        ConfirmOrderAct c = checkout("3002", "2");
        assertEquals("1张可用", text(c, R.id.tv_coupon));
        // Two of product 3002 alone come to 79.80 in goods, so 10.00 freight is charged: 79.80 +
        // 10.00 = 89.80.
        assertEquals("￥10.00", text(c, R.id.tv_order_freight));
        assertEquals("￥89.80", text(c, R.id.tv_order_total_amount));
        assertEquals("优惠券添加成功", addCode(c, "HJK2015A0001"));
        // This coupon joins the list but is refused for an 89.80 order, and the total stays
        // unchanged.
        coupon(c, "HJK2015A0001").performClick();
        assertEquals("订单金额未达到优惠券使用条件", lastMessage());
        assertEquals("￥89.80", text(c, R.id.tv_order_total_amount));
        // An expired code is rejected and the usable count stays at 2 (the first coupon plus the
        // one just added).
        assertEquals("优惠券已过期", addCode(c, "HJK2014X0001"));
        assertEquals("2张可用", text(c, R.id.tv_coupon));
    }

    @Test
    public void j31PaymentMethodIsChosenBeforeSubmit() throws Exception {
        ConfirmOrderAct c = checkout("3002", "2");
        // Submitting before any payment method is picked only shows a message.
        c.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("请选择支付方式！", lastMessage());
        c.findViewById(R.id.ll_ali_pay).performClick();
        assertEquals("支付方式：支付宝支付", text(c, R.id.tv_pay_type));
        // Picking a method folds the choices away; tapping the pay row opens them again for the
        // switch to cash on delivery.
        assertEquals(View.GONE, c.findViewById(R.id.ll_pay_content).getVisibility());
        c.findViewById(R.id.ll_pay).performClick();
        c.findViewById(R.id.ib_cash_on_delivery).performClick();
        assertEquals("支付方式：货到付款", text(c, R.id.tv_pay_type));
        // Cash on delivery is sent to the server as "offline".
        assertEquals("offline", submit(c).get("payment"));
    }

    @Test
    public void j32CompanyInvoiceNeedsTitle() throws Exception {
        ConfirmOrderAct c = checkout("3002", "2");
        c.findViewById(R.id.ll_cash_on_delivery).performClick();
        // The invoice checkbox row reveals the invoice fields.
        c.findViewById(R.id.ll_select_checkbox).performClick();
        assertEquals(View.VISIBLE, c.findViewById(R.id.ly_order_voucher_content).getVisibility());
        c.findViewById(R.id.ll_voucher_company).performClick();
        c.findViewById(R.id.tv_submit_order).performClick();
        assertEquals("公司类型发票需要填写抬头！", lastMessage());
        // A company invoice with no title must not reach saveOrder at all, which the empty call
        // list confirms.
        assertTrue(server.calls("services/order/saveOrder").isEmpty());
        ((EditText) c.findViewById(R.id.et_username_invoice)).setText("好健康科技有限公司");
        Map<String, String> order = submit(c);
        assertEquals("true", order.get("is_tax"));
        assertEquals("company", order.get("tax_type"));
        assertEquals("好健康科技有限公司", order.get("tax_company"));
    }

    /** Also the totals rule: the server applies the checkout's coupon whatever amounts the app posts. */
    @Test
    public void j33CashOnDeliveryOrderLandsOnSuccess() throws Exception {
        ConfirmOrderAct c = checkout("3001,3002", "1,2");
        // The coupon's 10.00 off gives 128.80 on screen, yet the app posts 138.80; the success
        // screen still shows 128.80 because the server applies the coupon itself.
        coupon(c, "HJK2015A0001").performClick();
        assertTotal(c, "￥128.80");
        c.findViewById(R.id.ll_cash_on_delivery).performClick();
        c.findViewById(R.id.tv_submit_order).performClick();
        // followPast skips any ToastAct messages and launches the first real screen the submit
        // starts.
        Activity success = followPast();
        assertTrue(success instanceof OrderSuccessAct);
        assertEquals("138.80", server.calls("services/order/saveOrder").get(0).get("total_amount"));
        assertEquals("￥128.80", text(success, R.id.tv_order_success_money));
        assertEquals("货到付款", text(success, R.id.tv_order_success_way));
        assertTrue(text(success, R.id.tv_order_success_id).matches("\\d{18}"));
        // Placing the order finishes both the confirm screen and the cart screen it came from.
        assertTrue(c.isFinishing() && cart.isFinishing());
        // The back key does not close the success screen; only its buttons leave it.
        success.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(success.isFinishing());
        success.findViewById(R.id.bt_order_success_orders).performClick();
        assertEquals(OrderListAct.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        // After a successful order the member's cart count reads 0.
        assertTrue(post("services/cart/getCartNumbers", "member_id", "10001").contains("\"quantity\":\"0\""));
    }

    @Test
    public void j34UnpaidAlipayOrderOpensOrderPay() throws Exception {
        ConfirmOrderAct c = checkout("3002", "2");
        c.findViewById(R.id.ll_ali_pay).performClick();
        c.findViewById(R.id.tv_submit_order).performClick();
        final Activity pay = followPast();
        assertTrue(pay instanceof OrderPayAct);
        // The pay screen opened right after an unpaid Alipay order carries the "false" flag and
        // shows its tip.
        assertEquals("false", pay.getIntent().getStringExtra("flag"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_order_pay_tip).getVisibility());
        assertTrue(c.isFinishing());
        assertTrue(AppDriver.pumpUntil(() -> "￥89.80".equals(text(pay, R.id.tv_order_pay_money))));
        // Stopping and restarting the confirm screen imitates returning from Alipay's own screen;
        // 300 ms of pumping then must start nothing new.
        confirm.pause().stop().restart(); // back from Alipay's own screen: no second payment
        AppDriver.pump(300);
        assertNull(AppDriver.nextStarted());
    }

    @Test
    public void j35RetryFailsThenPays() throws Exception {
        // An Alipay order for two of 3002 (89.80 with freight) placed without a coupon, so it
        // waits for payment.
        String id = placeOrder("alipay", "");
        Activity details = details(id);
        assertEquals("待付款", text(details, R.id.tv_order_details_status));
        details.findViewById(R.id.bt_order_details_pay).performClick();
        final Activity pay = AppDriver.followNext();
        assertTrue(AppDriver.pumpUntil(() -> "￥89.80".equals(text(pay, R.id.tv_order_pay_money))));
        // With the status still null from the after-method, this first payment fails and the pay
        // screen stays open.
        pay.findViewById(R.id.bt_order_pay).performClick();
        assertTrue(AppDriver.pumpUntil(() -> "支付失败，请重新支付".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(pay.isFinishing());
        // With "9000" set, the retry goes on to the success screen with the same order id.
        AliPay.setResultStatus("9000");
        pay.findViewById(R.id.bt_order_pay).performClick();
        Activity success = AppDriver.followNext();
        assertTrue(success instanceof OrderSuccessAct);
        assertEquals(id, text(success, R.id.tv_order_success_id));
        assertEquals("支付宝支付", text(success, R.id.tv_order_success_way));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void j36OrderListShowsOrdersAndOpensThem() throws Exception {
        loginMember();
        Activity orders = Robolectric.buildActivity(OrderListAct.class).setup().get();
        final ListView list = (ListView) orders.findViewById(R.id.lv_order_list);
        // Two rows mean the member's orders have loaded; row 0 is the shipped order and row 1 the
        // completed one.
        assertTrue(AppDriver.pumpUntil(() -> list.getChildCount() == 2));
        View row = list.getChildAt(0);
        assertEquals("已发货", text(row, R.id.tv_order_type));
        assertEquals("￥128.00", text(row, R.id.tv_order_amount));
        assertEquals("2015-02-01 10:00:00", text(row, R.id.tv_order_date));
        assertEquals("深海鱼油软胶囊 100粒", text(row, R.id.tv_goods_name));
        // Tapping a row's goods opens its details, while the tracking button opens tracking; both
        // pass the id as "orderId".
        row.findViewById(R.id.ll_order_goods).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(OrderDetailsAct.class.getName(), next.getComponent().getClassName());
        assertEquals(SHIPPED, next.getStringExtra("orderId"));
        list.getChildAt(1).findViewById(R.id.bt_order_tracking).performClick();
        next = AppDriver.nextStarted();
        assertEquals(OrderTractAct.class.getName(), next.getComponent().getClassName());
        assertEquals(DONE, next.getStringExtra("orderId"));
    }

    @Test
    public void j37DetailsShowGoodsAmountsAddressAndStatus() throws Exception {
        loginMember();
        Activity d = details(DONE);
        assertEquals("已完成", text(d, R.id.tv_order_details_status));
        assertTrue(text(d, R.id.ll_order_details_goods).contains("野生蓝莓干 200g"));
        assertEquals("￥10.00", text(d, R.id.tv_order_details_freight));
        assertEquals("￥89.80", text(d, R.id.tv_order_details_total));
        assertEquals("张三 13800000001", text(d, R.id.tv_order_details_user));
        assertEquals("北京市北京市东城区东直门大街1号", text(d, R.id.tv_order_details_address));
        assertEquals("货到付款", text(d, R.id.tv_order_details_payment));
        // A completed order offers no cancel button.
        assertEquals(View.GONE, d.findViewById(R.id.bt_order_details_cancel).getVisibility());
        d.findViewById(R.id.bt_order_details_track).performClick();
        assertEquals(DONE, AppDriver.nextStarted().getStringExtra("orderId"));
    }

    @Test
    public void j38CancelBeforeShipping() throws Exception {
        // Placed with a coupon so the cancel can be seen through the member's coupon count
        // afterwards.
        String id = placeOrder("offline", "HJK2015A0002");
        final Activity d = details(id);
        assertEquals("待发货", text(d, R.id.tv_order_details_status));
        cancel(d);
        assertTrue(AppDriver.pumpUntil(() -> "已取消".equals(text(d, R.id.tv_order_details_status))));
        assertEquals(View.GONE, d.findViewById(R.id.bt_order_details_cancel).getVisibility());
        // After the cancel the member's coupon count reads 2.
        assertTrue(post("services/coupons/getCouponsCount", "member_id", "10001").contains("\"count\":\"2\""));
    }

    @Test
    public void cancelAfterShippingIsRefused() throws Exception {
        String id = placeOrder("offline", "");
        Activity d = details(id);
        // The status is changed on the server after the details have loaded, so the screen still
        // offers cancel and the refusal must come from the server's reply.
        server.setOrderStatus(id, 2);
        cancel(d);
        assertTrue(AppDriver.pumpUntil(() -> "订单已发货或已关闭，不能取消".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(post("services/order/getOrderDetail", "order_id", id).contains("已发货"));
    }

    @Test
    public void j39TrackingShowsCarrierNumberAndNewestFirst() throws Exception {
        loginMember();
        Intent intent = new Intent().putExtra("orderId", DONE);
        Activity t = Robolectric.buildActivity(OrderTractAct.class, intent).setup().get();
        final ListView list = (ListView) t.findViewById(R.id.lv_order_track);
        // Four rows mean the tracking list has loaded; row 1 carries the visible latest marker and
        // row 3 holds the first step, so steps run newest first from row 1.
        assertTrue(AppDriver.pumpUntil(() -> list.getChildCount() == 4));
        assertEquals("货到付款", text(t, R.id.tv_way_pay));
        assertEquals("顺丰速运", text(t, R.id.tv_express));
        assertEquals("SF1234567890", text(t, R.id.tv_tracking_num));
        assertEquals("已签收", text(list.getChildAt(1), R.id.tv_content_order_track));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_latest_order_track).getVisibility());
        assertEquals("订单已提交", text(list.getChildAt(3), R.id.tv_content_order_track));
    }

    // ---- helpers ----

    /** Member 10001 with the given cart lines, checked out from the cart screen. */
    private ConfirmOrderAct checkout(String products, String quantities) throws Exception {
        // Logs in, then adds the lines to the cart; products and quantities are comma lists
        // matched by position, so "3001,3002" with "1,2" is one of 3001 and two of 3002.
        loginMember();
        post("services/cart/addCart", "member_id", "10001", "product_id", products, "quantity", quantities);
        cart = Robolectric.buildActivity(ShoppingCarAct.class).setup().get();
        // Waits until the cart total shows a digit 1 to 9, that is until it has loaded: "￥0.00" or
        // empty text still matches the pattern and keeps the wait going, "￥138.80" ends it.
        assertTrue(AppDriver.pumpUntil(() -> !text(cart, R.id.tv_shopping_cart_total_money).matches("[^1-9]*")));
        cart.findViewById(R.id.btn_goto_pay).performClick();
        // A one-element array, because the lambda may only capture effectively final locals but
        // still has to hand the intent back.
        final Intent[] next = new Intent[1];
        assertTrue(AppDriver.pumpUntil(() -> (next[0] = AppDriver.nextStarted()) != null));
        // The confirm screen is built from the very intent the cart started, so it receives
        // whatever extras the cart passed.
        confirm = Robolectric.buildActivity(ConfirmOrderAct.class, next[0]).setup();
        return confirm.get();
    }


    /** An order of 3002 x2 placed straight at the server (with the coupon, when one is named); its id. */
    private String placeOrder(String payment, String coupon) throws Exception {
        // Adds 3002 x2 and 3001 x1, then selects only 3002 for checkout, so the order holds just
        // two of 3002 with address 501.
        loginMember();
        post("services/cart/addCart", "member_id", "10001", "product_id", "3002,3001", "quantity", "2,1");
        post("services/cart/accountCart", "member_id", "10001", "product_id", "3002");
        // An empty coupon string skips this step and the order is placed without a coupon.
        if (!coupon.isEmpty()) post("services/cart/usedCoupons", "member_id", "10001", "memc_code", coupon);
        String body = post("services/order/saveOrder", "member_id", "10001", "product_id", "3002", "addr_id", "501", "payment", payment);
        // The reply's "msg" field holds JSON of its own, so the order id needs two reads.
        return JsonUtils.getJsonString(JsonUtils.getJsonString(body, "msg"), "order_id");
    }

    private Activity details(String id) {
        final Activity d = Robolectric.buildActivity(OrderDetailsAct.class, new Intent().putExtra("orderId", id)).setup().get();
        // The status text stays empty until the order reply arrives, so waiting for any text means
        // the details have loaded.
        assertTrue(AppDriver.pumpUntil(() -> text(d, R.id.tv_order_details_status).length() > 0));
        return d;
    }

    private static void cancel(Activity d) {
        // Cancel asks for confirmation; the positive button of the latest dialog confirms it.
        d.findViewById(R.id.bt_order_details_cancel).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private View coupon(Activity c, String code) {
        // Coupon rows are tagged with their code; an unknown code gives null, and the caller's
        // click then throws.
        return c.findViewById(R.id.ll_coupon_list).findViewWithTag(code);
    }

    /** Adds a coupon by its code; the message the app shows. */
    private static String addCode(Activity c, String code) {
        ((EditText) c.findViewById(R.id.et_add_coupon_code)).setText(code);
        // lastMessage waits for the ToastAct this button starts, so the reply message is returned,
        // not an older one.
        c.findViewById(R.id.btn_add).performClick();
        return lastMessage();
    }

    private static void assertTotal(final Activity c, final String total) {
        // Waits on the payable amount, which updates after the server replies, then checks that
        // the order total agrees; the total is also the failure message.
        assertTrue(total, AppDriver.pumpUntil(() -> total.equals(text(c, R.id.tv_payable_money))));
        assertEquals(total, text(c, R.id.tv_order_total_amount));
    }

    /** Submits the order and returns the parameters the server received. */
    private Map<String, String> submit(Activity c) {
        c.findViewById(R.id.tv_submit_order).performClick();
        // Waits for the asynchronous submit to reach the server, then returns the first recorded
        // call, which is this one only when the test has made no earlier saveOrder call.
        assertTrue(AppDriver.pumpUntil(() -> !server.calls("services/order/saveOrder").isEmpty()));
        return server.calls("services/order/saveOrder").get(0);
    }

    /** The next screen the app starts, passing over ToastAct messages. */
    private static Activity followPast() {
        final Intent[] next = new Intent[1];
        // A ToastAct intent fails the condition, so pumping goes on and the next started intent is
        // read on the following pass.
        assertTrue(AppDriver.pumpUntil(() -> (next[0] = AppDriver.nextStarted()) != null
                && !next[0].getComponent().getClassName().equals(ToastAct.class.getName())));
        return AppDriver.launch(next[0]);
    }

    /** The text of the latest ToastAct message the app shows (waits for it). */
    private static String lastMessage() {
        final String[] msg = new String[1];
        // Drains every started intent on each pass and keeps the msg extra of the last ToastAct
        // among them, so the newest message wins; a non-toast intent read here is passed over.
        AppDriver.pumpUntil(() -> {
            Intent i;
            while ((i = AppDriver.nextStarted()) != null) {
                if (i.getComponent().getClassName().equals(ToastAct.class.getName())) msg[0] = i.getStringExtra("msg");
            }
            return msg[0] != null;
        });
        // Null when no message appears before pumpUntil gives up, since its result is not
        // asserted.
        return msg[0];
    }

    /** A view's text, or for a group all its texts joined. */
    private static String text(Object where, int id) {
        // Accepts either an activity or a row view so list items can be read the same way as
        // screens.
        View v = where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id);
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder all = new StringBuilder();
        // For a non-TextView the texts of every nested TextView are joined without separators; a
        // missing view gives an empty string, since collect ignores null.
        collect(v, all);
        return all.toString();
    }

    private static void collect(View v, StringBuilder all) {
        // Depth-first, so texts are joined in layout order, which lets j37 check the goods area
        // with contains.
        if (v instanceof TextView) all.append(((TextView) v).getText());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), all);
    }

}
