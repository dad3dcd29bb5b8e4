/*
 * Binds GoodsBean items to promotion rows for an AdapterView. setGoods copies the items into an
 * internal list read by getCount, getItem and getView. getView reuses rows through a
 * PromoViewHolder tag, sizes the image to the screen width at a 686:300 ratio, and shows the
 * description with commas turned into spaces.
 */
package com.zalderel.hjk365.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销商品列表的适配器
 *
 */
public class PromoGoodsAdapter extends BaseAdapter{

	private Activity activity;
	private List<GoodsBean> goods = new ArrayList<GoodsBean>();
	
	
	public PromoGoodsAdapter(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Copies the caller's items without calling notifyDataSetChanged, so a visible list redraws
	 * only after the caller does.
	 */
	public void setGoods(List<GoodsBean> goods){
		this.goods.clear();
		this.goods.addAll(goods);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsBean gbc = goods.get(position);
		PromoViewHolder ch;
		if( convertView == null){
			ch = new PromoViewHolder();
			// Inflated with no parent, so the root's layout attributes from the XML are not
			// applied.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_promo_goods_list, null);
			ch.image = (ImageView) convertView.findViewById(R.id.iv_item_top);
			ch.title = (TextView) convertView
					.findViewById(R.id.tv_des_item_top);
			ch.sellingPoint = (TextView) convertView
					.findViewById(R.id.tv_sellinPoint_item_top);
			ch.discount = (TextView) convertView
					.findViewById(R.id.tv_discount_item_top);
			ch.price = (TextView) convertView
					.findViewById(R.id.tv_ugoPrice_item_top);
			ch.originalPrice = (TextView) convertView
					.findViewById(R.id.tv_original_price_item_top);
			convertView.setTag(ch);
		}
		// Read on every call; new rows got their tag just above.
		ch = (PromoViewHolder) convertView.getTag();

		// 设置宽高
		int imageWidth = CommonUtils.getScreenWidth(activity)
				- CommonUtils.dpToPx(activity, 16.0f);
		// Uses the same ratio as the default image. For example, a 720px width gives 720 / 686 *
		// 300 = 314.9, truncated to 314px.
		int imageHeight = (int) (imageWidth / 686.0 * 300.0);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				imageWidth, imageHeight);
		ch.image.setLayoutParams(layoutParam);

		// 图片地址以及设置
		ImageLoader.getInstance()
				.displayImage(gbc.getApp_special_pic(), ch.image,
						ImageOptions.withDefaultImage(R.drawable.default_image_686x300),
						FadeInImageListener.INSTANCE);

		// 大标题：商品名称
		ch.title.setText(gbc.getGoods_name());
		// 保存商品ID到tag中，为了点击可以获取
		ch.title.setTag(gbc.getProduct_id());
		// 小标题：商品描述
		String desc = gbc.getAny_desc();
		// replaceAll takes a regex, but a comma has no special meaning in one, so "a,b,c" becomes
		// "a b c".
		String pointTwo = desc.replaceAll(",", " ");
		ch.sellingPoint.setText(pointTwo);

		// 商品现价
		ch.price.setText("￥" + gbc.getPrice());
		
		//商品原价
		ch.originalPrice.setText("￥" + gbc.getMktprice());

		// 商品折扣
		ch.discount.setText(gbc.getDiscount_rate());
				
		
		return convertView;
	}
	
	class PromoViewHolder{
		public ImageView image;
		public TextView title;
		public TextView sellingPoint;
		public TextView discount;
		public TextView price;
		public TextView originalPrice;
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
		// The id is the position, so it does not follow a product across setGoods.
		return position;
	}

}
