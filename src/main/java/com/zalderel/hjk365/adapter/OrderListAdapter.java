/*
 * Shows orders as rows with the creation time, total amount, status text and up to four goods
 * thumbnails. getView binds each recycled row and stores the order id in the tags of the goods
 * area and the tracking button. Their click listeners read that tag back and open OrderDetailsAct
 * or OrderTractAct, passing the id as the orderId extra. bindGoods sizes and loads the thumbnails
 * and shows the goods name only for single-item orders.
 */
package com.zalderel.hjk365.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.OrderDetailsAct;
import com.zalderel.hjk365.activity.OrderTractAct;
import com.zalderel.hjk365.bean.OrderBean;
import com.zalderel.hjk365.bean.UserGoodsBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单列表adapter
 */
public class OrderListAdapter extends BaseAdapter {

	private Context context;
	private List<OrderBean> orders;
	private int goodsImageSize;


	public OrderListAdapter(Context context) {
		super();
		this.context = context;
		this.orders = new ArrayList<OrderBean>();
		// The context is cast to Activity, so the adapter has to be built with an Activity. Four
		// thumbnails share the screen width minus dpToPx(context, 75.0f) minus 25 px. For a 1080
		// px screen with 225 px from dpToPx, that gives (1080 - 225 - 25) / 4 = 207 px each.
		this.goodsImageSize = (CommonUtils.getScreenWidth((Activity)context) - CommonUtils.dpToPx(context, 75.0f) - 25) / 4;
	}


	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}
	
	/**
	 * Copies the new orders into the adapter's own list and redraws at once.
	 */
	public void setOrders(List<OrderBean> newList) {
		this.orders.clear();
		this.orders.addAll(newList);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	public OrderBean getOrder(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderBean orderBean = getOrder(position);
		OrderViewHolder holder;
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = View.inflate(context, R.layout.order_list_item, null);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_order_date);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_order_amount);
			holder.typeView = (TextView) convertView.findViewById(R.id.tv_order_type);
			holder.goodsLayout = (LinearLayout) convertView.findViewById(R.id.ll_order_goods);
			holder.trackingButton = (TextView) convertView.findViewById(R.id.bt_order_tracking);
			holder.goodsNameView = (TextView) convertView.findViewById(R.id.tv_goods_name);
			// Keyed 0 to 3 so that bindGoods can walk the four thumbnail views by index.
			holder.goodsImages.put(0, convertView.findViewById(R.id.iv_confirm_order_goods1));
			holder.goodsImages.put(1, convertView.findViewById(R.id.iv_confirm_order_goods2));
			holder.goodsImages.put(2, convertView.findViewById(R.id.iv_confirm_order_goods3));
			holder.goodsImages.put(3, convertView.findViewById(R.id.iv_confirm_order_goods4));
			convertView.setTag(holder);
		}
		holder = (OrderViewHolder) convertView.getTag();
		bindGoods(orderBean.getGoodsList(), holder);
		holder.dateView.setText(orderBean.getCreatetime());
		// The tags are rewritten on each bind so a recycled row opens the order it now shows. The
		// listeners call toString on the tag, so the order id has to be non-null or the tap
		// throws.
		holder.goodsLayout.setTag(orderBean.getOrder_id());
		holder.trackingButton.setTag(orderBean.getOrder_id());
		holder.amountView.setText("￥" + orderBean.getTotal_amount());
		holder.typeView.setText(orderBean.getStatus());
		// 物流跟踪
		holder.trackingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView bt = (TextView) v;
				Intent intent = new Intent(context, OrderTractAct.class);
				intent.putExtra("orderId", bt.getTag().toString());
				context.startActivity(intent);
			}
		});
		
		holder.goodsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout ll = (LinearLayout) v;
				Intent intent = new Intent(context, OrderDetailsAct.class);
				intent.putExtra("orderId", ll.getTag().toString());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	class OrderViewHolder {
		TextView dateView;
		TextView amountView;
		TextView typeView;
		LinearLayout goodsLayout;
		TextView trackingButton;
		TextView goodsNameView;
		HashMap<Integer, View> goodsImages = new HashMap<Integer, View>();
	}

	/**
	 * 填充订单内的商品
	 */
	public void bindGoods(List<UserGoodsBean> goodsList, OrderViewHolder holder) {
		// goodsList has to be non-null. When it is empty, no view in the row is changed.
		int size = goodsList.size();
		if(size > 0) {
			if(size == 1) {
				holder.goodsNameView.setVisibility(View.VISIBLE);
			} else {
				holder.goodsNameView.setVisibility(View.GONE);
			}
			// Always walks four slots. Slot i shows goods i when that item exists and is hidden
			// otherwise, so an order with 6 goods shows the first 4 and one with 2 hides slots 2
			// and 3.
			for(int i = 0; i < 4; i++) {
				ImageView imageView = (ImageView) holder.goodsImages.get(i);
				if(i < size) {
					UserGoodsBean goods = goodsList.get(i);
					if(size == 1){
						holder.goodsNameView.setText(goods.getName());
					}
					String imgUrl = goods.getUrl() == null ? "" : goods.getUrl();
					// 动态设定ImageView的宽高
					imageView.setVisibility(View.VISIBLE);
					// Reuses the inflated layout params and overrides only the width and height,
					// using the size computed in the constructor. A null URL has already been
					// turned into an empty string.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					params.width = goodsImageSize;
					params.height = goodsImageSize;
					imageView.setLayoutParams(params);
					// 加载图片
					ImageLoader.getInstance().displayImage(imgUrl, imageView, ImageOptions.withDefaultImage(R.drawable.default_image_140), FadeInImageListener.INSTANCE);
				} else {
					imageView.setVisibility(View.GONE);
				}
			}
		}
	}

}
