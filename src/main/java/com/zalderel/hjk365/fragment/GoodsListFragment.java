/*
 * Shows a paged list of promoted goods under a banner header. onCreateView builds the list,
 * header, footer and a full-page loading animation, then loadFirstPage requests page 1 and getData
 * requests banners. Each request registers this fragment as listener and records its tag in
 * requestTags. response routes on that tag: "health_prom_list" replaces the list,
 * "health_prom_list_page" appends a page or ends paging, and "banner" fills the header. Scrolling
 * near the end calls getCode for the next page, and pull-down refresh restarts from page 1.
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
import com.zalderel.hjk365.adapter.PromoGoodsAdapter;
import com.zalderel.hjk365.api.BannerApi;
import com.zalderel.hjk365.api.MainPageRequest;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.BannerInfoBean;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.util.JsonUtils;
import com.zalderel.hjk365.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsListFragment extends BaseListFragment {

    private LinearLayout loadingLayout; // 加载动画全容器布局
    private ImageView loadingImage; // 加载动画
    private AnimationDrawable loadingAnimation; // 加载动画

    /**
     * Sent as PageSize on every list request.
     */
    private int pageSize = 10;
    /**
     * 1-based; reset by loadFirstPage and raised by getCode before each page request.
     */
    private int pageNum = 1;
    private List<GoodsBean> goodsList = new ArrayList<GoodsBean>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Required: the base call fetches floatWindow, and without it onViewCreated throws.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_goods_list, container, false);
        listView = (ListView) view.findViewById(R.id.lv_frg_recom);
        loadingLayout = (LinearLayout) view.findViewById(R.id.inc_loading_layout);
        loadingImage = (ImageView) view.findViewById(R.id.iv_include_loading);
        loadingImage.setBackgroundResource(R.anim.anim_whole_page_loading);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
        // Header goes in first, then the footer, both before setAdapter below.
        addBannerHeader();
        addFooter();
        // Footer starts invisible and blank; the scroll listener reveals it once the list nears
        // its end.
        if (footerView != null) {
            footerView.setVisibility(View.INVISIBLE);
        }
        if (footerText != null) {
            footerText.setText("");
        }
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(onItemClickListener);
        adapter = new PromoGoodsAdapter(activity);
        listView.setAdapter(adapter);

        loadingLayout.setVisibility(View.VISIBLE);

        refreshView = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view_home_pro_goods);
        initRefresh();
        // Uses requestTags, which onAttach has already filled from the activity.
        loadFirstPage();
        getData();

        return view;
    }

    public void loadFirstPage() {
        // Resetting the page and noMoreData lets a pull refresh restart paging from the beginning.
        pageNum = 1;
        noMoreData = false;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("MainType", "1");
        params.put("CurrentPageNum", String.valueOf(pageNum));
        params.put("PageSize", String.valueOf(pageSize));
        // The tag is appended on each call, so refreshes add it again.
        requestTags.add("health_prom_list");
        // Listener is set through a static call just before each request.
        MainPageRequest.setListener(this);
        MainPageRequest.getMainPage(params, "health_prom_list");
    }

    @Override
    public void response(ResponseData responseData) {
        // getMessage is compared with the tag strings given to the requests to route each
        // response.
        if ("health_prom_list".equals(responseData.getMessage())) {
            // A first-page response ends the full-page loading and the pull refresh whatever its
            // result.
            loadingAnimation.stop();
            loadingLayout.setVisibility(View.GONE);
            stopRefresh();

            // The payload is JSON in errorMessage with "flag" and "msg" fields; an empty payload
            // leaves the list as it was.
            if (!TextUtils.isEmpty(responseData.errorMessage)) {
                if (JsonUtils.getJsonInt(responseData.errorMessage, "flag") == 0) {//获取数据失败，显示空界面
                    // Flag 0 shows an empty list.
                    goodsList.clear();
                    ((PromoGoodsAdapter) adapter).setGoods(goodsList);
                    adapter.notifyDataSetChanged();
                } else  {//获取数据成功，显示数据
                    String jsonStr = JsonUtils.getJsonString(responseData.errorMessage, "msg");
                    // An empty or null "msg" leaves the current list unchanged.
                    if (!TextUtils.isEmpty(jsonStr) && !TextUtils.equals(jsonStr, "null")) {
                        Gson gson = new Gson();
                        // "msg" holds a JSON array of goods.
                        List<GoodsBean> tmpList = gson.fromJson(jsonStr, new TypeToken<ArrayList<GoodsBean>>() {
                        }.getType());
                        // Clear then addAll keeps the same list instance the adapter was given.
                        goodsList.clear();
                        goodsList.addAll(tmpList);
                        ((PromoGoodsAdapter) adapter).setGoods(goodsList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if ("health_prom_list_page".equals(responseData.getMessage())) {
            // Page responses hide the loading layout but don't call stopRefresh.
            loadingAnimation.stop();
            loadingLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(responseData.errorMessage)) {
                // Only flag 1 counts as a page of results.
                if (1 == JsonUtils.getJsonInt(responseData.errorMessage, "flag")) {
                    String jsonStr = JsonUtils.getJsonString(responseData.errorMessage, "msg");
                    Gson gson = new Gson();
                    List<GoodsBean> tmpList = gson.fromJson(jsonStr, new TypeToken<ArrayList<GoodsBean>>() {
                    }.getType());
                    // An empty page ends paging, as any flag other than 1 does.
                    if (tmpList == null || tmpList.size() <= 0) {
                        noMoreData = true;
                    } else {
                        // New goods go after the ones already shown.
                        goodsList.addAll(tmpList);
                        ((PromoGoodsAdapter) adapter).setGoods(goodsList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    noMoreData = true;
                }
                // noMoreData标识数据已全部加载完，据此更新底部提示
                if (noMoreData) {
                    // footerText and footerProgress are set together with footerView in addFooter,
                    // so checking footerView covers all three.
                    if (footerView != null) {
                        footerText.setText("切换列表探索更多精彩");
                        footerView.setVisibility(View.VISIBLE);
                        footerProgress.setVisibility(View.GONE);
                    }
                } else {
                    // More pages remain: footer hides again until the next scroll reaches the end.
                    if (footerView != null) {
                        footerText.setText("");
                        footerView.setVisibility(View.INVISIBLE);
                        footerProgress.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if ("banner".equals(responseData.getMessage())) {
            // Banner results use code 0 for success and carry the list in data rather than
            // errorMessage.
            if (responseData.code == 0) {
                ArrayList<BannerInfoBean> beans = (ArrayList<BannerInfoBean>) responseData.data;
                if (beans != null) {
                    showBanner(beans);
                }
            }

        }
    }


    /**
     * 获取接口，获取顶部滚动图片数据
     */
    @Override
    protected void getData() {
        // The banner request sends no parameters.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        requestTags.add("banner");
        BannerApi.setListener(this);
        BannerApi.fetchBanners(params, "banner");
    }

    @Override
    protected void getCode() {
        // Raised before sending; after page 1, the first call asks for CurrentPageNum 2.
        pageNum = pageNum + 1;
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("MainType", "1");
        params.put("CurrentPageNum", String.valueOf(pageNum));
        params.put("PageSize", String.valueOf(pageSize));
        requestTags.add("health_prom_list_page");
        MainPageRequest.setListener(this);
        MainPageRequest.getMainPage(params, "health_prom_list_page");
    }

    /**
     * Title: initRefresh | Description: 初始化下拉刷新
     */
    protected void initRefresh() {
        // Footer pull only resets the view and calls its loadMore; list paging is done by the
        // scroll listener instead.
        refreshView.resetFooter();
        refreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                view.resetFooter();
                view.loadMore();
            }
        });

        // 进入便开始刷新
        refreshView.startRefresh();
        // 下拉刷新监听事件
        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // 刷新数据
                loadFirstPage();
                // A pull refresh reloads the banners as well as page 1.
                getData();
            }
        });
    }


    /**
     * finishRefresh is skipped if the refresh view is not yet set.
     */
    private void stopRefresh() {
        if (refreshView != null)
            refreshView.finishRefresh();
    }


    /**
     * 下面是自定义的监听匿名实现类集合
     */

    /**
     * Description: 进入列表项的详情
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The product id is the tag of the row's tv_des_item_top view; clicks on rows without
            // that view do nothing.
            TextView temp = (TextView) view.findViewById(R.id.tv_des_item_top);
            if (temp != null) {
                Intent intent = new Intent();
                intent.setClass(activity, GoodsDetailsAct.class);
                // The tag must be set, as toString is called on it.
                intent.putExtra("productId", temp.getTag().toString());
                activity.startActivity(intent);
            }
        }
    };

}
