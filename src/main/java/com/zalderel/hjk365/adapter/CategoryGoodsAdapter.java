/*
 * Binds a list of GoodsBean items to category rows for an AdapterView. setGoods copies the items
 * into an internal list that getCount, getItem and getView read, and getView reuses recycled rows
 * through a CategoryViewHolder kept as the row's tag.
 */
package com.zalderel.hjk365.adapter;

import android.content.Context;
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

/** 
 * 商品分类商品列表适配器
 */
public class CategoryGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsBean> goods = new ArrayList<GoodsBean>();
	
	public CategoryGoodsAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the caller's items rather than keeping the caller's list, and a null argument makes
	 * addAll throw. It does not call notifyDataSetChanged, so a list already showing this adapter
	 * redraws only after the caller does.
	 */
	public void setGoods(List<GoodsBean> goods){
		this.goods.clear();
		this.goods.addAll(goods);
	}
	@Override
	public int getCount() {
		return goods == null ?0:goods.size();
	}
	
	public GoodsBean getGoodsAt(int position){
		return goods.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a product when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryViewHolder holder = null;
		// A new row is inflated and its children looked up once. Recycled rows reuse the holder
		// from their tag, so every field below is rebound on each call, or the row would show a
		// previous item's data.
		if(convertView == null){
			holder = new CategoryViewHolder();
			convertView = View.inflate(context,R.layout.home_category_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_category_goods_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_category_goods_name);
			holder.description = (TextView) convertView.findViewById(R.id.tv_category_goods_des);
			holder.price = (TextView) convertView.findViewById(R.id.tv_category_price);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.tv_category_original_price);
			holder.discount = (TextView) convertView.findViewById(R.id.tv_category_iscount);
			convertView.setTag(holder);
		}else{
			holder = (CategoryViewHolder) convertView.getTag();
		}
		GoodsBean g = getGoodsAt(position);
		ImageLoader.getInstance().displayImage(g.getApp_special_pic(), 
				holder.image, ImageOptions.withDefaultImage(R.drawable.default_image_140),
				FadeInImageListener.INSTANCE);
		holder.name.setText(g.getGoods_name());
		holder.description.setText(g.getAny_desc());
		holder.price.setText(g.getPrice());
		// Only the original price gets the rmb string in front; the current price above is shown
		// exactly as the bean returns it.
		holder.originalPrice.setText(context.getString(R.string.rmb) + g.getMktprice());
		holder.discount.setText(g.getDiscount_rate());
		return convertView;
	}

	class CategoryViewHolder{
		ImageView image;
		TextView name;
		TextView description;
		TextView price;
		TextView originalPrice;
		TextView discount;
	}
}
