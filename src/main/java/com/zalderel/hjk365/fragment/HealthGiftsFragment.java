/*
 * Lists health gift goods page by page from MainRequest, with MainType 3 and ten items per page.
 * onCreateView inflates the layout, starts the whole-page loading animation, adds a hidden footer
 * and calls getMessage for page one. getCode is the base class's paging hook and requests the next
 * page. Both requests report to response, which treats the "health_good_gifts" message as page one
 * and any other message as a further page. Page one replaces goodsList, while later pages append
 * to it. An empty page, or a flag other than 1, sets noMoreData and shows the end-of-list footer.
 * Pulling down calls getMessage again, which resets pageNum and noMoreData.
 */
package com.zalderel.hjk365.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.GoodsDetailsAct;
import com.zalderel.hjk365.adapter.HealthGifsAdapter;
import com.zalderel.hjk365.api.MainRequest;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.util.JsonUtils;
import com.zalderel.hjk365.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/*
 * 健康礼品列表Fragment
 */
public class HealthGiftsFragment extends BaseListFragment {
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private AnimationDrawable loadingAnimation;
	private int pageSize = 10;
	/**
	 * getMessage resets this to 1, and getCode increments it before each paging request. For
	 * example, page one followed by two paging requests leaves it at 3.
	 */
	private int pageNum = 1;
	/**
	 * One list shared with the adapter through setGoods. It is cleared for page one and appended
	 * to for later pages.
	 */
	private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TextView productTagView = (TextView) view
					.findViewById(R.id.tv_des_item_top);
			if (productTagView != null) {
				Intent intent = new Intent();
				intent.setClass(activity, GoodsDetailsAct.class);
				intent.putExtra("productId", productTagView.getTag().toString());
				activity.startActivity(intent);
			}
		}
	};

	public HealthGiftsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View contentView = inflater.inflate(R.layout.activity_health_gifts,
				container, false);

		loadingLayout = (LinearLayout) contentView
				.findViewById(R.id.inc_loading_layout);
		loadingImage = (ImageView) contentView
				.findViewById(R.id.iv_include_loading);
		listView = (ListView) contentView.findViewById(R.id.lv_frg_recom);

		loadingImage.setBackgroundResource(R.anim.anim_whole_page_loading);

		// The animation is read from the background only after the background resource has been
		// set.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		loadingAnimation.start();

		addFooter();

		// The footer stays invisible with empty text until a paging response decides which state
		// it should show.
		if (footerView != null) {
			footerView.setVisibility(View.INVISIBLE);
		}

		if (footerText != null) {
			footerText.setText("");
		}
		adapter = new HealthGifsAdapter(getActivity());
		listView.setAdapter(adapter);
		loadingLayout.setVisibility(View.VISIBLE);
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		refreshView = (PullToRefreshView) contentView
				.findViewById(R.id.pull_refresh_view_home_goods);
		initPullRefresh();
		getMessage();
		return contentView;
	}

	@Override
	public void response(ResponseData data) {
		// In both branches the response JSON is read from data.errorMessage. An empty one changes
		// nothing but the loading state.
		if ("health_good_gifts".equals(data.getMessage())) {
			getErrorMessage();
			loadingLayout.setVisibility(View.GONE);
			// Only a page-one response completes the pull-down refresh.
			finishRefresh();
			if (!TextUtils.isEmpty(data.errorMessage)) {
				int flag = JsonUtils.getJsonInt(data.errorMessage, "flag");
				// flag 1 carries goods in "msg". On the first page any other flag empties the
				// list, while an empty or null msg leaves it as it was.
				if (1 == flag) {
					String msgJson = JsonUtils.getJsonString(data.errorMessage,
							"msg");
					if (!TextUtils.isEmpty(msgJson) && !TextUtils.equals(msgJson, "null")) {
						Gson gson = new Gson();
						List<GoodsBean> goodsList2 = gson.fromJson(msgJson,
								new TypeToken<ArrayList<GoodsBean>>() {
								}.getType());
						goodsList.clear();
						goodsList.addAll(goodsList2);
						((HealthGifsAdapter) adapter).setGoods(goodsList);
						adapter.notifyDataSetChanged();
					}
				} else {
					goodsList.clear();
					((HealthGifsAdapter) adapter).setGoods(goodsList);
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			// Paging responses stop the loading animation but do not complete the header refresh.
			getErrorMessage();
			loadingLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(data.errorMessage)) {
				int flag = JsonUtils.getJsonInt(data.errorMessage, "flag");
				if (1 == flag) {
					String msgJson = JsonUtils.getJsonString(data.errorMessage,
							"msg");
					Gson gson = new Gson();
					// Gson returns null for a null msg. A missing or empty list ends paging, as
					// any other flag does.
					List<GoodsBean> goodsList2 = gson.fromJson(msgJson,
							new TypeToken<ArrayList<GoodsBean>>() {
							}.getType());
					if (goodsList2 == null || goodsList2.size() <= 0) {
						noMoreData = true;
					} else {
						goodsList.addAll(goodsList2);
						((HealthGifsAdapter) adapter).setGoods(goodsList);
						adapter.notifyDataSetChanged();
					}
				} else {
					noMoreData = true;
				}
				// At the end of the list, the footer shows the end text and hides the progress
				// spinner. Otherwise it stays invisible with the spinner shown.
				if (noMoreData) {
					if (footerView != null) {
						footerText
								.setText("切换列表探索更多精彩");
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
	}

	/**
	 * Stops the whole-page loading animation. It runs on every response, whatever the result.
	 */
	private void getErrorMessage() {
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
		loadingImage.clearAnimation();
	}

	/**
	 * 分页获取数据
	 */
	public void getMessage() {
		// Reset before the request so that a refresh starts from page one and can page again after
		// an earlier end of list.
		pageNum = 1;
		noMoreData = false;
		LinkedHashMap<String, String> infoLinkedHashMap = new LinkedHashMap<String, String>();
		infoLinkedHashMap.put("MainType", "3");
		infoLinkedHashMap.put("CurrentPageNum", String.valueOf(pageNum));
		infoLinkedHashMap.put("PageSize", String.valueOf(pageSize));
		// The tag is recorded in the base class's requestTags and also passed as the request
		// message that response compares against.
		requestTags.add("health_good_gifts");
		MainRequest.setListener(this);
		MainRequest.getMain(infoLinkedHashMap,
				"health_good_gifts");
	}

	@Override
	protected void getCode() {
		pageNum++;
		LinkedHashMap<String, String> infoLinkedHashMap = new LinkedHashMap<String, String>();
		infoLinkedHashMap.put("MainType", "3");
		infoLinkedHashMap.put("CurrentPageNum", String.valueOf(pageNum));
		infoLinkedHashMap.put("PageSize", String.valueOf(pageSize));
		requestTags.add("health_good_gifts_page");
		MainRequest.setListener(this);
		MainRequest.getMain(infoLinkedHashMap,
				"health_good_gifts_page");
	}

	/**
	 * 初始化刷新控件
	 */
	protected void initPullRefresh() {
		// Footer refresh starts disabled. Its listener only turns footer refresh off and header
		// refresh on, without loading any data.
		refreshView.disableFooterRefresh();
		refreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						view.disableFooterRefresh();// 上拉刷新不可用
						view.enableHeaderRefresh();// 下拉刷新可用
					}
				});
		refreshView.setupRefresh();
		refreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A pull-down reloads page one through getMessage, and its response then
						// completes the refresh.
						getMessage();
					}
				});
	}

	private void finishRefresh() {
		if (refreshView != null) {
			refreshView.completeRefresh();
		}
	}
}
