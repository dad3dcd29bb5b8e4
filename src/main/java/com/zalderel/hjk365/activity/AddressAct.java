/*
 * Lists the signed-in member's saved addresses. onCreate builds the adapter with the "from" flag
 * taken from the intent, and onResume reloads the list each time the screen comes forward. When no
 * user is stored, it sends the user to login and closes the screen instead. response fills the
 * adapter on a code 0 reply, toasts the error otherwise, and then shows the empty hint whenever
 * the adapter has no rows. Adding an address opens EditAddressAct with the same flag and closes
 * this screen; that screen starts a fresh AddressAct when it saves or goes back.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.AddressAdapter;
import com.zalderel.hjk365.api.AddressListApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAct extends BaseActivity implements View.OnClickListener{
	/* 地址列表 */
	private ListView listView;

	/* 添加地址 */
	private Button addButton;
	/* 返回 */
	private ImageButton backButton;
	/* 地址适配器 */
	private AddressAdapter adapter;
	/* 来源标志 */
	public boolean fromEdit;

	// 当前类的对象
	private AddressAct activity;
	
	/* 没有地址提示 */
	private LinearLayout emptyLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		// 初始化view
		listView = (ListView) findViewById(R.id.lv_address);
		addButton = (Button) findViewById(R.id.bt_c_n_addr);
		backButton = (ImageButton) findViewById(R.id.ib_back_add);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_no_address);
		emptyLayout.setVisibility(View.GONE);
		// Set before the adapter is built, since the adapter receives it.
		activity = this;
		// 获取标志
		fromEdit = getIntent().getBooleanExtra("from", false);
		// 初始化地址适配器
		adapter = new AddressAdapter(activity, fromEdit);
		listView.setAdapter(adapter);

		// 设置按键监听
		addButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		// The loading view is shown once here; each load in onResume only starts its animation.
		showLoading(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 加载地址列表
		loadAddresses();
	}

	private void loadAddresses() {
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
		} else {
			startLoadingAnimation();

			Map<String, String> params = new HashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());

			requestTags.add("address_info");
			// Registers this activity as the reply listener before the request is sent.
			AddressListApi.setListener(this);
			AddressListApi.fetchAddressList(params, "address_info");
		}
	}

	@Override
	public void response(ResponseData response) {
		hideLoading();
		if ("address_info".equals(response.message)) {
			if (response.code == 0) {
				List addresses = (List) response.data;
				// A null result leaves the adapter's previous rows in place; an empty one clears
				// them. The empty hint below is decided from the adapter count.
				if(addresses != null) {
					adapter.setAddresses(addresses);
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(AddressAct.this, response.getErrorMessage(),
						Toast.LENGTH_LONG).show();
			}
		}
		// Runs for every reply, including failed ones and other tags.
		if(adapter.getCount() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back_add:
			finish();
			break;

		case R.id.bt_c_n_addr:
			Intent newAddress = new Intent(this, EditAddressAct.class);
			newAddress.putExtra("from", fromEdit);
			startActivity(newAddress);
			finish();
			break;

		}
	}

	/* 根据地址数量显示或隐藏空提示 */
	public void updateEmptyView(int size) {
		// Decides visibility from the adapter's row count, the same rule response applies.
		if (adapter.getCount() <= 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		}else {
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
