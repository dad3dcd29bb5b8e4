/*
 * Shows a paged list of goods for one category, loaded through HotMainRequest with MainType taken
 * from the "category" extra and the title from "txt_category". The first page replaces the list,
 * and later pages, requested when the list settles near its end, are appended. pageNum and the
 * inherited noMoreData flag keep the paging state between the requests and response. A back-to-top
 * button fades in while the list rests away from the top, and is hidden while scrolling or when
 * the list is at the top. Tapping a row opens GoodsDetailsAct for that product.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.CategoryGoodsAdapter;
import com.zalderel.hjk365.api.HotMainRequest;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HomeTodayHotestCategoryAct extends BaseActivity implements View.OnClickListener {

	private TextView titleText;
	private ImageButton backButton;
	
	private ImageView toTopButton;
	/**
	 * Both fades last 300 ms and keep their end state, so the button stays at full or zero opacity
	 * once the animation ends.
	 */
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	
	private String categoryName;
	private String mainType;
	private int pageNum = 1;
	
	private List<GoodsBean> goodsList;
	
	/**
	 * Holds the last state passed to setToTopVisible; showToTop sets it to false.
	 */
	private boolean toTopShown = true;
	/**
	 * True while the list is at rest; it lets the button be hidden only on the first scroll event
	 * after the list was idle.
	 */
	public boolean isIdle = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_category);

		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnimation.setDuration(300);
		fadeInAnimation.setFillEnabled(true);
		fadeInAnimation.setFillAfter(true);

		fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setDuration(300);
		fadeOutAnimation.setFillEnabled(true);
		fadeOutAnimation.setFillAfter(true);

		toTopButton = (ImageView) findViewById(R.id.to_top);
		toTopButton.setOnClickListener(this);

		Intent intent = getIntent();
		categoryName = intent.getStringExtra("txt_category");
		mainType = intent.getStringExtra("category");
		// initViews4 must run before the list setup below, since it finds listView and
		// pullToRefreshView and adds the footer.
		initViews4();
		
		goodsList = new ArrayList<GoodsBean>();
		
		if (footerView != null) {
			footerView.setVisibility(View.INVISIBLE);
		}
		if (footerText != null) {
			footerText.setText("");
		}
		listView.setOnScrollListener(scrollListener2);
		listView.setOnItemClickListener(itemClickListener);
		adapter = new CategoryGoodsAdapter(this);
		listView.setAdapter(adapter);
		
		onPullToRefresh();
		showLoading(true);
		reloadData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the button for the current scroll position when the screen returns, e.g. hidden
		// if the first row is visible.
		updateToTop();
	}

	private void initViews4() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.tv_head_title);
		titleText.setText(categoryName);
		
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_category_goods);
		listView = (ListView) findViewById(R.id.lv_category_list);
	    addFooterView();
	}
	
	/**
	 * Used for the initial load together with the loading animation; a pull-down refresh calls
	 * loadFirstPage directly.
	 */
	public void reloadData() {
		startLoadingAnimation();
		loadFirstPage();
	}

	/**
	 * Resets paging to page one and clears noMoreData, so a refresh after the end was reached lets
	 * loading more start again.
	 */
	public void loadFirstPage() {
		pageNum = 1;
		noMoreData = false;
		LinkedHashMap params = new LinkedHashMap();
		params.put("MainType", mainType);
		params.put("CurrentPageNum", "" + pageNum);
		
		requestTags.add("get_hotest_category");
		HotMainRequest.getHotMain(params, "get_hotest_category");
	}
	
	@Override
	public void initViews() {
		
	}

	@Override
	public void response(ResponseData responseData) {
		hideLoading();
		if ("get_hotest_category".equals(responseData.message)) {
			// The header refresh is closed when the first-page response arrives, whether the
			// request succeeded or not.
			finishRefresh();

			if (responseData.code == 0) {
				List<GoodsBean> goods = (List<GoodsBean>) responseData.data;
				if (goods != null) {
					// Only a non-empty first page replaces the held goods; an empty or failed
					// reply leaves the current list on screen.
					if (goods.size() > 0) {
						goodsList.clear();
						goodsList.addAll(goods);
						((CategoryGoodsAdapter) adapter).setGoods(goodsList);
						adapter.notifyDataSetChanged();
					}
				}
			}
		} else if ("get_hotest_category_more".equals(responseData.message)) {
			if (responseData.code == 0) {
				List<GoodsBean> goods = (List<GoodsBean>) responseData.data;
				// A reply with goods is appended; an empty page or a non-zero code ends paging.
				if (goods != null && goods.size() > 0) {
					goodsList.addAll(goods);
					((CategoryGoodsAdapter) adapter).setGoods(goodsList);
					adapter.notifyDataSetChanged();
				} else {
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
	protected void onPullToRefresh() {
		pullToRefreshView.resetFooter();
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Footer pulls do no loading; more pages come from the scroll listener when the
				// list settles near its end.
				view.resetFooter();
				view.onFooterRefreshComplete();
			}
		});
		pullToRefreshView.resetHeader();
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
	
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				loadFirstPage();
			}
		});
	}
	
	/**
	 * 结束刷新
	 */
	private void finishRefresh() {
		// 结束刷新
		if (pullToRefreshView != null) {
			pullToRefreshView.onHeaderRefreshComplete();
		}
	}
	
	@Override
	protected void loadMore() {
		super.loadMore();
		// Each call asks for the next page; after the first page, the first call requests page 2.
		pageNum++;

		LinkedHashMap params = new LinkedHashMap();
		params.put("MainType", mainType);
		params.put("CurrentPageNum", "" + pageNum);

		requestTags.add("get_hotest_category_more");
		HotMainRequest.getHotMain(params, "get_hotest_category_more");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.to_top:
			scrollToTop();
			break;
		default:
			break;
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(activity, GoodsDetailsAct.class);
			// The row position indexes goodsList directly, the same list the adapter was given.
			String goodsId = goodsList.get(position).getProduct_id();
			intent.putExtra("productId", goodsId);
			activity.startActivity(intent);
		}
	};

	protected AbsListView.OnScrollListener scrollListener2 = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Read before any branch so the idle case can tell whether the list stopped at the
			// very top.
			int firstVisibleItemIndex = view.getFirstVisiblePosition();
			if (scrollState != SCROLL_STATE_IDLE) {
				// Leaving the idle state hides the button at once without fading. Later scroll
				// events in the same gesture skip this because isIdle is then false.
				if (isIdle) {
					setToTopVisible(false, false);
				}
				isIdle = false;
			} else {
				isIdle = true;
				// At rest on the first row the button fades out; anywhere else it is shown.
				if (firstVisibleItemIndex == 0) {
					setToTopVisible(true, true);
				} else {
					showToTop();
				}

				if (adapter != null) {
					// Loading starts when the last visible position reaches two before the
					// adapter's count; with 20 goods, positions 18 and up trigger it.
					if (view.getLastVisiblePosition() >= adapter.getCount() - 2) {
						if (!noMoreData) {
							if (footerView != null && footerView.getVisibility() != View.VISIBLE) {
								footerView.setVisibility(View.VISIBLE);
							}
							// Each footer change is guarded, so settling near the end again does
							// not reset text or visibility that is already in place.
							if (footerText != null && !"加载中...".equals(footerText.getText().toString())) {
								footerText.setText("加载中...");
							}
							if (footerProgress != null && footerProgress.getVisibility() != View.VISIBLE) {
								footerProgress.setVisibility(View.VISIBLE);
							}
							// The footer already shows the loading text and spinner when the
							// next-page request is sent.
							loadMore();
						} else {
							if (footerView != null && footerView.getVisibility() != View.VISIBLE) {
								footerView.setVisibility(View.VISIBLE);
							}
							if (footerText != null && !"今天只有这么多了".equals(footerText.getText().toString())) {
								footerText.setText("今天只有这么多了");
							}
							if (footerProgress != null && footerProgress.getVisibility() != View.GONE) {
								footerProgress.setVisibility(View.GONE);
							}
						}
					} else {
						// Away from the end, the footer is hidden while more pages may follow but
						// keeps the end text once paging has stopped.
						if (!noMoreData) {
							if (footerView != null && footerView.getVisibility() != View.INVISIBLE) {
								footerView.setVisibility(View.INVISIBLE);
							}
						} else {
							if (footerView != null && footerView.getVisibility() != View.VISIBLE) {
								footerView.setVisibility(View.VISIBLE);
							}
							if (footerText != null && !"今天只有这么多了".equals(footerText.getText().toString())) {
								footerText.setText("今天只有这么多了");
							}
							if (footerProgress != null && footerProgress.getVisibility() != View.GONE) {
								footerProgress.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
	};
	
	/**
	 * Fades the button in only when it is not already shown, so repeated idle events do not
	 * restart the animation; clickable is restored because setToTopVisible turns it off.
	 */
	public void showToTop() {
		if (toTopButton != null) {
			toTopShown = false;

			if (!toTopButton.isShown()) {
				toTopButton.clearAnimation();
				toTopButton.startAnimation(fadeInAnimation);
				toTopButton.setClickable(true);
				toTopButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏返回顶部按钮并记录状态
	 * @param visible 保存到 toTopShown 的状态
	 * @param animation 是否使用淡出动画
	 */
	public void setToTopVisible(boolean visible, boolean animation) {
		toTopShown = visible;

		// Acts only while the button is on screen. clearAnimation cancels a running fade-in before
		// the optional fade-out, and the button is then made gone and unclickable in either case.
		if (toTopButton != null && toTopButton.isShown()) {
			toTopButton.clearAnimation();
			if (animation) {
				toTopButton.startAnimation(fadeOutAnimation);
			}
			toTopButton.setClickable(false);
			toTopButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the button for the current scroll position: hidden at the first row or when there is no
	 * list, shown otherwise.
	 */
	public void updateToTop() {
		if (listView != null) {
			if (listView.getFirstVisiblePosition() == 0) {
				setToTopVisible(true, true);
			} else {
				showToTop();
			}
		} else {
			setToTopVisible(true, true);
		}
	}

	public void scrollToTop() {
		if (listView != null) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			// Jumps to the first row without smooth scrolling, then hides the button with a fade,
			// since the list now starts at the top.
			listView.setSelection(0);

			setToTopVisible(true, true);
		}
	}

}
