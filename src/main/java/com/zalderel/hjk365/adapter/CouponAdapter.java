/*
 * Binds a list of coupons to rows that show the price, name, short rule, code, validity range and
 * a longer description, each with an expand toggle. getView fills a recycled row from the coupon
 * at its position. It sets the description to six lines when that position is in expandedPositions
 * and to three lines otherwise. A tap on the toggle button reads the holder stored in the button's
 * tag, flips that position through toggleExpanded and calls notifyDataSetChanged so getView
 * redraws the row. Expansion is tracked by list position rather than by coupon.
 */
package com.zalderel.hjk365.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.bean.CouponBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券adapter
 */
public class CouponAdapter extends BaseAdapter implements View.OnClickListener{

	private Activity activity;
	// 保存所有的优惠券bean
	private List<CouponBean> coupons = new ArrayList<CouponBean>();
	// 保存被扩展的item的索引值,用于判定是否扩展item
	private List<Integer> expandedPositions = new ArrayList<Integer>();
	// 保存所有item的扩展状态(扩展true, 收起false)
	@SuppressLint("UseSparseArrays")
	private Map<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();

	public CouponAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Replaces the adapter's own list with a copy of the given beans without calling
	 * notifyDataSetChanged. Expanded positions are kept, so if position 2 was expanded it stays
	 * expanded even when a different coupon lands there.
	 */
	public void setCoupons(List<CouponBean> coupBeans) {
		coupons.clear();
		coupons.addAll(coupBeans);
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 优惠券数据
		CouponBean couponBean = coupons.get(position);
		CouponViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_discount, parent, false);
			// 实例化holder并保存所有组件
			holder = new CouponViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title_discount);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_value_discount);
			holder.descView = (TextView) convertView.findViewById(R.id.tv_des_discount);
			holder.numView = (TextView) convertView.findViewById(R.id.tv_num_discount);
			holder.expiryView = (TextView) convertView.findViewById(R.id.tv_expiry_date_discount);
			holder.ruleView = (TextView) convertView.findViewById(R.id.tv_use_rule_discount);
			holder.toggleButton = (ImageButton) convertView.findViewById(R.id.bt_up_down_discount);
			holder.appIcon = (ImageView) convertView.findViewById(R.id.iv_app);
			convertView.setTag(holder);
		}
		holder = (CouponViewHolder) convertView.getTag();
		// Set on every bind because the holder may come from a recycled row. onClick reads this
		// value, so without it a tap would toggle the position the row showed earlier.
		holder.position = position;
		// 显示优惠劵价格
		holder.priceView.setText(couponBean.getCpns_price());
		// 显示优惠劵名称
		holder.titleView.setText(couponBean.getCpns_name());
		// 显示优惠劵简单描述
		holder.descView.setText(couponBean.getCpns_use_rule());
		// 显示优惠劵券号
		holder.numView.setText(couponBean.getMemc_code());
		// 显示优惠劵有效期
		holder.expiryView.setText(couponBean.getFrom_time()+" - "+couponBean.getTo_time());
		// 显示优惠劵详细描述
		holder.ruleView.setText(couponBean.getDescription());
		// 查看优惠券详细描述，设定点击监听
		holder.toggleButton.setOnClickListener(this);
		// The button carries the holder rather than a fixed position, so onClick always sees the
		// position from the latest bind.
		holder.toggleButton.setTag(holder);
		
		// 如果是app下可用的优惠劵
		if("1".equals(couponBean.getApp_only())) {
			// The app-only flag must be exactly the string "1"; any other value, including null,
			// hides the icon.
			holder.appIcon.setVisibility(View.VISIBLE);
		} else {
			holder.appIcon.setVisibility(View.GONE);
		}

		// 根据保存的状态改变textview行数
		if(expandedPositions.contains(position)) {
			holder.ruleView.setLines(6);
			holder.toggleButton.setImageResource(R.drawable.bt_discount_up);
		} else {
			holder.ruleView.setLines(3);
			holder.toggleButton.setImageResource(R.drawable.bt_discount_down);
		}
		
		return convertView;
	}
	
	/**
	 * 切换item展开状态
	 */
	public void toggleExpanded(Integer index) {
		// The first toggle of a position adds it and records true. A second toggle finds the
		// stored true and removes the position, so taps alternate between expanded and collapsed.
		if(!expandedPositions.contains(index)) {
			expandedPositions.add(index);
			expandedStates.put(index, true);
		} else {
			if(expandedStates.get(index)) {
				// index is an Integer, so List.remove(Object) is called and removes that value
				// rather than the element at that index; removing 5 from [2, 5] leaves [2].
				expandedPositions.remove(index);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_up_down_discount:
			CouponViewHolder holder = (CouponViewHolder) v.getTag();
			toggleExpanded(holder.position);
			notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	class CouponViewHolder {
		public TextView priceView;
		public TextView titleView;
		public TextView descView;
		public TextView numView;
		public ImageButton toggleButton;
		/**
		 * The position this holder was last bound to, read back by onClick.
		 */
		public Integer position;
		public TextView ruleView;
		public TextView expiryView;
		public ImageView appIcon;
	}
}
