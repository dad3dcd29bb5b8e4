/*
 * Confirms a placed order, showing the order id, the payment way ("order_value") and the amount
 * from the intent extras. Each of the two buttons opens the next page and then finishes this one.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;

/**
 * 下单成功（extras "orderId", "order_money", "order_value"）。BaseActivity ignores the back key
 * here, so the page leaves through its two buttons.
 */
public class OrderSuccessAct extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_success);
		Intent intent = getIntent();
		((TextView) findViewById(R.id.tv_order_success_id)).setText(intent.getStringExtra("orderId"));
		((TextView) findViewById(R.id.tv_order_success_way)).setText(intent.getStringExtra("order_value"));
		String money = intent.getStringExtra("order_money");
		TextView moneyView = (TextView) findViewById(R.id.tv_order_success_money);
		// TextUtils.isEmpty covers both a missing extra and an empty string; hiding the parent
		// removes the whole amount row, not just the number.
		if (TextUtils.isEmpty(money)) {
			// ConfirmOrderAct sends no amount when the save reply was incomplete.
			((View) moneyView.getParent()).setVisibility(View.GONE);
		} else {
			moneyView.setText("￥" + money);
		}
		findViewById(R.id.bt_order_success_orders).setOnClickListener(this);
		findViewById(R.id.bt_order_success_shop).setOnClickListener(this);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void response(ResponseData responseData) {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Any other clicked view is the shop button, which goes back to the home page.
		if (v.getId() == R.id.bt_order_success_orders) {
			intent = new Intent(this, OrderListAct.class);
		} else {
			// 回到已打开的首页，而不是再开一个
			intent = new Intent(this, MainAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		startActivity(intent);
		// Finishing after starting the next page means that going back from it does not return to
		// this page.
		finish();
	}
}
