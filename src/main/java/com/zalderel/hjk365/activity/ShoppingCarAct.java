/*
 * Shows the shopping cart, keeps its total and selections in step with the list, and drives
 * checkout, quantity edits and deletion. Each onResume reloads the cart. A logged-in member's cart
 * comes from the server; a guest's comes from the local t_hjk_shopping_car table, whose ids and
 * quantities are then sent to the server. Each request carries a tag, and response uses it to pick
 * its branch. carItems is the shared list read by totals, select-all and every button. The tags on
 * payButton and editButton hold the mode: "0" for checkout and "1" for editing.
 */
package com.zalderel.hjk365.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.ShoppingCartAdapter;
import com.zalderel.hjk365.api.CartApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.AppOrderBean;
import com.zalderel.hjk365.bean.ShoppingCarBean;
import com.zalderel.hjk365.util.DatabaseHelper;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 购物车
 */
public class ShoppingCarAct extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView totalText;
    private TextView editButton;
    private TextView payButton;
    private TextView footerNameText, footerPriceText;
    private ListView listView;
    private CheckBox selectAllBox;
    /**
     * Current cart lines. Each successful load, edit or delete reply replaces the whole list,
     * after which calcTotalPrice marks every line checked.
     */
    private ArrayList<ShoppingCarBean> carItems;
    /**
     * Built over the first, empty carItems in mode "0"; later lists reach it only through
     * updateCars.
     */
    private ShoppingCartAdapter adapter;
    private View footerView;
    private LinearLayout contentLayout;
    private RelativeLayout emptyLayout;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // 改变单选
                ShoppingCarBean uncheckedCart = (ShoppingCarBean) msg.obj;
                float uncheckedPrice = Float.parseFloat(uncheckedCart.getXj());
                // Example: a shown total of "25.50" and an xj of "10.00" give 15.50, shown as
                // "15.50". Select-all is unticked because at least one line is now off.
                float total = Float.parseFloat(totalText.getText().toString());
                total = total - uncheckedPrice;
                totalText.setText(formatPrice(total));
                selectAllBox.setChecked(false);
                break;
            case 2:
                // 改变小计
                ShoppingCarBean checkedCart = (ShoppingCarBean) msg.obj;
                float checkedPrice = Float.parseFloat(checkedCart.getXj());
                float newTotal =
                        checkedPrice + Float.parseFloat(totalText.getText().toString());
                totalText.setText(formatPrice(newTotal));
                // Re-checks every line rather than ticking the box outright, since other lines may
                // still be unticked.
                updateSelectAll();
                break;
            }
            super.handleMessage(msg);

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_car);

        showLoading(false);
        startLoadingAnimation();

        backImage = (ImageView) findViewById(R.id.back_iv);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);

        contentLayout = (LinearLayout) findViewById(R.id.ll_shopping_cart_content);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_shopping_cart_empty);

        carItems = new ArrayList<ShoppingCarBean>();
        listView = (ListView) findViewById(R.id.lv_shopping_cart);
        // The footer is added before setAdapter, which older Android versions require of
        // addFooterView, so listView must already be found by this point.
        initFooter();
        adapter =
                new ShoppingCartAdapter(ShoppingCarAct.this, carItems,
                        "0");
        listView.setAdapter(adapter);

        payButton = (TextView) findViewById(R.id.btn_goto_pay);
        payButton.setOnClickListener(this);
        selectAllBox = (CheckBox) findViewById(R.id.cb_shopping_cart_all_check);
        selectAllBox.setOnClickListener(this);
        totalText = (TextView) findViewById(R.id.tv_shopping_cart_total_money);
        editButton = (TextView) findViewById(R.id.tvEdit);
        editButton.setOnClickListener(this);
        // Both tags start at "0", checkout mode. onClick casts them to String, so they must be set
        // before any click can arrive.
        editButton.setTag("0");
        payButton.setTag("0");

    }

    /**
     * 初始化底部View
     */
    private void initFooter() {

        footerView =
                View.inflate(ShoppingCarAct.this, R.layout.shopping_car_footer,
                        null);

        footerPriceText = (TextView) footerView.findViewById(R.id.tv_app_d);
        footerNameText = (TextView) footerView.findViewById(R.id.tv_app_ds);
        listView.addFooterView(footerView);
    }

    /**
     * 设置底部信息
     * 
     * @param bean
     *            数据
     */
    private void bindFooter(AppOrderBean bean) {
        // A null bean leaves the footer as it was.
        if (bean != null) {
            footerView.setVisibility(View.VISIBLE);
            footerNameText.setText(bean.getName());
            footerPriceText.setText(bean.getPrice());
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Disables the edit, pay and select-all controls until a reply hides the loading and
        // enables them again.
        setLoading(0, false);
        // 获取购物车事件
        if (UserSession.getInstance().loggedIn) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("member_id", getUserInfo().getMember_id());
            params.put("pvc_id", "11");
            params.put("local_id", "11021");
            params.put("country_id", "35426");
            // Both paths use the tag "get_shopping_login", so member and guest replies are handled
            // by the same branch of response.
            this.requestTags.add("get_shopping_login");
            CartApi
                    .fetchCartByMember(params,
                        "get_shopping_login");
        } else {
            loadCart("get_shopping_login");
        }
    }

    /**
     * 读取数据库购物车物品
     * 
     * @param act
     *            action
     */
    private void loadCart(String act) {
        // Comma-joins the product_id and quantity of every stored row into two parallel strings
        // and asks the server for the matching cart lines. The act tag lets the caller choose
        // which branch of response handles the reply. Example: rows (A,2) and (B,1) give "A,B" and
        // "2,1".
        Cursor cursor = null;
        try {
            cursor =
                    DatabaseHelper.query(this, "select * from t_hjk_shopping_car",
                        null);
            if (cursor != null) {
                int size = cursor.getCount();
                if (size > 0) {
                    StringBuilder numBuilder = new StringBuilder();
                    StringBuilder idBuilder = new StringBuilder();
                    int begin = 1;
                    while (cursor.moveToNext()) {
                        int proIndex = cursor.getColumnIndex("product_id");
                        int numIndex = cursor.getColumnIndex("quantity");
                        String proId = cursor.getString(proIndex);
                        String num = cursor.getString(numIndex);
                        idBuilder.append(proId);
                        numBuilder.append(num);
                        // A separator follows every row but the last, so neither string ends with
                        // a comma.
                        if (begin < size) {
                            idBuilder.append(",");
                            numBuilder.append(",");
                        }
                        begin += 1;
                    }
                    // 请求服务器
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("product_id", idBuilder.toString());
                    params.put("quantity", numBuilder.toString());
                    params.put("pvc_id", "11");
                    params.put("local_id", "11021");
                    params.put("country_id", "35426");
                    requestTags.add(act);
                    CartApi.fetchCartByProduct(params, act);
                } else {
                    // An empty table sends no request; the controls are enabled and the empty view
                    // is shown directly.
                    setLoading(8, true);
                    toggleEmptyView(0);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even when reading throws;
            // exceptions are only printed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void response(ResponseData responseData) {

        // Dispatches on the tag the request was sent with; each of the four branches first hides
        // the loading and re-enables the controls. A reply with any other message changes nothing.
        if (responseData.message.equals("shopping_pay")) {

            setLoading(8, true);

            if (responseData.code == 0) {
                // 订单支付
                ArrayList<Object> orderList =
                        (ArrayList<Object>) responseData.data;

                Intent intent = new Intent(ShoppingCarAct.this,
                        ConfirmOrderAct.class);
                Bundle bundle = new Bundle();
                // The reply data is a list whose first four entries are, in order, the products,
                // amount, address and coupons handed to ConfirmOrderAct. Each must be
                // Serializable.
                bundle.putSerializable("products", (Serializable) orderList.get(0));
                bundle.putSerializable("amount", (Serializable) orderList.get(1));
                bundle.putSerializable("address", (Serializable) orderList.get(2));
                bundle.putSerializable("coupons", (Serializable) orderList.get(3));
                intent.putExtras(bundle);
                startActivity(intent);
            } else {

                // 显示错误消息
                if (responseData.getErrorMessage() != null) {
                    Toast
                            .makeText(this, responseData.getErrorMessage(),
                                Toast.LENGTH_LONG)
                            .show();
                }
            }

        } else if (responseData.message.equals("get_shopping_login")) {
            setLoading(8, true);

            ArrayList<ShoppingCarBean> newCarts =
                    (ArrayList<ShoppingCarBean>) responseData.data;
            if (responseData.code == 0) {
                // A size of 0 shows the empty layout; any other size shows the list and the edit
                // button.
                toggleEmptyView(newCarts.size());
                // 更新购物车商品
                carItems = newCarts;
                // 计算总价格
                float total = calcTotalPrice();
                // The total is computed before updateCars, so the lines reach the adapter already
                // checked and carrying their xj subtotals.
                totalText.setText(formatPrice(total));

                adapter.updateCars(newCarts, "0");
                updateSelectAll();

                // 设置底部信息
                bindFooter((AppOrderBean) responseData.extra);
            } else {

                // 显示错误消息
                if (responseData.getErrorMessage() != null) {
                    Toast
                            .makeText(this, responseData.getErrorMessage(),
                                Toast.LENGTH_LONG)
                            .show();
                }
                // A failed load is shown as an empty cart.
                toggleEmptyView(0);
            }
        } else if (responseData.message.equals("shopping_edit_login")) {
            setLoading(8, true);

            if (responseData.code == 0) {
                ArrayList<ShoppingCarBean> carList =
                        (ArrayList<ShoppingCarBean>) responseData.data;

                // Edit mode was already reset when the edit was submitted, so this branch only
                // refreshes the list, total and select-all box.
                toggleEmptyView(carList.size());
                carItems = carList;

                float priceEdit = calcTotalPrice();
                totalText.setText(formatPrice(priceEdit));

                adapter.updateCars(carList, "0");
                updateSelectAll();

            } else {

                // 显示错误消息
                if (responseData.getErrorMessage() != null) {
                    Toast
                            .makeText(this, responseData.getErrorMessage(),
                                Toast.LENGTH_LONG)
                            .show();
                }
            }

        } else if (responseData.message.equals("shopping_delete_login")) {
            setLoading(8, true);

            ArrayList<ShoppingCarBean> newCarts =
                    (ArrayList<ShoppingCarBean>) responseData.data;
            if (responseData.code == 0) {
                toggleEmptyView(newCarts.size());
                // 更新购物车商品
                carItems = newCarts;
                // 计算总价格
                float delPrice = calcTotalPrice();
                totalText.setText(formatPrice(delPrice));
                adapter.updateCars(newCarts, "0");
                updateSelectAll();
                // Deletion is started from edit mode, so a successful reply returns the screen to
                // checkout mode.
                resetEditMode();
            } else {

                // 显示错误消息
                if (responseData.getErrorMessage() != null) {
                    Toast
                            .makeText(this, responseData.getErrorMessage(),
                                Toast.LENGTH_LONG)
                            .show();
                }
            }
        }

    }

    /**
     * 显示空布局
     * 
     * @param i
     *            显示状态
     */
    private void toggleEmptyView(int i) {
        // 0 hides the list and edit button and shows the empty layout; any other value, such as a
        // non-zero list size, does the reverse.
        if (i == 0) {
            contentLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置加载和按钮状态
     * 
     * @param visible
     *            0显示加载，否则隐藏加载
     * @param b
     *            是否可点击
     */
    private void setLoading(int visible, boolean b) {
        // 0 starts the loading animation; any other value, such as the 8 passed by callers, hides
        // it. The boolean enables or disables all three controls together.
        if (visible == 0) {
            startLoadingAnimation();
        } else {
            hideLoading();
        }
        // 设置按钮是否可点击
        editButton.setEnabled(b);
        payButton.setEnabled(b);
        selectAllBox.setEnabled(b);

    }

    /**
     * 计算总价格
     * 
     * @return 总价格
     */
    private float calcTotalPrice() {
        // Sets every line to checked for checkout and unchecked for deletion. It then sums price ×
        // quantity over non-gift lines whose status is "1", and writes the xj subtotal only on
        // those lines. Example: price "12.5" and quantity "3" give 37.5, so xj becomes "37.50".
        // Other lines add nothing and keep their old xj. A non-numeric price or quantity makes the
        // parse throw.
        float total = 0.0f;
        for (int i = 0; i < carItems.size(); i++) {
            ShoppingCarBean cart = carItems.get(i);
            cart.setChecked(true);
            cart.setCheckedEdit(false);
            float times = Float.parseFloat(cart.getPrice());
            int counts = Integer.parseInt(cart.getQuantity());
            float price = times * counts;
            if (!cart.isGift() && cart.getStatus().equals("1")) {
                cart.setXj(formatPrice(price));
                total += price;
            }
        }
        return total;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_goto_pay) {
            /**
             * 处理结算或编辑状态下的批量删除
             */
            if (((String) payButton.getTag()).equals("0")) {
                // Tag "0" is checkout. A member sends the ids of checked, non-gift lines with
                // status "1", and nothing is sent if none qualify. A guest is sent to LoginAct
                // instead.
                if (UserSession.getInstance().loggedIn) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < carItems.size(); i++) {
                        ShoppingCarBean cartItem = carItems.get(i);
                        if (cartItem.isChecked() && !cartItem.isGift() 
                                && cartItem.getStatus().equals("1")) {
                            stringBuilder.append(cartItem.getProduct_id());
                            stringBuilder.append(",");
                        }
                    }
                    // Nothing appended yields "", which the length test below treats as no
                    // selection.
                    String productId = trimTrailingComma(stringBuilder);
                    if (productId.length() > 0) {
                        // 显示加载
                        setLoading(0, false);
                        // 请求服务器
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("member_id", getUserInfo().getMember_id());
                        params.put("product_id", productId);
                        params.put("pvc_id", "11");
                        params.put("local_id", "11021");
                        params.put("country_id", "35426");
                        requestTags.add("shopping_pay");
                        CartApi.accountCart(params, "shopping_pay");

                    }
                } else {
                    startActivity(new Intent(ShoppingCarAct.this,
                            LoginAct.class));
                }
            } else {
                // Tag "1" is edit mode: this collects the product_id and goods_id of every line
                // ticked for deletion.
                StringBuilder delProductBiku = new StringBuilder();
                StringBuilder idBuilder = new StringBuilder();
                int size = carItems.size();
                for (int i = 0; i < size; i++) {
                    ShoppingCarBean cart = carItems.get(i);
                    if (cart.isCheckedEdit()) {
                        idBuilder.append(cart.getProduct_id());
                        delProductBiku.append(cart.getGoods_id());
                        idBuilder.append(",");
                        delProductBiku.append(",");
                    }
                }
                String idString = trimTrailingComma(idBuilder);
                String bikuString = trimTrailingComma(delProductBiku);
                if (idString.length() > 0) {
                    // 显示加载
                    setLoading(0, false);
                    if (UserSession.getInstance().loggedIn) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("member_id", getUserInfo().getMember_id());
                        params.put("product_id", idString);
                        params.put("goods_id", bikuString);
                        params.put("pvc_id", "11");
                        params.put("local_id", "11021");
                        params.put("country_id", "35426");
                        this.requestTags.add("shopping_delete_login");
                        CartApi
                                .deleteCart(params,
                                    "shopping_delete_login");
                    } else {
                        // For a guest each id becomes its own argument to the delete statement.
                        // String.split drops the trailing empty string, so "A,B," yields A and B.
                        boolean isSuccess =
                                DatabaseHelper.execBatch(this,
                                    "delete from t_hjk_shopping_car where product_id=?", idBuilder
                                            .toString().split(","));
                        if (isSuccess) {
                            // 删除成功后重新查询购物车
                            loadCart("shopping_delete_login");
                            // The rows are already gone, and an emptied table sends no request
                            // whose reply would end edit mode.
                            resetEditMode();
                        }
                    }

                }
            }

        } else if (id == R.id.cb_shopping_cart_all_check) {

            // Ticking or unticking select-all applies to every line.
            CheckBox checkBox = (CheckBox) v;
            /**
             * 非编辑状态下全选结算，编辑状态下全选删除
             */
            if (((String) payButton.getTag()).equals("0")) {
                if (checkBox.isChecked()) {
                    // Ticking recomputes the full total, while unticking shows zero. The loop then
                    // sets every line, gifts included, to the box state.
                    totalText.setText(formatPrice(calcTotalPrice()));
                } else {
                    totalText.setText("0.00");
                }
                for (int i = 0; i < carItems.size(); i++) {
                    ShoppingCarBean cart = carItems.get(i);
                    cart.setChecked(checkBox.isChecked());
                }
            } else {
                // In edit mode the box only marks or clears every line for deletion; the total is
                // left untouched.
                for (int i = 0; i < carItems.size(); i++) {
                    ShoppingCarBean cart = carItems.get(i);
                    cart.setCheckedEdit(checkBox.isChecked());
                }
            }
            adapter.notifyDataSetChanged();
        } else if (id == R.id.tvEdit) {
            // Entering edit mode sets both tags to "1", clears all deletion marks and switches the
            // adapter to mode "1".
            if (((String) editButton.getTag()).equals("0")) {
                payButton.setTag("1");
                editButton.setTag("1");
                editButton.setText("完成");
                payButton.setText("删除");
                payButton.setTextColor(getResources()
                        .getColor(R.color.c_ec5043));
                payButton.setBackgroundResource(R.drawable.btn_red_border);
                for (int j = 0; j < carItems.size(); j++) {
                    ShoppingCarBean cart = carItems.get(j);
                    cart.setCheckedEdit(false);
                }
                selectAllBox.setChecked(false);
                adapter.setMode("1");
            } else {
                // 提交对数量的修改
                StringBuilder productBuilder = new StringBuilder();
                // Leaving edit mode submits the quantity of every line, not only the changed ones,
                // as four parallel comma lists. Example: two lines give "A,B", "G1,G2" and "2,1".
                // The biku ids are used only for the guest's local store.
                StringBuilder groupIdBuilder = new StringBuilder();
                StringBuilder numBuilder = new StringBuilder();
                StringBuilder bikuId = new StringBuilder();
                for (int i = 0; i < carItems.size(); i++) {
                    ShoppingCarBean cartItem = carItems.get(i);
                    // A guest's table keeps products only: the server derives their gifts, and a
                    // stored gift line would stay counted in the badge after its product is gone.
                    if (cartItem.isGift() && !UserSession.getInstance().loggedIn) {
                        continue;
                    }
                    productBuilder.append(cartItem.getProduct_id());
                    groupIdBuilder.append(cartItem.getGoods_id());
                    numBuilder.append(cartItem.getQuantity());
                    bikuId.append(cartItem.getBiku_id());
                    productBuilder.append(",");
                    groupIdBuilder.append(",");
                    numBuilder.append(",");
                    bikuId.append(",");
                }
                String productId = trimTrailingComma(productBuilder);
                String groupId = trimTrailingComma(groupIdBuilder);
                String num = trimTrailingComma(numBuilder);
                String bikuid = trimTrailingComma(bikuId);
                // Edit mode is reset right after this block, whether or not anything was sent and
                // before any reply arrives.
                if (productId.length() > 0) {
                    // 显示加载
                    setLoading(0, false);
                    if (UserSession.getInstance().loggedIn) {

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("member_id", getUserInfo().getMember_id());
                        params.put("product_id", productId);
                        params.put("goods_id", groupId);
                        params.put("quantity", num);
                        params.put("pvc_id", "11");
                        params.put("local_id", "11021");
                        params.put("country_id", "35426");
                        this.requestTags.add("shopping_edit_login");
                        CartApi.editCart(params, "shopping_edit_login");
                    } else {
                        // A guest's lines are written to the local table, then reloaded with the
                        // edit tag so the reply takes the edit branch.
                        boolean isSuccess =
                                DatabaseHelper.insertCartItems(this, productId,
                                                groupId, bikuid, num);
                        if (isSuccess) {
                            // 保存成功后重新查询购物车
                            loadCart("shopping_edit_login");
                        }
                    }

                }
                // 重置编辑模式
                resetEditMode();
            }
        } else if (id == R.id.back_iv) {
            finish();

        }
    }

    /**
     * Drops the last character when the string is longer than one. Callers append a comma after
     * every id, so "A,B," becomes "A,B" and an empty builder gives "".
     */
    private String trimTrailingComma(StringBuilder stringBuilder) {
        String productId = stringBuilder.toString();
        if (productId.length() > 1) {
            productId = productId.substring(0, productId.length() - 1);
        }
        return productId;
    }

    // 重置编辑模式
    private void resetEditMode() {
        // Counterpart of entering edit mode: restores both tags to "0", the checkout labels and
        // colours, and adapter mode "0".
        payButton.setTag("0");
        editButton.setTag("0");
        editButton.setText("编辑");
        payButton.setText("结算");
        payButton.setTextColor(getResources().getColor(android.R.color.white));
        payButton.setBackgroundResource(R.drawable.bg_frame_corner);
        adapter.setMode("0");
    }

    // 更新全选状态
    private void updateSelectAll() {
        // The box is ticked unless some non-gift line with status "1" is unchecked. Other lines
        // are ignored, so an empty list ticks it.
        boolean isSelectAll = true;
        for (int i = 0; i < carItems.size(); i++) {
            ShoppingCarBean cart = carItems.get(i);
            // 判断全选按钮的状态
            if (!cart.isChecked() && cart.getStatus().equals("1") && !cart.isGift()) {
                isSelectAll = false;
            }
        }
        selectAllBox.setChecked(isSelectAll);
    }

    /**
     * 格式化价格
     * 
     */
    private String formatPrice(float price) {
        // US symbols fix the decimal separator to a dot whatever the device locale, which the
        // handler relies on when it parses totalText back. Example: 15.5f becomes "15.50".
        NumberFormat formatter = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        return formatter.format(price);
    }

}
