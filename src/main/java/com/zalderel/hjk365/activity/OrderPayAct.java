package com.zalderel.hjk365.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.OrderApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.PayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单支付（extras "flag", "orderId", "source"）：取支付宝签名后由PayUtils支付。
 * PayUtils opens OrderSuccessAct and finishes this page on success, and shows "支付失败，请重新支付" on
 * failure while this page stays open. flag "false" means the previous payment attempt failed.
 */
public class OrderPayAct extends BaseActivity implements View.OnClickListener {
	private String orderId;
	/** [order_id, total_fee, sign] from SignAlipay, as PayUtils.pay takes it */
	private ArrayList<String> payInfo;
	private TextView moneyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay);
		orderId = getIntent().getStringExtra("orderId");
		findViewById(R.id.tv_order_pay_tip).setVisibility("false".equals(getIntent().getStringExtra("flag")) ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_order_pay_id)).setText(orderId);
		moneyView = (TextView) findViewById(R.id.tv_order_pay_money);
		findViewById(R.id.bt_order_pay_back).setOnClickListener(this);
		findViewById(R.id.bt_order_pay).setOnClickListener(this);
		showLoading(true);
		signOrder();
	}

	private void signOrder() {
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
			return;
		}
		startLoadingAnimation();
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		params.put("order_id", orderId);
		requestTags.add("sign_alipay");
		OrderApi.signAlipay(params, "sign_alipay");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void response(ResponseData result) {
		hideLoading();
		if ("sign_alipay".equals(result.message)) {
			if (result.code == 0) {
				payInfo = (ArrayList<String>) result.getData();
				moneyView.setText("￥" + payInfo.get(1));
			} else {
				Toast.makeText(this, result.getErrorMessage() == null ? "获取支付信息失败" : result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_order_pay_back:
			finish();
			break;
		case R.id.bt_order_pay:
			// Without the signed order info (the request failed) a tap asks for it again.
			if (payInfo == null) {
				signOrder();
			} else {
				PayUtils.pay(this, payInfo);
			}
			break;
		default:
			break;
		}
	}
}
