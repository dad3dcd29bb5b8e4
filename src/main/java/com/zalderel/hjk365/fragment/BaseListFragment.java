/*
 * Abstract base for list screens hosted by MainAct: onAttach takes the activity's shared
 * request-name list, and onCreateView fetches the floating menu controller. onViewCreated then
 * throws if a subclass skipped super.onCreateView. Subclasses set listView and adapter, call
 * addBannerHeader and addFooter, and install scrollListener. That listener shows or hides the
 * floating "to top" control and calls getCode when the idle list nears its end. showBanner fills
 * the banner pager, building the header first if it is missing, and bannerHandler moves the
 * indicator to the page index sent as a message's what.
 */
package com.zalderel.hjk365.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.MainAct;
import com.zalderel.hjk365.adapter.BannerPagerAdapter;
import com.zalderel.hjk365.base.ResponseCallback;
import com.zalderel.hjk365.bean.BannerInfoBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DebugLog;
import com.zalderel.hjk365.util.NetworkUtils;
import com.zalderel.hjk365.widget.AutoScrollViewPager;
import com.zalderel.hjk365.widget.FloatingMenuController;
import com.zalderel.hjk365.widget.PullToRefreshView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

public abstract class BaseListFragment extends Fragment implements ResponseCallback {
    protected Activity activity;
    protected ListView listView;
    protected FloatingMenuController floatWindow;
    // 利用handler切换banner指示器的当前位置
    @SuppressLint("HandlerLeak")
    public Handler bannerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // msg.what is taken as the page index; bannerIndicator must already be set by
            // addBannerHeader before any message is handled.
            bannerIndicator.setCurrentItem(msg.what);
            super.handleMessage(msg);
        }
    };
    protected BaseAdapter adapter;
    /**
     * Stays true until a touch or fling starts, so the scroll listener hides the floating control
     * only once at the start of each gesture.
     */
    public boolean isIdle = true;
    /**
     * The activity's own list, not a copy made here; subclasses append a tag to it before each
     * request they send.
     */
    protected List<String> requestTags;
    protected PullToRefreshView refreshView;

    /*************************** 自动加载更多数据的变量 **************************************/
    // 标识数据是否已全部加载完
    protected boolean noMoreData;
    // 底部显示的是布局文件pull_refresh_footer.xml
    protected View footerView;
    protected LinearLayout footerLayout;
    // 底部提示文字
    protected TextView footerText;
    // 显示正在加载的进度条
    protected ProgressBar footerProgress;
    /**************************************************************************************/
    /*************************** banner ***************************************************/
    // 首页滚动图片
    protected View bannerView;
    protected AutoScrollViewPager bannerPager;
    protected BannerPagerAdapter bannerAdapter;
    protected CirclePageIndicator bannerIndicator;
    /*************************** banner ***************************************************/

    // 判断子类是否已经调用父类的onCreateView方法
    private boolean viewCreated;

    @Override
    public void onAttach(Activity activity) {
        DebugLog.logInfo("BaseFragment", "onAttach");
        super.onAttach(activity);
        this.activity = activity;
        // The host must be MainAct, or this cast throws; onAttach runs before onCreateView, so
        // activity and requestTags are ready there.
        requestTags = ((MainAct) activity).getRequestNames();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // viewCreated is set only in this class's onCreateView, so an override that never calls
        // super fails here, before floatWindow can be used null.
        if (!viewCreated) {
            throw new IllegalStateException("每个子类必须调用超类的onCreateView方法,来获取mFloatWindow对象");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        floatWindow = ((MainAct) activity).getMenuPopup();
        viewCreated = true;
        // The framework's default result; subclasses inflate and return their own view instead.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Title: updateFloatWindow | Description: 更新浮动图标控件的隐藏与显现
     */
    public void updateFloatWindow() {
        // Position 0 means the top of the list, header included, is on screen, so the to-top
        // control is hidden; with no list it is always hidden.
        if (listView != null) {
            if (listView.getFirstVisiblePosition() == 0) {
                floatWindow.hideToTop(true, true);
            } else {
                floatWindow.showToTop();
            }
        } else {
            floatWindow.hideToTop(true, true);
        }
    }

    /**
     * Title: resetList | Description: 重置界面, 列表回到顶部
     */
    public void resetList() {
        if (listView != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // Jumps back to the first position, header included, and hides the to-top control as
            // the list is now at the top.
            listView.setSelection(0);
            floatWindow.hideToTop(true, true);
        }
    }

    /**
     * Description: 列表滚动监听, 更新浮动图标状态, 滚动到底部时加载更多
     */
    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int firstVisibleItem = view.getFirstVisiblePosition();
            // 判断scrollState是不是处于空闲状态
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Only the idle state updates the control and checks for paging; touch and
                    // fling just mark the list busy.
                    isIdle = true;
                    if (firstVisibleItem == 0) {
                        floatWindow.hideToTop(true, true);
                    } else {
                        floatWindow.showToTop();
                    }

                    // 当数据适配器中不为空时
                    if (adapter != null) {
                        // Positions count header views while adapter.getCount counts data rows
                        // only; with 10 goods, count - 2 = 8, so loading starts once the last
                        // visible position reaches 8.
                        int lastVisibleItem = view.getLastVisiblePosition();
                        // 判断是否滚动到底部
                        if (lastVisibleItem >= adapter.getCount() - 2) {
                            // 判断数据是否已全部加载
                            if (!noMoreData) {
                                // Each setter runs only when the state differs, so repeated idle
                                // events near the end don't redraw the footer.
                                if (footerView != null && footerView.getVisibility() != View.VISIBLE) {
                                    footerView.setVisibility(View.VISIBLE);
                                }
                                if (footerText != null && !"加载中...".equals(footerText.getText().toString())) {
                                    footerText.setText("加载中...");
                                }
                                if (footerProgress != null && footerProgress.getVisibility() != View.VISIBLE) {
                                    footerProgress.setVisibility(View.VISIBLE); // 显示加载动画
                                }
                                // Requests the next page; each idle stop near the end calls it
                                // again until a response sets noMoreData.
                                getCode();
                            } else {
                                // All data loaded: footer stays visible with the end text and no
                                // spinner.
                                if (footerView != null && footerView.getVisibility() != View.VISIBLE) {
                                    footerView.setVisibility(View.VISIBLE);
                                }
                                if (footerText != null && !"切换列表探索更多精彩".equals(footerText.getText().toString())) {
                                    footerText.setText("切换列表探索更多精彩");
                                }
                                if (footerProgress != null && footerProgress.getVisibility() != View.GONE) {
                                    footerProgress.setVisibility(View.GONE); // 隐藏加载动画
                                }
                            }
                        } else {
                            // Away from the end the footer is made invisible, keeping its space,
                            // while more data may come; once paging ended the end text stays
                            // shown.
                            if (!noMoreData) {
                                if (footerView != null && footerView.getVisibility() != View.INVISIBLE) {
                                    footerView.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                if (footerView != null && footerView.getVisibility() != View.VISIBLE) {
                                    footerView.setVisibility(View.VISIBLE);
                                }
                                if (footerText != null && !"切换列表探索更多精彩".equals(footerText.getText().toString())) {
                                    footerText.setText("切换列表探索更多精彩");
                                }
                                if (footerProgress != null && footerProgress.getVisibility() != View.GONE) {
                                    footerProgress.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (isIdle) {
                        // Hidden without animation flags once per gesture; isIdle = false blocks
                        // repeats until the list is idle again.
                        floatWindow.hideToTop(false, false);
                    }
                    isIdle = false;
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    if (isIdle) {
                        floatWindow.hideToTop(false, false);
                    }
                    isIdle = false;
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Title: addBannerHeader | Description:将PagerView添加进ListView的头部
     */
    public void addBannerHeader() {
        if (listView != null && NetworkUtils.isNetworkAvailable(getActivity())) {
            // Inflated against listView without attaching, so the root gets layout params from the
            // list before addHeaderView.
            bannerView = LayoutInflater.from(activity).inflate(R.layout.banner, listView, false);
            bannerPager = (AutoScrollViewPager) bannerView.findViewById(R.id.vp_banner);
            int screenWidth = CommonUtils.getScreenWidth(getActivity());
            // Height keeps a 720:300 ratio to screen width; for 1080 px wide, 1080 / 720 * 300 =
            // 450 px.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, (int) (((double) screenWidth / 720) * 300));
            bannerPager.setLayoutParams(params);
            bannerIndicator = (CirclePageIndicator) bannerView.findViewById(R.id.cpi_banner);
            // With no network or no list nothing is added and bannerPager stays null, which
            // showBanner checks to retry later.
            listView.addHeaderView(bannerView);
            // Pages advance every 4000 ms.
            bannerPager.setInterval(4000);
            bannerPager.startAutoScroll();
        }
    }

    /**
     * Title: getCode | Description:请求接口,获取数据
     *
     */
    protected abstract void getCode();

    /**
     * Title: getData | Description:请求接口,获取首页顶部滚动图片数据列表
     *
     */
    protected void getData() {
    }


    /**
     * Title: showBanner | Description: 加载顶部滚动图片数据
     *
     * @param banners
     */
    protected void showBanner(List<BannerInfoBean> banners) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {

            // The header may be missing if the network was down when the view was built; this
            // builds it now.
            if (bannerPager == null) {
                addBannerHeader();
            }
            // Still null when the network or listView is unavailable, and then the banners are
            // dropped.
            if (bannerPager != null) {
                // A new adapter each call replaces all earlier banners rather than merging them.
                bannerAdapter = new BannerPagerAdapter(getFragmentManager());
                bannerAdapter.setBanners(banners);
                bannerPager.setAdapter(bannerAdapter);
                bannerIndicator.setViewPager(bannerPager);

                bannerPager.startAutoScroll();
            }

        }
    }

    /**
     * Title: addFooter | Description: 将footerview添加进ListView尾部做更多加载提示
     */
    public void addFooter() {
        // Any existing footer, this one or another, stops inflation, so repeated calls add at most
        // one footer and footerView may then stay null.
        if (listView.getFooterViewsCount() == 0) {
            footerView = View.inflate(activity, R.layout.pull_refresh_footer, null);
            // 10 dp of top padding and 60 dp of bottom padding around the footer content.
            footerView.setPadding(0, CommonUtils.dpToPx(getActivity(), 10), 0, CommonUtils.dpToPx(getActivity(), 60));
            footerLayout = (LinearLayout) footerView.findViewById(R.id.foorterview);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_footerview);
            footerText = (TextView) footerView.findViewById(R.id.tv_footerview);
            listView.addFooterView(footerView);
        }
    }

}
