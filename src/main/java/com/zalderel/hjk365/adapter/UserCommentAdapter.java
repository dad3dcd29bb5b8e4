/*
 * Backs the list of purchased goods the user can review, each row showing an image, a name and a
 * comment button. The button's look and state come from the bean's is_comments flag; tapping an
 * enabled button opens PubGoodsCommentAct with the goods, order and product ids, and tapping the
 * row opens GoodsDetailsAct for the product. Both click handlers read the bean from the button's
 * tag, which getView sets again on every bind.
 */
package com.zalderel.hjk365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.GoodsDetailsAct;
import com.zalderel.hjk365.activity.PubGoodsCommentAct;
import com.zalderel.hjk365.bean.UserCommentBean;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserCommentAdapter extends BaseAdapter {

	private Context					context;
	private List<UserCommentBean>	comments	= new ArrayList<UserCommentBean>();

	public UserCommentAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the beans into the owned list and redraws right away.
	 */
	public void setComments(List<UserCommentBean> comments) {
		this.comments.clear();
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	public UserCommentBean getCommentAt(int position) {
		return comments.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getCommentAt(position);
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
			convertView = View.inflate(context, R.layout.user_comment_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_user_comment_goods_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_user_comment_goods_name);
			holder.commentButton = (Button) convertView.findViewById(R.id.btn_user_comment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserCommentBean bean = getCommentAt(position);
		ImageLoader.getInstance().displayImage(bean.getUrl(), holder.image, ImageOptions.withDefaultImage(R.drawable.default_image_140), FadeInImageListener.INSTANCE);

		holder.name.setText(bean.getName());
		// Only the exact string "1" counts as reviewed and gets a gray, disabled button reading
		// "已评论"; any other value gets the normal enabled button.
		if (bean.getIs_comments().equals("1")) {
			holder.commentButton.setText("已评论");
			holder.commentButton.setTextColor(context.getResources().getColor(R.color.c_999999));
			holder.commentButton.setBackgroundResource(R.drawable.bt_comment_gray);
			holder.commentButton.setClickable(false);
			holder.commentButton.setEnabled(false);
		}else {
			// Every attribute set in the reviewed branch is reset here, since a recycled row may
			// come from a reviewed item.
			holder.commentButton.setText(context.getResources().getString(R.string.user_comment));
			holder.commentButton.setTextColor(context.getResources().getColor(R.color.white));
			holder.commentButton.setBackgroundResource(R.drawable.bt_login_selector);
			holder.commentButton.setClickable(true);
			holder.commentButton.setEnabled(true);
		}

		// The listeners below read the bean from this tag, so they act on the item last bound to
		// this row.
		holder.commentButton.setTag(bean);

		holder.commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCommentBean tag = (UserCommentBean) v.getTag();
				// The review screen receives the ids under the keys goods_id, order_id and
				// product_id.
				Intent intent = new Intent(context, PubGoodsCommentAct.class);
				intent.putExtra("goods_id", tag.getGoods_id());// 商品ID
				intent.putExtra("order_id", tag.getOrder_id());// 订单ID
				intent.putExtra("product_id",tag.getProduct_id());
				context.startActivity(intent);
			}
		});
		
		// The row click finds the comment button inside the clicked row and reuses its tag, so the
		// row needs no tag of its own.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Button commentButton = (Button) v.findViewById(R.id.btn_user_comment);
				// A row without the button does nothing.
				if (commentButton != null) {
					UserCommentBean tag = (UserCommentBean) commentButton.getTag();
					Intent intent = new Intent();
					intent.setClass(context, GoodsDetailsAct.class);
					// The detail screen takes the id under "productId", unlike the "product_id"
					// key sent to the review screen.
					intent.putExtra("productId",tag.getProduct_id());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		Button commentButton;
	}

}
