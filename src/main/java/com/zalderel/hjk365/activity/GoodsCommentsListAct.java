/*
 * Lists the comments for one product, identified by the goods_id extra, with an overall score
 * shown both as text and on a rating bar. Requests go through GoodsCommentRequest with a tag, and
 * the tag in each ResponseData tells response whether it answers a first-page load, which replaces
 * the list, or a further page, which is appended. pageNum and the inherited noMoreData flag carry
 * the paging state between loadComments, loadMore and response. A pull-down on the header reloads
 * page one, and the footer shows either a spinner or the end-of-list text.
 */
package com.zalderel.hjk365.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.GoodsCommentAdapter;
import com.zalderel.hjk365.api.GoodsCommentRequest;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsCommentBean;
import com.zalderel.hjk365.bean.GoodsCommentListBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCommentsListAct extends BaseActivity implements View.OnClickListener{
	
	private RatingBar ratingBar;
	private TextView scoreText;
	private LinearLayout ratingLayout;
	private LinearLayout zeroLayout;
	
	private String goodsId;
	
	/**
	 * Page numbers start at 1. loadComments resets to 1 and each loadMore adds one before sending,
	 * so the first loadMore asks for page 2.
	 */
	private int pageNum = 1;
	/**
	 * The single list handed to the adapter: first-page results replace its contents and later
	 * pages are appended, so the adapter always sees one growing list.
	 */
	private List<GoodsCommentBean> comments = new ArrayList<GoodsCommentBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_criticism_list);
		
		adapter = new GoodsCommentAdapter(this);
		ratingBar = (RatingBar) findViewById(R.id.rb);
		scoreText = (TextView) findViewById(R.id.tv_score_gc_list);
		ratingLayout = (LinearLayout) findViewById(R.id.ll_ratingbar);
		zeroLayout = (LinearLayout) findViewById(R.id.ll_comment_zero);
		
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		listView = (ListView) findViewById(R.id.lv_gc_list);
		// The footer is added hidden with empty text; response makes it visible only once paging
		// has ended.
		addFooterView();
		if (footerView != null) {
			footerView.setVisibility(View.INVISIBLE);
		}
		if (footerText != null) {
			footerText.setText("");
		}
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);
		
		goodsId = getIntent().getStringExtra("goods_id");
		showLoading(true);
		
		// Listeners are wired before the first request, so a pull-down during the initial load is
		// already handled.
		onPullToRefresh();
		loadComments();
	}

	@Override
	public void response(ResponseData responseData) {
		hideLoading();
		if("goods_comment_list".equals(responseData.message)) {
			// A zero code with a null body changes nothing on screen; only a non-null bean updates
			// the score and the list.
			if(responseData.code == 0) {
				GoodsCommentListBean commentListBean = (GoodsCommentListBean) responseData.data;
				if(commentListBean != null) {
					scoreText.setText("评价" + CommonUtils.formatNumber(commentListBean.getZscore()));
					try {
						// The score is also parsed as a float for the rating bar. If it cannot be
						// parsed, the bar keeps its previous rating while the text above is still
						// set.
						float zscore = Float.parseFloat(commentListBean.getZscore());
						ratingBar.setRating(zscore);
					} catch (Exception ex) {
						
					}
					ArrayList<GoodsCommentBean> comments_list = commentListBean.getListComment();
					// A non-empty page replaces all held comments; an empty or null list hides the
					// rating row and shows the no-comments layout instead.
					if(comments_list != null && comments_list.size() > 0) {
						zeroLayout.setVisibility(View.GONE);
						ratingLayout.setVisibility(View.VISIBLE);
						comments.clear();
						comments.addAll(comments_list);
						((GoodsCommentAdapter) adapter).setComments(comments);
						adapter.notifyDataSetChanged();
					} else {
						ratingLayout.setVisibility(View.GONE);
						zeroLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				// On a failed request both the rating row and the no-comments layout are made
				// visible.
				ratingLayout.setVisibility(View.VISIBLE);
				zeroLayout.setVisibility(View.VISIBLE);
			}
		} 
		if("goods_comment_list_more".equals(responseData.message)) {
			if(responseData.code == 0) {
				GoodsCommentListBean commentListBean = (GoodsCommentListBean) responseData.data;
				if(commentListBean != null) {
					scoreText.setText("评价" + CommonUtils.formatNumber(commentListBean.getZscore()));
					try {
						float zscore = Float.parseFloat(commentListBean.getZscore());
						ratingBar.setRating(zscore);
					} catch (Exception ex) {
						
					}
					ArrayList<GoodsCommentBean> comments_list = commentListBean.getListComment();
					// A missing or empty page ends paging, as a non-zero code does.
					if (comments_list == null || comments_list.isEmpty()) {
						noMoreData = true;
					} else {
						comments.addAll(comments_list);
						((GoodsCommentAdapter) adapter).setComments(comments);
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				noMoreData = true;
			}
			// Once paging has ended the footer shows the end text and hides its spinner; otherwise
			// it stays invisible with the spinner ready for the next load.
			if (noMoreData) {
				if (footerView != null) {
					footerText.setText("今天只有这么多了");
					footerView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
				}
				
			} else {
				if(footerView != null) {
					footerText.setText("");
					footerView.setVisibility(View.INVISIBLE);
					footerProgress.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
	
	public void back(View v) {
		finish();
	}
	
	/**
	 * Starts over from page one and clears noMoreData, so a refresh after reaching the end lets
	 * paging resume; the tag is recorded in requestTags before sending.
	 */
	public void loadComments() {
		startLoadingAnimation();
		pageNum = 1;
		noMoreData = false;
		Map params = new HashMap();
		params.put("goods_id", goodsId);
		params.put("CurrentPageNum", "" + pageNum);
		requestTags.add("goods_comment_list");
		GoodsCommentRequest.getComment(params, "goods_comment_list");
	}
	
	@Override
	protected void loadMore() {
		super.loadMore();
		
		pageNum++;
		
		Map params = new HashMap();
		params.put("goods_id", goodsId);
		params.put("CurrentPageNum", "" + pageNum);
		requestTags.add("goods_comment_list_more");
		GoodsCommentRequest.getComment(params, "goods_comment_list_more");
	}
	
	@Override
	protected void onPullToRefresh() {
		
		pullToRefreshView.resetFooter();
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The footer pull does no loading of its own; it only ends the refresh at once.
				view.onFooterRefreshComplete();
			}
		});
		pullToRefreshView.resetHeader();
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The header is closed straight after the request is sent, not when the response
				// arrives.
				loadComments();
				pullToRefreshView.onHeaderRefreshComplete();
			}
		});
	}
	
}
