/*
 * Shows the goods linked to a banner. onCreate reads the goods ids and title from the intent
 * extras keyed by BannerFragment's constants, then requests the goods under the tag
 * "banner_goods_list". A code 0 reply is stored in goods and handed to the adapter, and tapping a
 * row opens GoodsDetailsAct with that row's product id.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.GoodsCategoryAdapter;
import com.zalderel.hjk365.api.BannerProductRequest;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.fragment.BannerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Banner 对应的商品列表
 */
public class BannerGoodsAct extends BaseActivity implements View.OnClickListener {

	private GoodsCategoryAdapter adapter;
	private ListView goodsListView;
	private ArrayList<GoodsBean> goods;
	private String goodsIds;
	private ImageButton backButton;
	private TextView titleView;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_goods);
		goodsIds = getIntent().getStringExtra(BannerFragment.KEY_GOODS_IDS);
		title = getIntent().getStringExtra(BannerFragment.KEY_TITLE);
		goodsListView = (ListView) findViewById(R.id.lv_category_list);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		titleView = (TextView) findViewById(R.id.tv_head_title);
		// Without a title extra the header keeps its layout text.
		if(!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		
		adapter = new GoodsCategoryAdapter(this);
		goodsListView.setAdapter(adapter);
		showLoading(true);
		loadGoods();
		// 设置监听
		backButton.setOnClickListener(this);
		goodsListView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void initViews() {

	}

	@Override
	public void response(ResponseData response) {
		hideLoading();
		if ("banner_goods_list"
				.equals(response.message)) {
			if (response.code == 0) {
				// The same list is kept here and given to the adapter, so a tapped row's position
				// indexes it directly.
				goods = (ArrayList<GoodsBean>) response.data;
				adapter.setGoods(goods);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void loadGoods() {
		startLoadingAnimation();

		Map<String, String> params = new HashMap<String, String>();
		// The ids string is passed unchanged under the key "goods_idss".
		params.put("goods_idss", goodsIds);
		requestTags.add("banner_goods_list");
		BannerProductRequest.getBannerProducts(params, "banner_goods_list");
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click here closes the
		// screen.
		this.finish();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.setClass(BannerGoodsAct.this.activity, GoodsDetailsAct.class);
			// Reads goods, which is filled only by a code 0 reply.
			intent.putExtra("productId", goods.get(position).getProduct_id());
			BannerGoodsAct.this.activity.startActivity(intent);
		}

	};
}
