/*
 * Lists the logged-in member's orders. onResume loads them with the loading animation, and a
 * pull-down refresh loads them without it. Both paths send the "order_list" request. response
 * hands the list to OrderListAdapter, ends the pull refresh and shows the empty view when the
 * adapter has no rows.
 */
package com.zalderel.hjk365.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.OrderListAdapter;
import com.zalderel.hjk365.api.OrderApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.OrderBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.widget.PullToRefreshView;
import com.zalderel.hjk365.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单：行内的物流跟踪和订单详情跳转由OrderListAdapter处理
 */
public class OrderListAct extends BaseActivity implements View.OnClickListener {
	private OrderListAdapter orderAdapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		findViewById(R.id.bt_order_list_back).setOnClickListener(this);
		emptyView = findViewById(R.id.ll_order_list_empty);
		orderAdapter = new OrderListAdapter(this);
		((ListView) findViewById(R.id.lv_order_list)).setAdapter(orderAdapter);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.prv_order_list);
		// 订单接口不分页：只有下拉刷新
		pullToRefreshView.disableFooterRefresh();
		pullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Passes false, so no loading animation starts on top of the pull-down refresh.
				loadOrders(false);
			}
		});
		showLoading(true);
	}

	/**
	 * Reloads on every resume, so a cancel or payment made from the detail page shows on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadOrders(true);
	}

	private void loadOrders(boolean showAnimation) {
		// Without a logged-in user this opens login and closes the page instead of requesting
		// orders.
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
			return;
		}
		if (showAnimation) {
			startLoadingAnimation();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		requestTags.add("order_list");
		OrderApi.getOrderList(params, "order_list");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void response(ResponseData result) {
		hideLoading();
		if ("order_list".equals(result.message)) {
			// Ends the pull-down refresh on every order_list reply, success or failure, so the
			// header does not stay in its refreshing state.
			pullToRefreshView.onHeaderRefreshComplete();
			if (result.code == 0) {
				List<OrderBean> orders = (List<OrderBean>) result.data;
				// A null list becomes an empty one, which clears the rows. On failure the adapter
				// keeps its previous orders.
				orderAdapter.setOrders(orders == null ? new ArrayList<OrderBean>() : orders);
			} else if (result.getErrorMessage() != null) {
				Toast.makeText(this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
			// Checked after both branches: a failed first load shows the empty view, while a
			// failed refresh keeps the old rows and keeps it hidden.
			emptyView.setVisibility(orderAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so every click closes the page.
		finish();
	}
}
