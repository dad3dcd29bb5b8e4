/*
 * Backs the favourites list, where each UserCollectBean row shows goods details plus a close
 * button and an overlay layer. A list of selected positions decides which rows show the layer;
 * selectAll and clearSelection change it and redraw. The adapter is the click listener for the
 * close button and layer of every row, and both forward the row's product id to the owning
 * UserCollectAct through selectForCancel.
 */
package com.zalderel.hjk365.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.UserCollectAct;
import com.zalderel.hjk365.bean.UserCollectBean;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserCollectAdapter extends BaseAdapter implements View.OnClickListener {

	private UserCollectAct		activity;
	private List<UserCollectBean>	collects	= new ArrayList<UserCollectBean>();
	/**
	 * Holds row indices, not beans, so selection follows positions; setCollects leaves it as it
	 * was.
	 */
	private List<Integer>		selectedPositions	= new ArrayList<Integer>();

	public UserCollectAdapter(UserCollectAct activity) {
		this.activity = activity;
	}

	/**
	 * Copies the beans into the owned list without notifying observers.
	 */
	public void setCollects(List<UserCollectBean> collects) {
		this.collects.clear();
		this.collects.addAll(collects);
	}

	public void selectAll() {
		this.selectedPositions.clear();
		// With three favourites the selection becomes [0, 1, 2].
		for (int i = 0; i < collects.size(); i++) {
			this.selectedPositions.add(i);
		}
		notifyDataSetChanged();
	}

	public void clearSelection() {
		this.selectedPositions.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return collects == null ? 0 : collects.size();
	}
	public UserCollectBean getCollectAt(int position) {
		return collects.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCollectAt(position);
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
			convertView = View.inflate(activity, R.layout.user_collect_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_user_collect_goods_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_collect_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_collect_price);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.tv_collect_original_price);
			holder.discount = (TextView) convertView.findViewById(R.id.tv_collect_iscount);
			holder.closeButton = (ImageButton) convertView.findViewById(R.id.iv_user_collect_close);
			holder.layer = (LinearLayout) convertView.findViewById(R.id.ll_user_collect_layer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserCollectBean bean = getCollectAt(position);
		ImageLoader.getInstance().displayImage(bean.getS_url(), holder.image, ImageOptions.withDefaultImage(R.drawable.default_image_140), FadeInImageListener.INSTANCE);
		holder.name.setText(bean.getGoods_name());
		holder.name.setTag(bean.getProduct_id());
		holder.price.setText(bean.getGoods_price());
		holder.originalPrice.setText("￥" + bean.getMktprice());
		holder.discount.setText(bean.getDiscount());
		
		// contains compares the boxed position by value; both branches set visibility because a
		// recycled row may still show the previous item's state.
		if (this.selectedPositions.contains(position)) {
			holder.layer.setVisibility(View.VISIBLE);
		}else {
			holder.layer.setVisibility(View.GONE);
		}

		// A new tag on each bind records this row's bean and position, so a recycled row's buttons
		// point at the item it shows now.
		ItemTag tag = new ItemTag();
		tag.bean = bean;
		tag.position = position;

		holder.closeButton.requestFocus();
		// One listener, the adapter itself, serves every row; onClick tells rows apart only
		// through the view's tag.
		holder.closeButton.setOnClickListener(this);
		holder.closeButton.setTag(tag);
		holder.layer.setOnClickListener(this);
		holder.layer.setTag(tag);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		ItemTag tag = (ItemTag) v.getTag();
		// The layer and the close button lead to the same action; clicks from any other view are
		// ignored.
		switch (v.getId()) {
			case R.id.ll_user_collect_layer:
			case R.id.iv_user_collect_close:
				// A tag without a bean does nothing.
				if (tag.bean != null) {
					this.activity.selectForCancel(tag.bean.getProduct_id());
				}
				break;

			default:
				break;
		}
	}

	class ViewHolder {
		ImageView		image;
		TextView		name;
		TextView		price;
		TextView		originalPrice;
		TextView		discount;
		ImageButton		closeButton;
		LinearLayout	layer;
	}

	class ItemTag {
		public UserCollectBean	bean;
		public Integer			position;
	}
}
