/*
 * Lists today's hottest goods under a header of category buttons, with paged loading. onCreateView
 * builds the list, header, footer and pull-to-refresh, then requestFirstPage asks MainApi for page
 * 1 under the tag "today_hotest_list". getCode asks for each following page under
 * "today_hotest_list_page". response tells the two apart by message: page 1 replaces goodsList,
 * while later pages append to it and set noMoreData when nothing more comes. Row clicks open goods
 * details by product id, and header buttons open a category screen.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.GoodsAdapter;
import com.zalderel.hjk365.activity.GoodsDetailsAct;
import com.zalderel.hjk365.activity.HomeTodayHotestCategoryAct;
import com.zalderel.hjk365.api.MainApi;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.util.JsonUtils;
import com.zalderel.hjk365.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 今日最热商品列表
 */
public class TodayHotestFragment extends BaseListFragment implements View.OnClickListener{


	private int pageSize = 10;
	/**
	 * Holds the page number of the latest request. requestFirstPage resets it to 1, and getCode
	 * increments it before each further request.
	 */
	private int currentPage = 1;
	
	/**
	 * The same list instance is handed to the adapter after every change, so both replacing and
	 * appending go through clear or addAll on it.
	 */
	private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();
	private AnimationDrawable loadingAnimation;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	
	private ImageButton foodButton;
	private ImageButton makeupButton;
	private ImageButton nutritionButton;
	private ImageButton homeButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.activity_today_hotest, container, false);
		
		loadingLayout = (LinearLayout)view.findViewById(R.id.inc_loading_layout);
		loadingImage = (ImageView)view.findViewById(R.id.iv_include_loading);
		listView = (ListView)view.findViewById(R.id.lv_frg_recom);
		
		// The AnimationDrawable only exists once this background resource is set, which is why
		// getBackground is read and cast right after.
		loadingImage.setBackgroundResource(R.anim.anim_whole_page_loading);
		loadingAnimation = (AnimationDrawable)loadingImage.getBackground();
		loadingAnimation.start();
		
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_lv_today_hotest, null);
		foodButton = (ImageButton)headerView.findViewById(R.id.ib_food_hotest);
		makeupButton = (ImageButton)headerView.findViewById(R.id.ib_makeup_hotest);
		nutritionButton = (ImageButton)headerView.findViewById(R.id.ib_nutrition_hotest);
		homeButton = (ImageButton)headerView.findViewById(R.id.ib_home_hotest);
		
		foodButton.setOnClickListener(this);
		makeupButton.setOnClickListener(this);
		nutritionButton.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		
		// The header is added before setAdapter because ListView on older platform versions
		// rejects addHeaderView once an adapter is set.
		listView.addHeaderView(headerView);
		addFooter();
		
		// The footer starts hidden and blank; response makes it visible only when paging ends.
		if (footerView != null)
			footerView.setVisibility(View.INVISIBLE);
		if (footerText != null)
			footerText.setText("");
		listView.setOnScrollListener(scrollListener);
		listView.setOnItemClickListener(itemClickListener);
		adapter = new GoodsAdapter(getActivity());
		listView.setAdapter(adapter);
		
		loadingLayout.setVisibility(View.VISIBLE);
		refreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view_home_hot_goods);
		initRefresh();
		requestFirstPage();
		
		return view;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The product id comes from the tag on this row's description view. Clicking a row
			// without that view starts nothing.
			TextView descS = (TextView) view.findViewById(R.id.tv_desc_item_t_h);
			if (descS != null) {
				Intent intent = new Intent();
				intent.setClass(activity, GoodsDetailsAct.class);
				intent.putExtra("productId", descS.getTag().toString());
				activity.startActivity(intent);
			}
		}
	};
	
	@Override
	public void response(ResponseData response) {
		// The payload JSON arrives in response.errorMessage. When it is blank the list is left as
		// it was, though the loading view is still hidden and the refresh stopped.
		if ("today_hotest_list".equals(response.message)) {
			loadingAnimation.stop();
			loadingLayout.setVisibility(View.GONE);
			stopRefresh();
			
			if (!TextUtils.isEmpty(response.errorMessage)) {
				int flag = JsonUtils.getJsonInt(response.errorMessage, "flag");
				// Flag 0 means no goods, so the list is emptied. Any other flag replaces the list
				// with the parsed "msg" array, or empties it when there is none.
				if (flag == 0) {
					goodsList.clear();
					((GoodsAdapter)adapter).setGoods(goodsList);
					adapter.notifyDataSetChanged();
				} else {
					String jsonStr = JsonUtils.getJsonString(response.errorMessage, "msg");
					List<GoodsBean> goodsBeanList = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<GoodsBean>>(){}.getType());
					goodsList.clear();
					if (goodsBeanList != null) {
						goodsList.addAll(goodsBeanList);
					}
					((GoodsAdapter)adapter).setGoods(goodsList);
					adapter.notifyDataSetChanged();
				}
			}
		}else if ("today_hotest_list_page".equals(response.message)) {
			loadingAnimation.stop();
			loadingLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(response.errorMessage)) {
				int flag = JsonUtils.getJsonInt(response.errorMessage, "flag");
				// Only flag 1 can add goods to the list in this branch.
				if (1 == flag) {
					String jsonStr = JsonUtils.getJsonString(response.errorMessage, "msg");
					List<GoodsBean> goodsBeanList = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<GoodsBean>>(){}.getType());
					// An empty page ends paging, as any other flag does.
					if (goodsBeanList == null || goodsBeanList.size() <= 0) {
						noMoreData = true;
					} else {
						goodsList.addAll(goodsBeanList);
						((GoodsAdapter)adapter).setGoods(goodsList);
						adapter.notifyDataSetChanged();
					}
				}else {
					noMoreData = true;
				}
				// With noMoreData set, the footer shows its closing text and no spinner. Otherwise
				// the footer stays invisible with its spinner set visible for the next page.
				if (noMoreData) {
					if (footerView != null) {
						footerText.setText("切换列表探索更多精彩");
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
	 * Resetting currentPage and noMoreData makes a pull-down refresh start paging over. For
	 * example, after three pages currentPage goes back from 3 to 1, and the next getCode asks for
	 * page 2.
	 */
	public void requestFirstPage() {
		currentPage = 1;
		noMoreData = false;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The LinkedHashMap keeps the parameters in this insertion order. Both requests send
		// MainType 2 and PageSize 10.
		params.put("MainType", "2");
		params.put("CurrentPageNum", String.valueOf(currentPage));
		params.put("PageSize", String.valueOf(pageSize));
		
		// The same string is recorded in requestTags, passed to fetchMain, and matched against
		// response.message to pick a branch.
		requestTags.add("today_hotest_list");
		// This fragment is registered with MainApi again before every fetch, as getCode does too.
		MainApi.setListener(this);
		MainApi.fetchMain(params, "today_hotest_list");
	}
	
	@Override
	protected void getCode() {
		// Incremented before the request is built, so the first call after requestFirstPage asks
		// for page 2.
		currentPage++;
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("MainType", "2");
		params.put("CurrentPageNum", String.valueOf(currentPage));
		params.put("PageSize", String.valueOf(pageSize));
		
		requestTags.add("today_hotest_list_page");
		MainApi.setListener(this);
		MainApi.fetchMain(params, "today_hotest_list_page");
	}
	
	
	protected void initRefresh() {
		// Footer pull is turned off. If it still fires, the listener turns it off again and
		// completes the refresh at once.
		refreshView.disableFooterRefresh();
		refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				view.disableFooterRefresh();
				view.onFooterRefreshComplete();
			}
		});
		refreshView.enableHeaderRefresh();
		refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down reloads page 1, and stopRefresh in the first-page branch of response
				// ends the header spinner.
				requestFirstPage();
			}
		});
	}
	
	/**
	 * Only the first-page branch of response calls this, matching the header refresh, which is the
	 * only one enabled.
	 */
	private void stopRefresh() {
		if (refreshView != null) {
			refreshView.onHeaderRefreshComplete();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each button opens the same category screen with a numeric category code and a display
		// label: food 1, nutrition 2, makeup 3, home 4.
		switch (v.getId()) {
		case R.id.ib_food_hotest:
			intent = new Intent(getActivity(), HomeTodayHotestCategoryAct.class);
			intent.putExtra("category", "1");
			intent.putExtra("txt_category", "健康美食");
			startActivity(intent);
			break;
		case R.id.ib_nutrition_hotest:
			intent = new Intent(getActivity(), HomeTodayHotestCategoryAct.class);
			intent.putExtra("category", "2");
			intent.putExtra("txt_category", "营养保健");
			startActivity(intent);
			break;
		case R.id.ib_makeup_hotest:
			intent = new Intent(getActivity(), HomeTodayHotestCategoryAct.class);
			intent.putExtra("category", "3");
			intent.putExtra("txt_category", "美容美妆");
			startActivity(intent);
			break;
		case R.id.ib_home_hotest:
			intent = new Intent(getActivity(), HomeTodayHotestCategoryAct.class);
			intent.putExtra("category", "4");
			intent.putExtra("txt_category", "家居生活");
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
