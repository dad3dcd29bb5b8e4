/*
 * Shows the goods browsing history kept in the local database, newest first, and lets the user
 * clear it. onCreate sets up the views and the adapter. Each onResume reloads every row of
 * t_hjk_user_history into historyItems, hands the list to the adapter and shows or hides the empty
 * placeholder. The clear button opens a confirmation tooltip only when there are items. Confirming
 * deletes all rows and, if the delete reports success, empties the list in place. Tapping a row
 * opens the goods detail screen with the product id taken from the tag on the row's name view.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.HistoryAdapter;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.UserGoodsBean;
import com.zalderel.hjk365.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览历史
 */
public class UserHistoryAct extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;
	private TextView titleView;
	private Button cancelButton;
	private Button clearButton;
	private Button confirmButton;
	private View cancelTipView;
	private ListView historyList;
	private LinearLayout emptyLayout;
	/**
	 * A single list that loadHistory clears and refills in place, and that is then passed to the
	 * adapter again.
	 */
	private List<UserGoodsBean> historyItems;
	private HistoryAdapter historyAdapter;

	/**
	 * Rows without the name view are ignored. Otherwise the view's tag is passed as the
	 * "productId" extra.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView productTagView = (TextView) view
					.findViewById(R.id.tv_user_history_goods_name);
			if (productTagView != null) {
				Intent intent = new Intent();
				intent.setClass(UserHistoryAct.this, GoodsDetailsAct.class);
				intent.putExtra("productId", productTagView.getTag().toString());
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_history);
		// The list is created here, before the first onResume, because loadHistory clears it
		// before querying.
		historyItems = new ArrayList<UserGoodsBean>();
		initHistoryViews();
		historyAdapter = new HistoryAdapter(this);
		historyList.setAdapter(historyAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reloading on every resume means that items viewed on the detail screen show up when the
		// user comes back.
		loadHistory();
		historyAdapter.setGoods(historyItems);
		// An empty result, including one left by a failed query, shows the placeholder.
		if (historyItems.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void initViews() {

	}
	
	private void initHistoryViews() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		titleView.setText("浏览历史");
		clearButton = (Button) findViewById(R.id.tv_right_button);
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setText("清空历史");
		clearButton.setOnClickListener(this);
		emptyLayout = (LinearLayout)findViewById(R.id.ll_history_zero);
		historyList = (ListView) findViewById(R.id.lv_history_list);
		historyList.setOnItemClickListener(itemClickListener);

		// The confirmation view is inflated and handed to the base class once. Later,
		// showTooltipById uses its id to show it again.
		cancelTipView = View.inflate(this, R.layout.goods_browsing_history_cancel_tip, null);
		showTooltip(cancelTipView);

		cancelButton = (Button) findViewById(R.id.bt_cancel_order);
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(this);
	}

	private void loadHistory() {
		Cursor cursor = null;
		try {
			// Clearing before the query means a failed query leaves an empty list, not the rows
			// from the last load.
			historyItems.clear();
			cursor = DatabaseHelper.query(
					this,
					"select * from t_hjk_user_history ORDER BY create_time DESC",
					null);
			// A null cursor or zero rows adds nothing, which leaves the list empty.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					int index_product_id = cursor
							.getColumnIndex("product_id");
					int index_good_name = cursor
							.getColumnIndex("good_name");
					int index_good_discription = cursor
							.getColumnIndex("good_discription");
					int index_good_pic = cursor
							.getColumnIndex("good_pic");
					int index_good_price = cursor.getColumnIndex("good_price");
					int index_good_mrkprice = cursor.getColumnIndex("good_mrkprice");
					int index_good_rebate = cursor
							.getColumnIndex("good_rebate");

					UserGoodsBean ti = new UserGoodsBean();
					ti.setProduct_id(cursor.getString(index_product_id));// 商品ID
					ti.setGoodsImage(cursor.getString(index_good_pic));// 商品图片地址
					ti.setGoodsName(cursor.getString(index_good_name));// 商品名称
					ti.setGoodsDes(cursor.getString(index_good_discription));// 商品描述
					ti.setGoodsIscount(cursor.getString(index_good_rebate));// 商品折扣
					ti.setGoodsPrice(cursor.getString(index_good_price));// 商品现价
					ti.setGoodsOriginalPrice(cursor.getString(index_good_mrkprice));// 商品老价格
					historyItems.add(ti);
				}
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so rows read before the failure stay in the
			// list.
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally, whether or not the loop completed.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 清空所有历史纪录
	 */
	public boolean clearHistory() {
		// Returns the result of execBatch. onClick updates the screen only when this is true.
		return DatabaseHelper.execBatch(this,
				"delete from t_hjk_user_history", null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_right_button:
			// With nothing to clear, no confirmation is shown.
			if (historyItems.size() > 0) {
				showTooltipById(cancelTipView.getId());
			}
			break;
		case R.id.bt_cancel_order:
			hideTooltip();
			break;
		case R.id.bt_confirm:
			hideTooltip();
			// The in-memory list and the placeholder change only if the database delete reports
			// success.
			if (clearHistory()) {
				historyItems.clear();
				historyAdapter.setGoods(historyItems);
				emptyLayout.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void response(ResponseData data) {
		
	}
}
