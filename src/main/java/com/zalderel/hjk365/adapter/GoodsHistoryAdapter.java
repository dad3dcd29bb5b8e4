/*
 * Shows the user's viewed goods in a ViewPager, three to a page. The constructor derives one
 * slot's width from the screen width and sizes the pager's height to fit a page. instantiateItem
 * inflates a page, sizes its three slots, fills them from goodsList and stores the page in
 * viewCache so destroyItem can find it again. Tapping a slot reads the product id from the slot's
 * tag and passes it to openGoodsDetail, which opens GoodsDetailsAct and finishes the host
 * activity.
 */
package com.zalderel.hjk365.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.GoodsDetailsAct;
import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.bean.UserGoodsBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DebugLog;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsHistoryAdapter extends PagerAdapter {

	/**
	 * Page position is fed by indices position*3 to position*3+2 of this list.
	 */
	private List<UserGoodsBean> goodsList = new ArrayList<UserGoodsBean>();
	private ViewPager pager;
	private LinearLayout container;
	private Activity activity;
	private String TAG = "GoodsHistoryAdapter";
	/**
	 * itemWidth is the width of one of the three slots and also the side of each square image.
	 */
	private int screenWidth, itemWidth;

	/**
	 * Maps a page position to its inflated layout; entries are added in instantiateItem and
	 * removed in destroyItem.
	 */
	private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	public GoodsHistoryAdapter(Activity activity, ViewPager pager, LinearLayout container) {
		this.activity = activity;
		this.pager = pager;
		this.container = container;
		screenWidth = CommonUtils.getScreenWidth(activity);
		// Subtracts 62dp of spacing and splits the rest in three. For example, a 1080px screen
		// where 62dp is 186px gives (1080 - 186) / 3 = 298px.
		itemWidth = (screenWidth - CommonUtils.dpToPx(activity, 62.0f)) / 3;
		// Must run after itemWidth is set, because the pager height is derived from it.
		adjustPagerHeight();
	}

	/**
	 * Keeps the caller's list itself, not a copy, and does not call notifyDataSetChanged.
	 */
	public void setGoodsList(List<UserGoodsBean> goodsList) {
		this.goodsList = goodsList;
	}

	private void adjustPagerHeight() {
		// 高度 = 文字高度 + 间隙 + 图片高度(与宽度相同)
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pager.getLayoutParams();
		// The height covers two text lines measured at 18 and 15 plus 53dp of fixed space. Adding
		// itemWidth accounts for the square image, whose height equals its width.
		int baseHeight = CommonUtils.measureTextHeight(18.0f) + CommonUtils.measureTextHeight(15.0f) + CommonUtils.dpToPx(activity, 53.0f);
		lp.height = baseHeight + itemWidth;
		DebugLog.logError(TAG, itemWidth + "------------" + lp.height);
		pager.setLayoutParams(lp);
	}

	@Override
	public int getCount() {
		DebugLog.logInfo(TAG, "商品历史数据总页数:" + Math.ceil(goodsList.size() / 3.0));
		// Rounds up so a partial last page still counts. 7 goods give ceil(2.33) = 3 pages, and 0
		// goods give 0.
		return (int) Math.ceil(goodsList.size() / 3.0);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself as its key, so comparing identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		View layout = View.inflate(activity, R.layout.goods_browsing_history_item,
				null);
		container.addView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		List<HistoryItemHolder> holders = new ArrayList<HistoryItemHolder>();
		HistoryItemHolder holder = new HistoryItemHolder();
		holder.itemLayout = (LinearLayout) layout.findViewById(R.id.ll_goods_his_item1);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
		lp.width = itemWidth;
		holder.itemLayout.setLayoutParams(lp);
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the slot layout itself, and findViewById on a view whose own id matches
				// returns that view. So icon is v, and its tag is the product id set when the page
				// was filled.
				LinearLayout icon = (LinearLayout) v.findViewById(R.id.ll_goods_his_item1);
				openGoodsDetail(icon.getTag().toString());
			}
		});
		holder.image = (ImageView) layout.findViewById(R.id.iv_goods_his_image1);
		lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
		lp.width = itemWidth;
		lp.height = itemWidth;
		holder.image.setLayoutParams(lp);
		holder.name = (TextView) layout.findViewById(R.id.tv_goods_his_name1);
		holder.price = (TextView) layout.findViewById(R.id.tv_goods_his_money1);
		holders.add(holder);

		holder = new HistoryItemHolder();
		holder.itemLayout = (LinearLayout) layout.findViewById(R.id.ll_goods_his_item2);
		lp = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
		lp.width = itemWidth;
		holder.itemLayout.setLayoutParams(lp);
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinearLayout icon = (LinearLayout) v.findViewById(R.id.ll_goods_his_item2);
				openGoodsDetail(icon.getTag().toString());
			}
		});
		holder.image = (ImageView) layout.findViewById(R.id.iv_goods_his_image2);
		lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
		lp.width = itemWidth;
		lp.height = itemWidth;
		holder.image.setLayoutParams(lp);
		holder.name = (TextView) layout.findViewById(R.id.tv_goods_his_name2);
		holder.price = (TextView) layout.findViewById(R.id.tv_goods_his_money2);
		holders.add(holder);

		holder = new HistoryItemHolder();
		holder.itemLayout = (LinearLayout) layout.findViewById(R.id.ll_goods_his_item3);
		lp = (LinearLayout.LayoutParams) holder.itemLayout.getLayoutParams();
		lp.width = itemWidth;
		holder.itemLayout.setLayoutParams(lp);
		holder.image = (ImageView) layout.findViewById(R.id.iv_goods_his_image3);
		lp = (LinearLayout.LayoutParams) holder.image.getLayoutParams();
		lp.width = itemWidth;
		lp.height = itemWidth;
		holder.image.setLayoutParams(lp);
		holder.name = (TextView) layout.findViewById(R.id.tv_goods_his_name3);
		holder.price = (TextView) layout.findViewById(R.id.tv_goods_his_money3);
		holders.add(holder);

		// This listener is attached after the third holder is added to holders. holder still
		// refers to that slot here, so the order makes no difference.
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LinearLayout icon = (LinearLayout) v.findViewById(R.id.ll_goods_his_item3);
				openGoodsDetail(icon.getTag().toString());
				
			}
		});
		
		viewCache.put(position, layout);

		int itemCount = 3;
		// Only the last page can be partial. With 7 goods, page 2 gets 7 % 3 = 1 item, at index 6.
		// A remainder of 0 keeps all three.
		if (position == getCount() - 1) {
			if (goodsList.size() % 3 != 0) {
				itemCount = goodsList.size() % 3;
			}
		}
		// Slots past itemCount are not touched, so they keep the layout's default visibility and
		// content.
		for (int i = 0; i < itemCount; i++) {
			UserGoodsBean goods = goodsList.get(position * 3 + i);
			HistoryItemHolder itemholder = holders.get(i);
			itemholder.itemLayout.setVisibility(View.VISIBLE);
			// The click listeners read this tag later to open the detail screen.
			itemholder.itemLayout.setTag(goods.getProduct_id());
			ImageLoader.getInstance().displayImage(goods.getGoodsImage(),
					itemholder.image,
					ImageOptions.withDefaultImage(R.drawable.default_image_140),
					FadeInImageListener.INSTANCE);
			itemholder.name.setText(goods.getGoodsName());
			itemholder.price.setText("￥" + goods.getGoodsPrice());
		}
		return layout;
	}
	
	
	private void openGoodsDetail(String id) {
		container.setBackgroundColor(activity.getResources().getColor(R.color.a_bg));
		// If MyApplication reports a GoodsDetailsAct already alive, that one is finished before a
		// new one starts, so only the new detail screen remains.
		if (MyApplication.findActivity(GoodsDetailsAct.class.getName()) != null)
			MyApplication.findActivity(GoodsDetailsAct.class.getName()).finish();
        Intent it = new Intent();
        it.setClass(activity, GoodsDetailsAct.class);
        it.putExtra("productId", id);
        activity.startActivity(it);
        // The host activity is closed as well, so going back does not return to it.
        activity.finish();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Looks the page up by position in viewCache instead of using object; both refer to the
		// same layout.
		View layout = viewCache.get(position);
		container.removeView(layout);
		int[] resIds = { R.id.iv_goods_his_image1, R.id.iv_goods_his_image2, R.id.iv_goods_his_image3 };
		for (int id : resIds) {
			ImageView image = (ImageView) layout.findViewById(id);
			// The drawing cache is switched on only to fetch a bitmap for each image and then
			// switched off again. Any bitmap obtained is recycled.
			image.setDrawingCacheEnabled(true);
			Bitmap bitmap = image.getDrawingCache();
			image.setDrawingCacheEnabled(false);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		// Removing the entry lets a later instantiateItem for the same position store a fresh
		// layout.
		viewCache.remove(position);
		System.gc();
	}

	/* inner class */
	class HistoryItemHolder {
		LinearLayout itemLayout;
		ImageView image;
		TextView name;
		TextView price;
	}

}
