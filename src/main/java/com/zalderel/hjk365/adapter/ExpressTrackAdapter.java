/*
 * Binds a list of parcel tracking entries to rows that show each entry's time and status text.
 * Rows alternate their background and side-line colors by position. The first row is drawn as the
 * newest entry, with a red time and a visible latest label, while every other row gets grey text
 * and hides the label. Rows are recycled through a holder kept in the view tag.
 */
package com.zalderel.hjk365.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.bean.ExpInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看快递adapter
 */
public class ExpressTrackAdapter extends BaseAdapter {

	private Activity activity;

	// 物流信息bean list
	private List<ExpInfoBean> tracks = new ArrayList<ExpInfoBean>();

	public ExpressTrackAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Replaces the entries with a copy of the given list; no notify call is made here.
	 */
	public void setTracks(List<ExpInfoBean> tracks) {
		this.tracks.clear();
		this.tracks.addAll(tracks);
	}

	@Override
	public int getCount() {
		return tracks.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, because getView reads the tracks list directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExpInfoBean expInfoBean = tracks.get(position);
		ExpressViewHolder holder = null;
		// 复用convertView
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_activity_order_track, parent, false);
			holder = new ExpressViewHolder();
			holder.trackLayout = (LinearLayout) convertView
					.findViewById(R.id.bg_order_track);
			holder.lineView = convertView.findViewById(R.id.v_item_order_track);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time_order_track);
			holder.latestView = (TextView) convertView
					.findViewById(R.id.tv_latest_order_track);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.tv_content_order_track);
			convertView.setTag(holder);
		}
		holder = (ExpressViewHolder) convertView.getTag();

		// 第奇数条背景为R.color.c_f8f8f8，第偶数条为白色
		if ((position + 1) % 2 == 1) {
			// For position 0, (0+1)%2 is 1, so the first, third and fifth rows get the light grey
			// background and the ffbb33 line. Position 1 gives 0 and takes the white branch.
			// Between them, the two branches cover every non-negative position.
			holder.trackLayout.setBackgroundColor(activity.getResources()
					.getColor(R.color.c_f8f8f8));
			holder.lineView.setBackgroundColor(activity.getResources()
					.getColor(R.color.c_ffbb33));
		} else if ((position + 1) % 2 == 0) {
			holder.trackLayout.setBackgroundColor(Color.WHITE);
			holder.lineView.setBackgroundColor(activity.getResources()
					.getColor(R.color.c_38b48b));
		}

		// Only position 0 gets the red time and the visible label. Both branches set the color and
		// the visibility, so a recycled row never keeps the other row's state.
		if (position == 0) {
			holder.timeView.setTextColor(activity.getResources().getColor(
					R.color.c_ec5043));
			holder.latestView.setVisibility(View.VISIBLE);
		} else {
			holder.timeView.setTextColor(activity.getResources().getColor(
					R.color.c_999999));
			holder.latestView.setVisibility(View.GONE);
		}

		holder.timeView.setText(expInfoBean.getYmd());
		holder.contentView.setText(expInfoBean.getStatus_desc());

		return convertView;
	}

	class ExpressViewHolder {
		public LinearLayout trackLayout;
		public View lineView;
		public TextView timeView;
		public TextView latestView;
		public TextView contentView;
	}
}
