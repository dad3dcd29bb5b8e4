/*
 * Backs a browsing-history list of UserGoodsBean rows showing image, name, price, market price and
 * discount. setGoods swaps in the caller's list and notifies observers, and getView fills a new or
 * recycled row through a ViewHolder stored in the row's tag.
 */
package com.zalderel.hjk365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.bean.UserGoodsBean;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private Context					context;
	private List<UserGoodsBean>		goods;

	public void setGoods(List<UserGoodsBean> goods) {
		// The list is kept by reference, not copied, so later changes to the caller's list appear
		// here on the next redraw.
		this.goods = goods;
		notifyDataSetChanged();
	}

	public HistoryAdapter(Context context) {
		this.context = context;
		// The field is still null at this point, so the adapter starts with an empty list and
		// getCount returns 0 before setGoods is called.
		if (this.goods == null) {
			this.goods = new ArrayList<UserGoodsBean>();
		}
	}

	@Override
	public int getCount() {
		// Also returns 0 after setGoods(null), though getGoodsAt would then fail if asked for a
		// row.
		return goods == null ? 0 : goods.size();
	}

	public UserGoodsBean getGoodsAt(int position) {
		return goods.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent view; the ListView attaches the returned row itself.
			convertView = View.inflate(context, R.layout.user_history_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_user_history_goods_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_history_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_history_price);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.tv_history_original_price);
			holder.discount = (TextView) convertView.findViewById(R.id.tv_history_iscount);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its ViewHolder, so the view lookups are skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		UserGoodsBean bean = getGoodsAt(position);
		ImageLoader.getInstance().displayImage(bean.getGoodsImage(), holder.image, ImageOptions.withDefaultImage(R.drawable.default_image_140), FadeInImageListener.INSTANCE);
		holder.name.setText(bean.getGoodsName());
		// The product id rides on the name view as its tag so the row's product can be found from
		// the view.
		holder.name.setTag(bean.getProduct_id());
		holder.price.setText(bean.getGoodsPrice());
		// The market price gets the yuan sign, so "59" shows as "￥59"; the price above is shown as
		// given.
		holder.originalPrice.setText("￥" + bean.getGoodsOriginalPrice());
		holder.discount.setText(bean.getGoodsIscount());

		return convertView;
	}

	class ViewHolder {
		ImageView	image;
		TextView	name;
		TextView	price;
		TextView	originalPrice;
		TextView	discount;
	}

}
