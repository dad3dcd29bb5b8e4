/*
 * Builds rows for a menu list and keeps one view per position in viewCache instead of using
 * convertView. Each row is inflated once from its MenuBean and returned from the cache after that.
 * resetCachedViews drops the row at position 2 so its coupon badge can be rebuilt.
 */
package com.zalderel.hjk365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.bean.MenuBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页菜单选择列表
 *
 */
public class MenuAdapter extends BaseAdapter {
	private Context context;
	private List<MenuBean> menus;
    private HashMap<Integer, View> viewCache = new HashMap<Integer, View>();

	public MenuAdapter(Context context) {
		this.context = context;
		// menus is always null at this point, so each adapter starts with its own empty list.
		if (menus == null) 
			menus = new ArrayList<MenuBean>();
	}
	
	public void resetCachedViews() {
		// Only row 2, the one with the coupon badge, is rebuilt on the next getView, and every
		// other cached row keeps its old content.
		viewCache.remove(2);
		super.notifyDataSetChanged();
	}
	
	public void setMenus(List<MenuBean> menus) {
		this.menus.clear();
		// The old list is cleared before the reference is replaced, so a list passed in earlier is
		// emptied too. This method does not notify the view.
		this.menus = menus;
	}
	
	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed values. The bean is reached instead through the name
		// TextView's tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A cached row is returned as is, so a row's content is fixed at its first getView unless
        // its cache entry is removed.
        View view = viewCache.get(position);
        if (view == null) {
        	MenuBean bean = menus.get(position);
        	view = View.inflate(context, R.layout.menu_item, null);
        	ImageView image = (ImageView) view.findViewById(R.id.iv_item_icon);
        	ImageView iconNew = (ImageView) view.findViewById(R.id.iv_new);
        	TextView menuItemName = (TextView) view.findViewById(R.id.iv_item_name);
        	menuItemName.setText(bean.getName());
        	image.setImageResource(bean.getIconId());
        	if (position == 2) {
        		// A null count is treated as 0, and a non-numeric string makes parseInt throw. The
        		// badge is only ever made visible here, never hidden.
        		int couponCount = bean.getCouponCount() == null ? 0 : Integer.parseInt(bean.getCouponCount());
        		if (couponCount > 0) 
        			iconNew.setVisibility(View.VISIBLE);
        	}
        	
        	menuItemName.setTag(bean);
        	viewCache.put(position, view);
        }
		return view;
	}

}
