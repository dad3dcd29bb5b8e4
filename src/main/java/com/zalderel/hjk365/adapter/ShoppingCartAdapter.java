/*
 * Binds shopping cart lines to rows and switches their layout between normal mode, where mode is
 * "0", and edit mode for any other value. In normal mode a line's checkbox updates isChecked,
 * redraws the list and posts a message to ShoppingCarAct's handler; in edit mode it only updates
 * isCheckedEdit. Each row also has minus and plus buttons that change the line's quantity in place
 * between 1 and 99. getView re-derives every view state from the bean because rows are recycled.
 */
package com.zalderel.hjk365.adapter;

import android.app.Activity;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.ShoppingCarAct;
import com.zalderel.hjk365.bean.ShoppingCarBean;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ShoppingCartAdapter extends BaseAdapter {
	private ArrayList<ShoppingCarBean> carts;
	private String mode;
	private Activity activity;

	public ShoppingCartAdapter(Activity activity,
			ArrayList<ShoppingCarBean> carts, String mode) {
		super();
		this.activity = activity;
		// The caller's list is stored rather than copied, so updateCars clears and refills that
		// same list.
		this.carts = carts;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return carts.size();
	}

	@Override
	public Object getItem(int i) {
		return carts.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Redraws the whole list so every row is rebound for the new mode.
	 */
	public void setMode(String mode) {
		this.mode = mode;
		this.notifyDataSetChanged();
	}

	/**
	 * 刷新购物车
	 */
	public void updateCars(ArrayList<ShoppingCarBean> cars, String mode) {
		carts.clear();
		carts.addAll(cars);
		this.setMode(mode);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CartViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_shopping_car_item, parent, false);
			holder = new CartViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.iv_shopping_cart_checked);
			holder.photoView = (ImageView) convertView.findViewById(R.id.iv_shopping_cart_product);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_shopping_cart_product_name);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_shopping_cart_size);
			holder.colorView = (TextView) convertView.findViewById(R.id.tv_shopping_cart_color);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_shopping_cart_price);
			holder.quantityLayout = (LinearLayout) convertView.findViewById(R.id.ll_shopping_cart_gesl);
			holder.subtotalLayout = (LinearLayout) convertView.findViewById(R.id.ll_shopping_cart_xj);
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.ll_cart_bottom);
			holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.rlItem);
			holder.stateView = (TextView) convertView.findViewById(R.id.tvState);
			holder.minusButton = (ImageView) convertView.findViewById(R.id.iv_minus_goods);
			holder.plusButton = (ImageView) convertView.findViewById(R.id.iv_add_goods);
			holder.quantityView = (TextView) convertView.findViewById(R.id.tv_goods_number);
			convertView.setTag(holder);
		}

		// The listeners are created on every bind and capture this cart and this holder, so a
		// recycled row edits the line it now shows.
		final ShoppingCarBean cart = (ShoppingCarBean) getItem(position);
		holder = (CartViewHolder) convertView.getTag();
		final CartViewHolder finalHolder = holder;
		// 数量减少按钮监听事件
		holder.minusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取到TextView里面的数值
				String id = finalHolder.quantityView.getText().toString();
				// The new value comes from the displayed text, not from the bean. With "2" shown,
				// a tap gives 1, disables this button and swaps in the hidden minus icon. The
				// bean's quantity is stored as a string, and nothing here recomputes the subtotal
				// or notifies the list.
				int num = Integer.parseInt(id) - 1;
				if (num == 1) {
					v.setEnabled(false);
				}
				cart.setQuantity(num + "");
				finalHolder.quantityView.setText(num + "");
				// 如果数量减少成功之后够加按钮必定不是禁用状态
				finalHolder.plusButton.setEnabled(true);

				if (1 == num) {
					finalHolder.minusButton.setImageResource(R.drawable.icon_minus_hid);
				}

				// Stepping down to 98 means plus was at its limit, so its normal icon is restored.
				if (98 == num) {
					finalHolder.plusButton.setImageResource(R.drawable.icon_add);
				}

			}
		});
		// 数量增加按钮监听事件
		holder.plusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 获取到TextView里面的数值
				String id = finalHolder.quantityView.getText().toString();
				// 加一操作
				int num = Integer.parseInt(id) + 1;
				// 99 is the upper bound: reaching it disables plus and shows its hidden icon,
				// while reaching 2 from 1 restores the minus icon.
				if (num == 99) {
					v.setEnabled(false);
				}
				cart.setQuantity(num + "");
				finalHolder.quantityView.setText(num + "");
				// 减少按钮一定不是禁用状态
				finalHolder.minusButton.setEnabled(true);
				if(99 == num) {
					finalHolder.plusButton.setImageResource(R.drawable.icon_add_hid);
				}
				if(2 == num) {
					finalHolder.minusButton.setImageResource(R.drawable.icon_minus);
				}
			}
		});
		// 点击checkbox的监听
		holder.checkBox.setChecked(cart.isChecked());
		holder.checkBox.setTag(cart);
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShoppingCarBean selectCart = null;
				boolean isChecked = ((CheckBox) v).isChecked();
				// 获取到绑定的对象
				selectCart = (ShoppingCarBean) v.getTag();
				// Only normal mode informs the activity. The message's what is 2 when checked and
				// 1 when unchecked, and obj is the cart. The activity has to be a ShoppingCarAct
				// for the cast to succeed.
				if (mode.equals("0")) {
					selectCart.setChecked(isChecked);

					// Calling setMode with the unchanged mode only triggers notifyDataSetChanged,
					// so every row rebinds.
					setMode(mode);
					// 通知购物车页面选中状态变化
					Message msg = new Message();
					if (isChecked) {
						msg.what = 2;
					} else {
						msg.what = 1;
					}
					msg.obj = selectCart;
					((ShoppingCarAct) activity).handler.sendMessage(msg);
				} else {
					// Edit mode keeps a separate selection flag and does not redraw.
					selectCart.setCheckedEdit(isChecked);
				}

			}

		});
		// checkBox事件处理
		if (mode.equals("0")) {// 非编辑模式
			holder.checkBox.setChecked(cart.isChecked());
			holder.bottomLayout.setVisibility(View.GONE);
			// Status "1" marks an available line, drawn on a white row. A gift in that state is
			// shown checked and locked, with the gift label in place of the quantity and subtotal.
			if (cart.getStatus().equals("1")) {
				holder.rowLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
				if (cart.isGift()) {
					holder.checkBox.setChecked(true);
					holder.checkBox.setEnabled(false);
					holder.stateView.setVisibility(View.VISIBLE);
					holder.quantityLayout.setVisibility(View.GONE);
					holder.subtotalLayout.setVisibility(View.GONE);
					holder.stateView.setText("赠品");
				} else {
					holder.checkBox.setEnabled(true);
					holder.quantityLayout.setVisibility(View.VISIBLE);
					holder.subtotalLayout.setVisibility(View.VISIBLE);
					holder.stateView.setVisibility(View.GONE);
				}
			} else {
				// Any other status locks the box unchecked, greys the row and shows the status
				// description.
				holder.checkBox.setChecked(false);
				holder.checkBox.setEnabled(false);
				holder.stateView.setText(cart.getStatusDesc());
				holder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.c_f5f5f5));
				holder.stateView.setVisibility(View.VISIBLE);
				holder.quantityLayout.setVisibility(View.GONE);
				holder.subtotalLayout.setVisibility(View.GONE);
			}
		} else {// 编辑
			holder.checkBox.setChecked(cart.isCheckedEdit());
			// Edit mode always hides the quantity and subtotal. The bottom area appears only for
			// available non-gift lines, and gifts are shown unchecked and locked.
			holder.quantityLayout.setVisibility(View.GONE);
			holder.subtotalLayout.setVisibility(View.GONE);
			if (cart.getStatus().equals("1")) {
				holder.rowLayout.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
				if (cart.isGift()) {
					holder.checkBox.setChecked(false);
					holder.checkBox.setEnabled(false);
					holder.stateView.setVisibility(View.VISIBLE);
					holder.bottomLayout.setVisibility(View.GONE);
					holder.stateView.setText("赠品");
				} else {
					holder.bottomLayout.setVisibility(View.VISIBLE);
					holder.checkBox.setEnabled(true);
					holder.stateView.setVisibility(View.GONE);
				}
			} else {
				// Unavailable items stay selectable in edit mode.
				holder.checkBox.setEnabled(true);
				holder.stateView.setText(cart.getStatusDesc());
				holder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.c_e3e3e3));
				holder.stateView.setVisibility(View.VISIBLE);
			}
		}

		ImageLoader.getInstance().displayImage(cart.getL_url(), holder.photoView, ImageOptions.withDefaultImage(R.drawable.default_image_140), FadeInImageListener.INSTANCE);
		holder.nameView.setText(cart.getName());
		// sizeView receives the quantity, colorView the price and priceView the value of getXj.
		holder.sizeView.setText(cart.getQuantity());
		holder.colorView.setText(cart.getPrice());
		holder.priceView.setText(cart.getXj());
		holder.checkBox.setTag(cart);
		// 数量为1的时候减少按钮设置成禁用状态, 99的时候增加按钮禁用
		// Both buttons and their icons are set on every bind because they may come from a recycled
		// row that was at a bound.
		boolean atMin = cart.getQuantity().equals("1"), atMax = cart.getQuantity().equals("99");
		holder.minusButton.setEnabled(!atMin);
		holder.minusButton.setImageResource(atMin ? R.drawable.icon_minus_hid : R.drawable.icon_minus);
		holder.plusButton.setEnabled(!atMax);
		holder.plusButton.setImageResource(atMax ? R.drawable.icon_add_hid : R.drawable.icon_add);
		holder.quantityView.setText(cart.getQuantity());
		return convertView;
	}

	class CartViewHolder {
		public CheckBox checkBox;
		public ImageView photoView;
		public TextView nameView;
		public TextView sizeView;
		public TextView priceView;
		public TextView colorView;
		public LinearLayout quantityLayout;
		public LinearLayout subtotalLayout;
		public LinearLayout bottomLayout;
		public RelativeLayout rowLayout;
		public TextView stateView;
		public ImageView minusButton;
		public ImageView plusButton;
		public TextView quantityView;
	}

}
