/*
 * Lists the member's favourites. onResume loads them with "user_collects", and response fills
 * UserCollectAdapter. It also keeps the edit-mode selection in step with the new rows and shows or
 * hides the empty view and the edit button. The adapter calls selectForCancel, which sends
 * "delete_collect"; a successful reply reloads the list. The editing flag and the adapter's
 * selection change together in setEditing.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.UserCollectAdapter;
import com.zalderel.hjk365.api.CollectApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.UserCollectBean;
import com.zalderel.hjk365.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏：“编辑”让所有行显示取消层，点取消层或关闭按钮经selectForCancel取消收藏后重新加载
 */
public class UserCollectAct extends BaseActivity implements View.OnClickListener {
	private UserCollectAdapter collectAdapter;
	private Button editButton;
	private View emptyView;
	/**
	 * True while edit mode is on; only setEditing changes it.
	 */
	private boolean editing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collect);
		findViewById(R.id.bt_user_collect_back).setOnClickListener(this);
		editButton = (Button) findViewById(R.id.bt_user_collect_edit);
		editButton.setOnClickListener(this);
		emptyView = findViewById(R.id.ll_user_collect_empty);
		ListView listView = (ListView) findViewById(R.id.lv_user_collect);
		collectAdapter = new UserCollectAdapter(this);
		listView.setAdapter(collectAdapter);
		// The product id is the tag the adapter puts on the name view.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View nameView = view.findViewById(R.id.tv_user_collect_goods_name);
				// A row without a name view, or with an untagged one, opens nothing.
				if (nameView != null && nameView.getTag() != null) {
					Intent intent = new Intent(UserCollectAct.this, GoodsDetailsAct.class);
					intent.putExtra("productId", nameView.getTag().toString());
					startActivity(intent);
				}
			}
		});
		showLoading(true);
	}

	/**
	 * Reloads on every resume, so a favourite removed on the goods page is gone on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadCollects();
	}

	private void loadCollects() {
		// Without a logged-in user this opens login and closes the page instead of loading.
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
			return;
		}
		startLoadingAnimation();
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		requestTags.add("user_collects");
		CollectApi.fetchCollects(params, "user_collects");
	}

	/**
	 * 取消收藏（UserCollectAdapter在点击取消层或关闭按钮时调用）
	 */
	public void selectForCancel(String productId) {
		// Expects a logged-in user, because member_id is read from getUserInfo directly; response
		// handles the reply under the "delete_collect" tag.
		startLoadingAnimation();
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		params.put("product_id", productId);
		requestTags.add("delete_collect");
		CollectApi.deleteCollect(params, "delete_collect");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void response(ResponseData result) {
		hideLoading();
		if ("user_collects".equals(result.message)) {
			if (result.code == 0) {
				List<UserCollectBean> collects = (List<UserCollectBean>) result.data;
				collectAdapter.setCollects(collects == null ? new ArrayList<UserCollectBean>() : collects);
				// An empty list turns edit mode off. For example, removing the last favourite in
				// edit mode reloads an empty list, sets the label back to "编辑", and then the
				// button is hidden.
				if (collectAdapter.getCount() == 0) {
					setEditing(false);
				} else if (editing) {
					// Selection is by row index, so it is rebuilt for the new rows.
					collectAdapter.selectAll();
				}
				// Called once after both the rows and the selection are set, so the redrawn rows
				// match both.
				collectAdapter.notifyDataSetChanged();
			} else if (result.getErrorMessage() != null) {
				Toast.makeText(this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
			emptyView.setVisibility(collectAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			// INVISIBLE rather than GONE keeps the button's space in the layout while it is
			// hidden.
			editButton.setVisibility(collectAdapter.getCount() == 0 ? View.INVISIBLE : View.VISIBLE);
		} else if ("delete_collect".equals(result.message)) {
			if (result.code == 0) {
				Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
				// Reloading the list removes the cancelled favourite and, in edit mode, selects
				// every remaining row again.
				loadCollects();
			} else {
				Toast.makeText(this, result.getErrorMessage() == null ? "取消收藏失败" : result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The flag, the button label ("完成" while editing, "编辑" otherwise) and the adapter selection
	 * are updated together here.
	 */
	private void setEditing(boolean edit) {
		editing = edit;
		editButton.setText(edit ? "完成" : "编辑");
		if (edit) {
			collectAdapter.selectAll();
		} else {
			collectAdapter.clearSelection();
		}
	}

	@Override
	public void initViews() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_user_collect_back:
			finish();
			break;
		case R.id.bt_user_collect_edit:
			// Each tap of the edit button switches between selecting all rows and clearing the
			// selection.
			setEditing(!editing);
			break;
		default:
			break;
		}
	}
}
