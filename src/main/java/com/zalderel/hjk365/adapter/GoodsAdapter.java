/*
 * Backs a list of goods rows, each showing an image, name, selling-point text, price, market price
 * and discount taken from a GoodsBean. setGoods copies the given beans into the adapter's own
 * list, and getView binds the bean at a position into a new or recycled row through a ViewHolder
 * kept in the row's tag.
 */
package com.zalderel.hjk365.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Owned list; the caller's list is copied in, never kept, so later changes to it do not reach
	 * the adapter.
	 */
	private List<GoodsBean> goods = new ArrayList<GoodsBean>();

	public GoodsAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Replaces the contents but does not notify observers, so the list shows the new rows only
	 * once a refresh is triggered elsewhere.
	 */
	public void setGoods(List<GoodsBean> goods) {
		this.goods.clear();
		this.goods.addAll(goods);
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		return goods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GoodsBean bean = goods.get(position);

		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the row to it.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_today_hotest, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_item_group);
			holder.name = (TextView) convertView.findViewById(R.id.tv_desc_item_t_h);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_sellinPoint_item_t_h);
			holder.discount = (TextView) convertView.findViewById(R.id.tv_discount_item_top);
			holder.price = (TextView) convertView.findViewById(R.id.tv_ugo_price_group);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.tv_original_price_item_top);
			convertView.setTag(holder);
		}

		// Read back from the tag on both paths, so a fresh row and a recycled one are bound the
		// same way.
		holder = (ViewHolder) convertView.getTag();
		ImageLoader.getInstance().displayImage(bean.getApp_special_pic(), holder.image, ImageOptions.withDefaultImage(R.drawable.default_image_200), FadeInImageListener.INSTANCE);
		holder.name.setText(bean.getGoods_name());
		// The name view carries the product id as its tag, so the row's product can be looked up
		// from the view.
		holder.name.setTag(bean.getProduct_id());
		// Commas become spaces, so "a,b" shows as "a b".
		String desc = bean.getAny_desc().replaceAll(",", " ");
		holder.desc.setText(desc);
		holder.price.setText(bean.getPrice());
		// Only the market price gets the yuan sign; the price is shown exactly as the bean holds
		// it.
		holder.originalPrice.setText("￥" + bean.getMktprice());
		holder.discount.setText(bean.getDiscount_rate());

		return convertView;
	}

	class ViewHolder {
		public ImageView image;
		public TextView	name;
		public TextView	desc;
		public TextView	price;
		public TextView	originalPrice;
		public TextView	discount;
	}
}
