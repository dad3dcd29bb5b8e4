package com.zalderel.hjk365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hjk365.activity.GoodsDetailsAct;
import com.zalderel.hjk365.activity.LoginAct;
import com.zalderel.hjk365.activity.ShoppingCarAct;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.util.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

/** J20-J26: the cart of guests (local table) and members (server), its selection, quantities, deletes and the merge at login. */
@Config(qualifiers = "h800dp")
public class CartTest extends AppTest {

    @Test
    public void j20GuestAddCountsInBadgeCappedAt99() {
        // details returns only once stock has loaded, so the add button acts on a known product.
        Activity details = details("3001");
        assertTrue(details.findViewById(R.id.ly_goods_details_add_cart).performClick());
        // The badge starts from an empty cart here, so one add with the default quantity of 1
        // shows "1".
        assertEquals("1", text(details, R.id.tv_goods_count));
        assertNotNull(details.findViewById(R.id.ly_goods_details_cart).getAnimation()); // the shake
        // From 1, 98 taps on plus already reach 99, so the 99th tap checks that the quantity field
        // stops at 99.
        for (int i = 0; i < 99; i++) click(details, R.id.iv_goods_add_goods);
        assertEquals("99", text(details, R.id.tv_goods_number));
        // A second add would give 1 + 99 = 100, but both the table row and the badge stay at 99.
        click(details, R.id.ly_goods_details_add_cart);
        assertEquals("3001:99", localCart());
        assertEquals("99", text(details, R.id.tv_goods_count));
    }

