/*
 * Shows the member's coupons as a paged list with pull-to-refresh. loadCoupons resets to page 1
 * and sends "my_coupons"; that reply replaces the list. A footer pull calls loadMore, which moves
 * to the next page and sends "my_coupons_more"; that reply appends to the list. noMoreData, the
 * footer widgets, adapter, listView and pullToRefreshView come from BaseActivity. If no user is
 * logged in, both loaders send the user to the login screen and close this one.
 */
package com.zalderel.hjk365.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.CouponAdapter;
import com.zalderel.hjk365.api.CouponApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.CouponBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.widget.PullToRefreshView;
import com.zalderel.hjk365.widget.PullToRefreshView.OnFooterRefreshListener;
import com.zalderel.hjk365.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponsListAct extends BaseActivity implements OnClickListener {
	private ImageButton backButton;

	/**
	 * 1-based page index: reset to 1 on each refresh and raised by one before each load-more, so
	 * after two footer pulls it is 3.
	 */
	private int pageNum = 1;

	private LinearLayout emptyView;

	/**
	 * Owned here and handed back to the adapter after every change.
	 */
	List<CouponBean> coupons = new ArrayList<CouponBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_discount);
		adapter = new CouponAdapter(this);
		listView = (ListView) findViewById(R.id.lv_discount);
		// The footer starts hidden and blank; only a load-more reply changes it.
		if (footerView != null) {
			footerView.setVisibility(View.INVISIBLE);
		}
		if (footerText != null) {
			footerText.setText("");
		}
		listView.setOnScrollListener(scrollListener);
		listView.setAdapter(adapter);

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
		backButton = (ImageButton) findViewById(R.id.ib_back_discount);
		emptyView = (LinearLayout) findViewById(R.id.ll_empty);
		backButton.setOnClickListener(this);
		// The loading view is shown, the first page is requested, and then the pull listeners are
		// installed.
		showLoading(true);
		loadCoupons();
		onPullToRefresh();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void response(ResponseData redata) {
		// Every reply, whether it succeeds or fails, ends the loading view and the refresh
		// animation.
		hideLoading();
		pullToRefreshView.finishRefresh();
		if ("my_coupons".equals(redata.message)) {
			if (redata.code == 0) {
				List<CouponBean> data = (List<CouponBean>) redata.data;
				// An empty or failed first page shows the empty view without clearing the coupons
				// already held; the list is replaced only when new data arrives.
				if (data == null || data.size() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
					coupons.clear();
					coupons.addAll(data);
					((CouponAdapter) adapter).setCoupons(coupons);
					adapter.notifyDataSetChanged();
				}
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
		} else if ("my_coupons_more".equals(redata.message)) {
			if (redata.code == 0) {
				List<CouponBean> data = (List<CouponBean>) redata.data;
				if (data != null && data.size() > 0) {
					coupons.addAll(data);
					((CouponAdapter) adapter).setCoupons(coupons);
					adapter.notifyDataSetChanged();
				} else {
					// An empty page or an error marks the end of the list. The footer then shows
					// its end text and hides its spinner; otherwise it stays invisible with the
					// spinner ready for the next pull.
					noMoreData = true;
				}
			} else {
				noMoreData = true;
			}
			if (noMoreData) {
				if (footerView != null) {
					footerText.setText("今天只有这么多了");
					footerView.setVisibility(View.VISIBLE);
					footerProgress.setVisibility(View.GONE);
				}
			} else {
				if (footerView != null) {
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
		// The back button is the only view wired to this listener, so any click closes the screen.
		finish();
	}

	private void loadCoupons() {
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
		} else {
			pageNum = 1;
			// A fresh first-page load clears the end-of-list flag so that footer pulls work again.
			noMoreData = false;
			startLoadingAnimation();

			Map<String, String> params = new HashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());
			params.put("pageNum", "" + pageNum);
			requestTags.add("my_coupons");
			CouponApi.fetchCouponsList(params, "my_coupons");
		}
	}

	@Override
	protected void onPullToRefresh() {
		// Both pull listeners are installed here: a footer pull loads the next page, and a header
		// pull reloads from page 1.
		pullToRefreshView.resetFooter();
		pullToRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						view.startFooterRefresh();
						loadMore();
					}
				});
		pullToRefreshView.resetHeader();
		pullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						view.startHeaderRefresh();
						loadCoupons();
					}
				});
	}

	@Override
	protected void loadMore() {
		if (getUserInfo() == null) {
			CommonUtils.gotoLogin(this);
			finish();
		} else {
			// Raised before the request so the server is asked for the next page: the first footer
			// pull sends "2".
			pageNum++;

			Map<String, String> params = new HashMap<String, String>();
			params.put("member_id", getUserInfo().getMember_id());
			params.put("pageNum", "" + pageNum);
			requestTags.add("my_coupons_more");
			CouponApi.fetchCouponsList(params, "my_coupons_more");
		}
	}
}
