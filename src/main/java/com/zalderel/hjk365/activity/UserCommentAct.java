/*
 * Lists the member's purchased goods for commenting. onResume checks the login and sends the
 * "user_comments" request. response fills UserCommentAdapter and shows the empty view when no rows
 * remain.
 */
package com.zalderel.hjk365.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.UserCommentAdapter;
import com.zalderel.hjk365.api.CommentApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.UserCommentBean;
import com.zalderel.hjk365.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的评论：已购商品列表，行内的评价按钮和商品跳转由UserCommentAdapter处理
 */
public class UserCommentAct extends BaseActivity {
	private UserCommentAdapter commentAdapter;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_comment);
		findViewById(R.id.bt_user_comment_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyView = findViewById(R.id.ll_user_comment_empty);
		commentAdapter = new UserCommentAdapter(this);
		((ListView) findViewById(R.id.lv_user_comment)).setAdapter(commentAdapter);
		showLoading(true);
	}

	/**
	 * Reloads on every resume, so a comment just sent from PubGoodsCommentAct shows "已评论".
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Without a logged-in user this opens login and closes the page instead of loading.
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
			return;
		}
		startLoadingAnimation();
		Map<String, String> params = new HashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		requestTags.add("user_comments");
		CommentApi.fetchOrderCommentList(params, "user_comments");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void response(ResponseData result) {
		hideLoading();
		if ("user_comments".equals(result.message)) {
			if (result.code == 0) {
				List<UserCommentBean> comments = (List<UserCommentBean>) result.data;
				// A null list becomes an empty one, which clears the rows; on failure the adapter
				// keeps its previous rows.
				commentAdapter.setComments(comments == null ? new ArrayList<UserCommentBean>() : comments);
			} else if (result.getErrorMessage() != null) {
				Toast.makeText(this, result.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
			// Checked after both branches, so a failed first load shows the empty view.
			emptyView.setVisibility(commentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void initViews() {
	}
}