    @Test
    public void j21MemberAddGoesToServerCartAndBadgeShowsServerTotal() {
        // loginMember fills the session directly, so the details screen takes the member path from
        // its first request.
        loginMember();
        // The server cart already holds 3 of 3001, so adding 2 of 3002 should make the badge read
        // 3 + 2 = 5.
        server.cart("10001").put("3001", 3);
        final Activity details = details("3002");
        click(details, R.id.iv_goods_add_goods);
        click(details, R.id.ly_goods_details_add_cart);
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return "5".equals(text(details, R.id.tv_goods_count));
            }
        }));
        assertEquals(Integer.valueOf(2), server.cart("10001").get("3002"));
        // A member add goes only to the server, so the guest table stays empty.
        assertEquals("", localCart());
    }

    @Test
    public void j22GuestCartShowsRowsGiftsUnavailableAndTotal() {
        DatabaseHelper.insertCartItems(RuntimeEnvironment.getApplication(), "3001,3005,3002", "2001,2005,2002", "B3001,B3005,B3002", "2,1,1");
        Activity cart = openCart();
        Map<String, String> sent = server.calls("services/cart/getCartGoodsByProductId").get(0);
        // The guest cart sends its ids and quantities as comma lists in table order, next to the
        // region fields.
        assertEquals("3001,3005,3002|2,1,1|11|11021|35426", sent.get("product_id") + "|" + sent.get("quantity") + "|"
                + sent.get("pvc_id") + "|" + sent.get("local_id") + "|" + sent.get("country_id"));
        // One is taken off for the footer, so the count of 4 is three product lines plus one gift
        // line.
        assertEquals(4, list(cart).getAdapter().getCount() - 1); // three lines, the gift, the footer
        View oats = row(cart, 0);
        assertEquals("有机燕麦片 500g|2|59.00|118.00", text(oats, R.id.tv_shopping_cart_product_name) + "|"
                + text(oats, R.id.tv_shopping_cart_size) + "|" + text(oats, R.id.tv_shopping_cart_color) + "|"
                + text(oats, R.id.tv_shopping_cart_price));
        View towels = row(cart, 1);
        assertEquals("无货", text(towels, R.id.tvState));
        assertFalse(towels.findViewById(R.id.iv_shopping_cart_checked).isEnabled());
        assertEquals(View.GONE, towels.findViewById(R.id.ll_shopping_cart_xj).getVisibility());
        View gift = row(cart, 3);
        assertEquals("燕麦杯|赠品", text(gift, R.id.tv_shopping_cart_product_name) + "|" + text(gift, R.id.tvState));
        assertFalse(gift.findViewById(R.id.iv_shopping_cart_checked).isEnabled());
        // 3001 at 2 × 59.00 = 118.00 plus 3002 at 39.90 gives 157.90, and the unavailable 3005
        // adds nothing.
        assertEquals("157.90", text(cart, R.id.tv_shopping_cart_total_money));
        assertTrue(((CheckBox) cart.findViewById(R.id.cb_shopping_cart_all_check)).isChecked());
    }

    @Test
    public void j22MemberCartHasAppOrderFooterAndEmptyCartShowsEmptyView() {
        loginMember();
        server.cart("10001").put("3002", 1);
        Activity cart = openCart();
        // The app's footer shows the free-shipping threshold of 99 and the gap 99 - 39.90 = 59.10.
        assertEquals("满99元包邮|还差59.10元", text(cart, R.id.tv_app_ds) + "|" + text(cart, R.id.tv_app_d));
        assertEquals("39.90", text(cart, R.id.tv_shopping_cart_total_money));
        server.cart("10001").clear();
        // Clearing the session turns the next cart into an empty guest cart.
        UserSession.getInstance().loggedIn = false;
        UserSession.getInstance().userInfo = null;
        Activity empty = openCart();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rl_shopping_cart_empty).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ll_shopping_cart_content).getVisibility());
        // The list is checked over the whole test, so neither the member cart nor the empty guest
        // cart used this endpoint.
        assertTrue(server.calls("services/cart/getCartGoodsByProductId").isEmpty());
    }

    @Test
    public void j23SelectionUpdatesTotalAndSelectAllFollowsRows() {
        DatabaseHelper.insertCartItems(RuntimeEnvironment.getApplication(), "3001,3002", "2001,2002", "B3001,B3002", "1,3");
        Activity cart = openCart();
        CheckBox all = (CheckBox) cart.findViewById(R.id.cb_shopping_cart_all_check);
        // 59.00 + 3 × 39.90 = 178.70 with both rows ticked.
        assertEquals("178.70", text(cart, R.id.tv_shopping_cart_total_money));
        tap(row(cart, 1).findViewById(R.id.iv_shopping_cart_checked));
        // Unticking the 3002 row leaves only 59.00 and clears select-all, and ticking it again
        // brings both back.
        assertEquals("59.00", text(cart, R.id.tv_shopping_cart_total_money));
        assertFalse(all.isChecked());
        tap(row(cart, 1).findViewById(R.id.iv_shopping_cart_checked));
        assertEquals("178.70", text(cart, R.id.tv_shopping_cart_total_money));
        assertTrue(all.isChecked());
        // Select-all unticks every row and the total drops to 0.00, and a second tap restores
        // 178.70.
        tap(all);
        assertEquals("0.00", text(cart, R.id.tv_shopping_cart_total_money));
        assertFalse(((CheckBox) row(cart, 0).findViewById(R.id.iv_shopping_cart_checked)).isChecked());
        tap(all);
        assertEquals("178.70", text(cart, R.id.tv_shopping_cart_total_money));
    }

    @Test
    @Config(qualifiers = "+de")
    public void j23TotalsKeepTheirDecimalPointWhereTheLocaleWritesAComma() {
        DatabaseHelper.insertCartItems(RuntimeEnvironment.getApplication(), "3001,3002", "2001,2002", "B3001,B3002", "1,3");
        Activity cart = openCart();
        assertEquals("178.70", text(cart, R.id.tv_shopping_cart_total_money));
        tap(row(cart, 1).findViewById(R.id.iv_shopping_cart_checked));
        assertEquals("59.00", text(cart, R.id.tv_shopping_cart_total_money));
    }

    @Test
    public void j24GuestChangesQuantityWithin1To99() {
        DatabaseHelper.insertCartItems(RuntimeEnvironment.getApplication(), "3001,3002", "2001,2002", "B3001,B3002", "1,2");
        Activity cart = openCart();
        click(cart, R.id.tvEdit);
        assertEquals("完成", text(cart, R.id.tvEdit));
        View oats = row(cart, 0);
        // The minus button is disabled on a row at quantity 1 and enabled, with its normal icon,
        // on the row at 2.
        assertFalse(oats.findViewById(R.id.iv_minus_goods).isEnabled());
        ImageView minus = (ImageView) row(cart, 1).findViewById(R.id.iv_minus_goods);
        assertTrue(minus.isEnabled());
        assertEquals(R.drawable.icon_minus, shadowOf(minus.getDrawable()).getCreatedFromResId());
        // From 1, 98 taps reach 99, after which plus is disabled.
        for (int i = 0; i < 98; i++) tap(oats.findViewById(R.id.iv_add_goods));
        assertEquals("99", text(oats, R.id.tv_goods_number));
        assertFalse(oats.findViewById(R.id.iv_add_goods).isEnabled());
        tap(row(cart, 1).findViewById(R.id.iv_minus_goods));
        // Leaving edit mode saves the quantities, and awaitReply waits for the refreshed list.
        click(cart, R.id.tvEdit);
        awaitReply(cart);
        assertEquals("编辑", text(cart, R.id.tvEdit));
        assertEquals("3001:99,3002:1", localCart());
        // 3001 is now marked short of stock, and the total of 39.90 is 3002 at quantity 1 alone,
        // so that row is not counted.
        assertEquals("99|库存不足", text(row(cart, 0), R.id.tv_shopping_cart_size) + "|" + text(row(cart, 0), R.id.tvState));
        assertEquals("39.90", text(cart, R.id.tv_shopping_cart_total_money));
    }

    @Test
    public void j24MemberQuantitiesSavedOnServer() {
        loginMember();
        server.cart("10001").put("3001", 2);
        Activity cart = openCart();
        click(cart, R.id.tvEdit);
        tap(row(cart, 0).findViewById(R.id.iv_add_goods));
        click(cart, R.id.tvEdit);
        awaitReply(cart);
        Map<String, String> sent = server.calls("services/cart/editCart").get(0);
        // The editCart request also carries a 3900 line at 2, but the total counts only 3001: 3 ×
        // 59.00 = 177.00.
        assertEquals("3001,3900|3,2", sent.get("product_id") + "|" + sent.get("quantity"));
        assertEquals(Integer.valueOf(3), server.cart("10001").get("3001"));
        assertEquals("177.00", text(cart, R.id.tv_shopping_cart_total_money));
        assertEquals("3", text(row(cart, 0), R.id.tv_shopping_cart_size));
    }

    @Test
    public void j25GuestDeletesTickedRowsUntilEmpty() {
        DatabaseHelper.insertCartItems(RuntimeEnvironment.getApplication(), "3001,3005,3002", "2001,2005,2002", "B3001,B3005,B3002", "1,1,1");
        Activity cart = openCart();
        click(cart, R.id.tvEdit);
        // Edit mode starts each row unticked, so only rows ticked afterwards are deleted.
        assertFalse(((CheckBox) row(cart, 1).findViewById(R.id.iv_shopping_cart_checked)).isChecked());
        tap(row(cart, 0).findViewById(R.id.iv_shopping_cart_checked));
        // In edit mode this button deletes the ticked rows.
        click(cart, R.id.btn_goto_pay);
        awaitReply(cart);
        assertEquals("3005:1,3002:1", localCart());
        assertEquals(2, list(cart).getAdapter().getCount() - 1);
        // After the reply the button is back to its checkout label.
        assertEquals("结算", text(cart, R.id.btn_goto_pay));
        click(cart, R.id.tvEdit);
        click(cart, R.id.cb_shopping_cart_all_check);
        click(cart, R.id.btn_goto_pay);
        // Emptying the guest table shows the empty view at once, with no reply to wait for.
        assertEquals("", localCart());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.rl_shopping_cart_empty).getVisibility());
        assertEquals("结算", text(cart, R.id.btn_goto_pay)); // edit mode ends with no reply to wait for
    }

    @Test
    public void j25MemberDeleteOnServerEndsEditMode() {
        loginMember();
        server.cart("10001").put("3001", 1);
        server.cart("10001").put("3002", 1);
        Activity cart = openCart();
        click(cart, R.id.tvEdit);
        tap(row(cart, 1).findViewById(R.id.iv_shopping_cart_checked));
        click(cart, R.id.btn_goto_pay);
        awaitReply(cart);
        // Only the ticked 3002 line is removed from the server cart.
        assertEquals("{3001=1}", server.cart("10001").toString());
        assertEquals("有机燕麦片 500g", text(row(cart, 0), R.id.tv_shopping_cart_product_name));
        assertEquals("编辑|结算", text(cart, R.id.tvEdit) + "|" + text(cart, R.id.btn_goto_pay));
    }

    @Test
    public void j26LoginMergesGuestCartIntoServerCart() {
        // The server's 98 of 3001 plus the guest's 2 would make 100, which the merge must hold at
        // 99.
        server.cart("10001").put("3001", 98);
        DatabaseHelper.insertCartItems(RuntimeEnvironment.getApplication(), "3001,3002", "2001,2002", "B3001,B3002", "2,1");
        final Activity login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((TextView) login.findViewById(R.id.et_username_login)).setText("13800000001");
        ((TextView) login.findViewById(R.id.et_psw_login)).setText("abc123");
        click(login, R.id.bt_login);
        // The login screen finishes once login and the cart merge have run.
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return login.isFinishing();
            }
        }));
        Map<String, String> sent = server.calls("services/cart/addCart").get(0);
        // The merge sends every guest line in one addCart call, with product and goods ids as
        // comma lists.
        assertEquals("3001,3002|2001,2002|2,1", sent.get("product_id") + "|" + sent.get("goods_id") + "|" + sent.get("quantity"));
        assertEquals("{3001=99, 3002=1}", server.cart("10001").toString());
        // After the merge the guest table is emptied.
        assertEquals("", localCart());
    }

    // ---- helpers ----


    /** The details screen of a product once its stock is known. */
    private static Activity details(String productId) {
        // The product id travels in the "productId" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsAct.class).putExtra("productId", productId);
        final Activity a = Robolectric.buildActivity(GoodsDetailsAct.class, intent).setup().get();
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                // The stock label appears only after the server's reply.
                return "有货".equals(text(a, R.id.tv_goods_isyh));
            }
        }));
        return a;
    }

    private static Activity openCart() {
        Activity cart = Robolectric.buildActivity(ShoppingCarAct.class).setup().get();
        // The cart asks the server for its lines when it opens, so reading rows before the reply
        // would find none.
        awaitReply(cart);
        return cart;
    }

    /** The cart's buttons are disabled while a request is out. */
    private static void awaitReply(final Activity cart) {
        // The checkout button is re-enabled when the reply arrives.
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return cart.findViewById(R.id.btn_goto_pay).isEnabled();
            }
        }));
        // The extra 100 ms lets work posted after the reply, such as redrawing the list, finish.
        AppDriver.pump(100);
    }

    private static ListView list(Activity cart) {
        return (ListView) cart.findViewById(R.id.lv_shopping_cart);
    }

    /**
     * getChildAt reaches only rows that are laid out, which is why the class runs on an 800dp-tall
     * screen that fits all rows of these small carts.
     */
    private static View row(Activity cart, int i) {
        return list(cart).getChildAt(i);
    }

    private static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** A tap, then the list redraws its rows. */
    private static void tap(View v) {
        assertTrue(v.performClick());
        // The 40 ms pump lets the adapter redraw, so row views fetched after this show the new
        // state.
        AppDriver.pump(40);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The guest cart table as "product:quantity,…" in row order. */
    private static String localCart() {
        StringBuilder b = new StringBuilder();
        // With no rows the result is the empty string, which the tests use to mean an empty guest
        // cart.
        Cursor c = DatabaseHelper.query(RuntimeEnvironment.getApplication(), "select product_id, quantity from t_hjk_shopping_car", null);
        while (c.moveToNext()) b.append(b.length() > 0 ? "," : "").append(c.getString(0)).append(':').append(c.getString(1));
        c.close();
        return b.toString();
    }
}
