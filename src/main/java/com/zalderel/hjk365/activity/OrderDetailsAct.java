/*
 * Shows one order's details and lets the user cancel it, pay it or track it. onCreate binds the
 * views and buttons. onResume calls loadOrder, which sends the "order_detail" request. response
 * routes each reply by its tag: a detail reply goes to showOrder, which fills the text views,
 * rebuilds the goods rows with goodsRow and decides which action buttons show. A confirmed cancel
 * sends "cancel_order" with the same parameters from orderParams, and a successful reply reloads
 * the order so the status and buttons refresh.
 */
package com.zalderel.hjk365.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.OrderApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.OrderAddressBean;
import com.zalderel.hjk365.bean.OrderBean;
import com.zalderel.hjk365.bean.UserGoodsBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单详情（extra "orderId"）：状态、收货地址、支付方式、商品、金额；待付款/待发货的订单可取消，待付款（支付宝）的订单可去支付
 */
public class OrderDetailsAct extends BaseActivity implements View.OnClickListener {
	/**
	 * Taken from the "orderId" extra; it is sent with both requests and passed on to the tracking
	 * and payment pages.
	 */
	private String orderId;
	private TextView statusView, idView, timeView, userView, addressView, paymentView, costItemView, freightView, pmtView, totalView;
	private LinearLayout goodsLayout;
	private View cancelButton, payButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		orderId = getIntent().getStringExtra("orderId");
		statusView = (TextView) findViewById(R.id.tv_order_details_status);
		idView = (TextView) findViewById(R.id.tv_order_details_id);
		timeView = (TextView) findViewById(R.id.tv_order_details_time);
		userView = (TextView) findViewById(R.id.tv_order_details_user);
		addressView = (TextView) findViewById(R.id.tv_order_details_address);
		paymentView = (TextView) findViewById(R.id.tv_order_details_payment);
		costItemView = (TextView) findViewById(R.id.tv_order_details_cost_item);
		freightView = (TextView) findViewById(R.id.tv_order_details_freight);
		pmtView = (TextView) findViewById(R.id.tv_order_details_pmt);
		totalView = (TextView) findViewById(R.id.tv_order_details_total);
		goodsLayout = (LinearLayout) findViewById(R.id.ll_order_details_goods);
		cancelButton = findViewById(R.id.bt_order_details_cancel);
		payButton = findViewById(R.id.bt_order_details_pay);
		cancelButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		findViewById(R.id.bt_order_details_track).setOnClickListener(this);
		findViewById(R.id.bt_order_details_back).setOnClickListener(this);
		// Shows the id from the extra before any reply arrives; showOrder later replaces it with
		// the order id the server returns.
		idView.setText("订单号：" + orderId);
		// response calls hideLoading on every reply, whatever its tag or result.
		showLoading(true);
	}

	/**
	 * Reloads on every resume, so a payment made in OrderPayAct shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadOrder();
	}

	/**
	 * Callers need a logged-in user, because getMember_id is called on getUserInfo directly;
	 * loadOrder checks for this before it calls here.
	 */
	private Map<String, String> orderParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		params.put("order_id", orderId);
		return params;
	}

	/**
	 * Without a logged-in user this opens login and closes the page instead of sending a request.
	 */
	private void loadOrder() {
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
			return;
		}
		startLoadingAnimation();
		// The same tag string comes back as result.message, which is how response tells this reply
		// from the cancel reply.
		requestTags.add("order_detail");
		OrderApi.getOrderDetail(orderParams(), "order_detail");
	}

	@Override
	public void response(ResponseData result) {
		hideLoading();
		// A failed detail load with no error message shows nothing and leaves the views from the
		// previous load.
		if ("order_detail".equals(result.message)) {
			if (result.code == 0 && result.data != null) {
				showOrder((OrderBean) result.data);
			} else if (result.getErrorMessage() != null) {
				Toast.makeText(this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		} else if ("cancel_order".equals(result.message)) {
			if (result.code == 0) {
				Toast.makeText(this, "订单已取消", Toast.LENGTH_SHORT).show();
				// Reloading after a cancel picks up the server's new status, so showOrder hides
				// the pay and cancel buttons when they no longer apply.
				loadOrder();
			} else {
				Toast.makeText(this, result.getErrorMessage() == null ? "取消订单失败" : result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showOrder(OrderBean order) {
		String status = order.getStatus();
		statusView.setText(status);
		idView.setText("订单号：" + order.getOrder_id());
		timeView.setText("下单时间：" + order.getCreatetime());
		// A null address leaves the name and address views as they were before.
		OrderAddressBean address = order.getAddress();
		if (address != null) {
			userView.setText(address.getName() + " " + address.getMobile());
			addressView.setText(address.getAddr());
		}
		// Any payment value other than "alipay" or "offline" leaves the payment view unchanged.
		if ("alipay".equals(order.getPayment())) {
			paymentView.setText(R.string.order_pay_ali);
		} else if ("offline".equals(order.getPayment())) {
			paymentView.setText(R.string.order_cash_on_delivery);
		}
		// Amounts are the server's strings with the currency sign in front; for example, a
		// pmt_order of "5.00" is shown as "-￥5.00".
		costItemView.setText("￥" + order.getCost_item());
		freightView.setText("￥" + order.getCost_freight());
		pmtView.setText("-￥" + order.getPmt_order());
		totalView.setText("￥" + order.getTotal_amount());
		// showOrder runs on every resume and after each cancel, so the old rows must be removed
		// first or the goods would be listed again.
		goodsLayout.removeAllViews();
		if (order.getGoodsList() != null) {
			for (UserGoodsBean goods : order.getGoodsList()) {
				goodsLayout.addView(goodsRow(goods));
			}
		}
		// Status labels as the server sends them: only Alipay orders wait for payment ("待付款");
		// an order can be cancelled until it is shipped.
		payButton.setVisibility("待付款".equals(status) ? View.VISIBLE : View.GONE);
		cancelButton.setVisibility("待付款".equals(status) || "待发货".equals(status) ? View.VISIBLE : View.GONE);
	}

	/**
	 * 商品行：图片+名称
	 */
	private View goodsRow(UserGoodsBean goods) {
		// Sizes are given in dp and converted to pixels: a 60 dp square image and 8 dp of spacing.
		int size = CommonUtils.dpToPx(this, 60);
		int space = CommonUtils.dpToPx(this, 8);
		LinearLayout row = new LinearLayout(this);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(0, space, 0, space);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The image gets a fixed square size; the name view is added with default params and sits
		// to its right in the horizontal row.
		row.addView(image, new LinearLayout.LayoutParams(size, size));
		TextView name = new TextView(this);
		name.setPadding(space, 0, 0, 0);
		name.setTextColor(getResources().getColor(R.color.c_2f2f2f));
		name.setText(goods.getName());
		row.addView(name);
		// A null url becomes an empty string, so the loader never gets null; the fallback drawable
		// comes from ImageOptions.withDefaultImage.
		ImageLoader.getInstance().displayImage(goods.getUrl() == null ? "" : goods.getUrl(), image,
				ImageOptions.withDefaultImage(R.drawable.default_image_140), FadeInImageListener.INSTANCE);
		return row;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_order_details_back:
			finish();
			break;
		case R.id.bt_order_details_track:
			Intent track = new Intent(this, OrderTractAct.class);
			track.putExtra("orderId", orderId);
			startActivity(track);
			break;
		case R.id.bt_order_details_pay:
			Intent pay = new Intent(this, OrderPayAct.class);
			// Passing "true" keeps OrderPayAct's failed-payment tip hidden, because that tip shows
			// only for "false".
			pay.putExtra("flag", "true");
			pay.putExtra("orderId", orderId);
			pay.putExtra("source", OrderDetailsAct.class.getName());
			startActivity(pay);
			break;
		case R.id.bt_order_details_cancel:
			// Cancelling goes through a confirm dialog; the negative button has no listener and
			// only closes the dialog.
			new AlertDialog.Builder(this).setMessage("确定要取消该订单吗？").setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the positive button sends "cancel_order"; response handles its
							// reply.
							startLoadingAnimation();
							requestTags.add("cancel_order");
							OrderApi.cancelOrder(orderParams(), "cancel_order");
						}
					}).show();
			break;
		default:
			break;
		}
	}
}
