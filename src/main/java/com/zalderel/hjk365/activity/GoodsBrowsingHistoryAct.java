/*
 * Shows the locally stored goods browsing history in a pager that slides in as a window. onCreate
 * finds the views, loads both animations, plays the in-animation and installs a one-page
 * placeholder adapter. It then reads every row of the history table, newest first, into
 * historyList and sets a GoodsHistoryAdapter, which replaces the placeholder on the same pager.
 * Back and close share one exit path: the out-animation starts at once and the activity finishes
 * 300 ms later with a fade transition.
 */
package com.zalderel.hjk365.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.GoodsHistoryAdapter;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.UserGoodsBean;
import com.zalderel.hjk365.util.DatabaseHelper;

import java.util.ArrayList;

public class GoodsBrowsingHistoryAct extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backLayout;
	private LinearLayout historyContent;
	private ImageButton closeButton;
	
	private ViewPager historyPager;
	
	private Animation inAnimation;
	private Animation outAnimation;
	
	private ArrayList<UserGoodsBean> historyList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_browsing_history);
		
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
		backLayout.setOnClickListener(this);
		
		historyContent = (LinearLayout) findViewById(R.id.ll_history_content);
		closeButton = (ImageButton) findViewById(R.id.bt_history_close);
		closeButton.setOnClickListener(this);
		
		historyPager = (ViewPager) findViewById(R.id.vp_history);
		
		inAnimation = AnimationUtils.loadAnimation(this, R.anim.window_in);
		outAnimation = AnimationUtils.loadAnimation(this, R.anim.window_out);
		
		historyContent.startAnimation(inAnimation);
		
		// setupPager runs before the history is read, so the pager has an adapter while
		// loadHistory queries the database; the setAdapter call at the end of onCreate then swaps
		// it out.
		setupPager();
		
		// The list must exist before loadHistory, which appends to it; an empty history leaves it
		// empty and the adapter gets a zero-length list.
		historyList = new ArrayList<UserGoodsBean>();
		loadHistory();
		
		GoodsHistoryAdapter adapter = new GoodsHistoryAdapter(GoodsBrowsingHistoryAct.this, historyPager, backLayout);
		adapter.setGoodsList(historyList);
		historyPager.setAdapter(adapter);
	}

	/**
	 * Reads each history row into a UserGoodsBean and appends it to historyList, newest
	 * create_time first. A null cursor or zero rows adds nothing. Any exception while reading is
	 * printed, and the rows added before it stay in the list. The finally block closes the cursor
	 * on every path, including after an exception.
	 */
	private void loadHistory() {
		Cursor cursor = null;
		try {
			cursor = DatabaseHelper.query(this, "select * from t_hjk_user_history ORDER BY create_time DESC", null);
			if(cursor != null && cursor.getCount() > 0) {
				while(cursor.moveToNext()) {
					int productId = cursor.getColumnIndex("product_id");
					int goodsName = cursor.getColumnIndex("good_name");
					int goodsDescription = cursor.getColumnIndex("good_discription");
					int goodsImageUrl = cursor.getColumnIndex("good_pic");
					int goodsPrice = cursor.getColumnIndex("good_price");
					int goodsOriginalPrice = cursor.getColumnIndex("good_mrkprice");
					int goodsDiscount = cursor.getColumnIndex("good_rebate");
					
					UserGoodsBean goodsBean = new UserGoodsBean();
					// Every column is read as a string, prices and rebate included, and stored on
					// the bean as text.
					goodsBean.setProduct_id(cursor.getString(productId));
					goodsBean.setGoodsImage(cursor.getString(goodsImageUrl));
					goodsBean.setGoodsName(cursor.getString(goodsName));
					goodsBean.setGoodsDes(cursor.getString(goodsDescription));
					goodsBean.setGoodsIscount(cursor.getString(goodsDiscount));
					goodsBean.setGoodsPrice(cursor.getString(goodsPrice));
					goodsBean.setGoodsOriginalPrice(cursor.getString(goodsOriginalPrice));
					
					historyList.add(goodsBean);
					
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void initViews() {
		
	}

	@Override
	public void response(ResponseData responseData) {
		
	}
	
	/**
	 * Installs a one-page adapter that inflates the history item layout. itemView holds the last
	 * inflated view, and destroyItem removes that view rather than the object passed in.
	 */
	private void setupPager() {
		PagerAdapter adapter = new PagerAdapter() {
			
			private LinearLayout itemView;
			
			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}
			
			@Override
			public int getCount() {
				return 1;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				itemView = (LinearLayout) View.inflate(GoodsBrowsingHistoryAct.this, R.layout.goods_browsing_history_item, null);
				container.addView(itemView);
				return itemView;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				if(itemView != null) {
					container.removeView(itemView);
				}
			}
		};
		
		historyPager.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_history_close:
		case R.id.ll_back:
			// The Handler is created on the UI thread, so finish runs there after 300 ms, giving
			// the out-animation started below time to play; overridePendingTransition follows
			// finish so the fade replaces the default exit transition.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
					overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
				}
			}, 300);
			historyContent.startAnimation(outAnimation);
			break;

		default:
			break;
		}
	}

}
