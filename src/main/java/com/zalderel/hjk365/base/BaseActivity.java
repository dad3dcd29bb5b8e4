/*
 * Base for the app's pages: on create it drops the window title, registers the page in
 * MyApplication.activities and as RequestHelper's static callback, then calls the subclass's
 * initViews. It tracks request tags to cancel on destroy, and it reports page time to two
 * analytics services on resume and pause. On MainAct the back key needs a second press within two
 * seconds, and then every registered page is closed. It also offers a loading overlay built on
 * first use, a list footer driven by scrollListener for paging through loadMore, a badge counter,
 * and tooltips that are added once with showTooltip and then shown by id.
 */
package com.zalderel.hjk365.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.GuideAct;
import com.zalderel.hjk365.activity.MainAct;
import com.zalderel.hjk365.activity.OrderSuccessAct;
import com.zalderel.hjk365.activity.ToastAct;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DebugLog;
import com.zalderel.hjk365.widget.PullToRefreshView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity implements ResponseCallback{
    /**
     * 用于添加网络异步请求的时候的标签
     */
    protected List<String> requestTags;

    // 按返回键时记录当前页面的类，主页面需连按两次才退出app
    private Class lastActivityClass = null;
    /**
     * Time of the last back press on this instance; it starts at 0, so the first press on a fresh
     * MainAct always exceeds the 2000 ms window and only shows the hint.
     */
    private long lastBackPressTime = 0;

    // 下面的三个变量是页面更多下拉刷新要用到的
    protected PullToRefreshView pullToRefreshView;
    /**
     * Set by subclasses that page a list; scrollListener compares listView's last visible position
     * with this adapter's count.
     */
    protected BaseAdapter adapter;
    protected ListView listView;

    protected Activity activity;

    /**
     * 页面加载的view
     */
    private View loadingView;

    /**
     * Tooltip views registered by showTooltip, keyed by view id; a second view with the same id
     * replaces the first entry while both stay in the layout.
     */
    private Map<Integer, View> viewMap;

    private ImageView loadingImage;

    /**
     * Background of loadingImage, fetched again on each showLoading; null until then, which is why
     * the start and stop calls check it.
     */
    private AnimationDrawable loadingAnimation;
    protected View footerView;
    protected ProgressBar footerProgress;
    protected TextView footerText;
    /**
     * Subclasses set this once the last page has arrived; scrollListener then shows the end
     * message instead of calling loadMore.
     */
    protected boolean noMoreData;// 用来判断是否还有下一页数据

    /**
     * Tooltip last picked by showTooltipById and the one hideTooltip animates out; an unknown id
     * sets it to null.
     */
    private View currentTooltip;
    /**
     * 显示toolTip的View
     */
    private View tooltipView;
    /**
     * Container inside the tooltip layout that holds every view passed to showTooltip.
     */
    private LinearLayout tooltipContent;
    private Animation animIn;
    private Animation animOut;
    /**
     * Tapping this area of the tooltip layout hides the current tooltip.
     */
    private LinearLayout backContent;

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.activities.add(this);
        requestTags = new ArrayList<String>();
        // RequestHelper keeps one static callback, so the newest page takes it here and again in
        // onResume.
        RequestHelper.setCallback(this);
        // Runs before activity and viewMap are assigned below, so anything initViews calls that
        // uses them (addFooterView inflates with activity, showTooltip writes to viewMap) finds
        // them null.
        initViews();

        activity = this;

        viewMap = new HashMap<Integer, View>();

        DebugLog.logInfo("BaseAct", getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onCreate");
    }

    // 初始化布局，这个在onCreate中被调用
    public abstract void initViews();

    /**
     * 获取当前用户信息
     * 
     * @return
     */
    public UserInfoBean getUserInfo() {
        UserSession session = UserSession.getInstance();
        UserInfoBean userInfo = session.getUserInfo();
        return userInfo;
    }

    /**
     * 保存当前用户信息
     */
    public void clearCache() {
        // Writes the session's user info through CommonUtils.serialize when one exists; with no
        // user it does nothing, and any exception is printed and dropped, so callers get no
        // failure signal.
        if (UserSession.getInstance().userInfo != null) {
            try {
                CommonUtils.serialize(UserSession.getInstance().userInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.logInfo("BaseAct", getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onDestroy");
        MyApplication.activities.remove(this);
        // A page of the same class that replaced this one sends under the same tags: its requests stay.
        if (MyApplication.findActivity(getClass().getName()) != null) {
            requestTags.clear();
        }
        // 页面销毁时取消本页面未执行完的请求
        for (String tag : requestTags) {
            DebugLog.logInfo("BaseAct", getClass().getName() + ">>>>>>>>>>>>>>>>>>>>关闭请求" + tag);
            VolleyManager.cancelRequests(tag);
        }
        requestTags.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        DebugLog.logInfo("BaseAct", "BaseAct   onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            lastActivityClass = this.getClass();
            // Example: presses at 10000 ms and 11500 ms differ by 1500, so the second one exits;
            // at 10000 and 12500 the gap is 2500, so the toast shows again and the timer restarts.
            if (lastActivityClass.equals(MainAct.class)) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = currentTime;
                    return true;
                }
                // The service is stopped only if its static flag says it was started, and the flag
                // is cleared first.
                if (MainService.isStarted) {
                    MainService.isStarted = false;
                    stopService(new Intent(this, MainService.class));
                }
                // Finishes every registered page, not just this one; each leaves the list later,
                // in its own onDestroy.
                for (BaseActivity activity : MyApplication.activities) {
                    activity.finish();
                }
                finish();
            } else if (lastActivityClass.equals(OrderSuccessAct.class) || lastActivityClass.equals(GuideAct.class)) {
                // Returning false without calling super skips the handling in super.onKeyDown that
                // other pages fall through to.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        DebugLog.logInfo("BaseAct", getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onPause");
        super.onPause();
        // 友盟统计用户的页面停留时间
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        // 百度统计应用使用时间
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        DebugLog.logInfo("BaseAct", getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onResume");
        super.onResume();
        // 友盟统计用户的页面停留时间
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);

        // 百度统计应用使用时间
        StatService.onResume(this);
        // 要将当前对象设置为callback对象，因为该静态对象会被其他多个页面调用。
        RequestHelper.setCallback(this);
    }

    @Override
    protected void onStart() {
        DebugLog.logInfo("BaseAct", getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onStart");
        super.onStart();
    }

    @Override
    protected void onRestart() {
        DebugLog.logInfo("BaseAct", getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onRestart");
        super.onRestart();
    }

    @Override
    protected void onStop() {
        DebugLog.logInfo("BaseAct", getClass().getName() + ">>>>>>>>>>>>>>>>>>>>onStop");
        super.onStop();
    }

    /**
     * 下拉刷新，子类按需重写
     */

    protected void onPullToRefresh() {
        DebugLog.logInfo("BaseAct", "下拉刷新");
    }

    /**
     * 更新角标数量，大于99时显示特殊背景，数量不大于0时隐藏
     * 
     * @param count 数量
     * @param badge 要更新的badge
     */
    protected void updateBadge(int count, TextView badge) {
        if (count > 0) {
            badge.setVisibility(View.VISIBLE);
            if (count > 99) {
                // moreThan99 is one flag for the whole page, not one per badge. Example: 150
                // clears the text and sets the 99+ background once; a later 150 changes nothing;
                // then 5 writes "5" and restores the normal background.
                if (!moreThan99) {
                    badge.setText("");
                    badge.setBackgroundResource(R.drawable.more_than_99);
                    moreThan99 = true;
                }
            } else {
                badge.setText(count + "");
                if (moreThan99) {
                    badge.setBackgroundResource(R.drawable.my_message_count);
                    moreThan99 = false;
                }
            }
        } else {
            // Hiding leaves moreThan99 as it was, so a badge going 150, then 0, then 150 keeps its
            // 99+ background without it being set again.
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * 是否大于99的显示
     */
    private boolean moreThan99 = false;

    /**
     * 加载更多，子类按需重写
     */

    protected void loadMore() {
        DebugLog.logInfo("BaseAct", "加载更多");
    }

    /**
     * 显示默认高度的loading
     */
    public void showLoading(boolean isFullScreen) {
        // 45 is the dp height left uncovered at the top when isFullScreen is true; it only matters
        // on the first call, because the overlay is built once.
        showLoadingView(isFullScreen, 45);
    }

    /**
     * 创建整个页面的加载view，创建后先隐藏
     */
    private void showLoadingView(boolean isFullScreen, int extraHeight) {
        // Built once and added to the content root; later calls reuse it with its first height and
        // only refresh the animation.
        if (loadingView == null) {
            ViewGroup root = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            // 加载view的高度
            int height = 0;
            if (isFullScreen) {
                // Example: a 1920 px screen, a 75 px status bar and 45 dp converted to 135 px give
                // 1920 - 135 - 75 = 1710 px; without isFullScreen it is 1845 px. Gravity BOTTOM
                // keeps the gap at the top.
                height = CommonUtils.getScreenHeight(this) - CommonUtils.dpToPx(this, extraHeight) - CommonUtils.getStatusBarHeight(this);
            } else {
                height = CommonUtils.getScreenHeight(this) - CommonUtils.getStatusBarHeight(this);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            params.gravity = Gravity.BOTTOM;
            loadingView = LayoutInflater.from(this).inflate(R.layout.include_loading, root, false);
            loadingView.setLayoutParams(params);
            root.addView(loadingView);
        }
        loadingImage = (ImageView) loadingView.findViewById(R.id.iv_include_loading);
        // Clickable so the overlay takes taps that would otherwise reach the views under it.
        loadingView.setClickable(true);
        loadingImage.setBackgroundResource(R.anim.anim_whole_page_loading);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        // Ends hidden: showLoading only prepares the overlay, and startLoadingAnimation makes it
        // visible.
        hideLoading();
    }

    /**
     * 显示加载页面的动画
     */
    public void startLoadingAnimation() {
        // showLoading must have run first; loadingView is used here without a null check.
        loadingView.setVisibility(View.VISIBLE);
        if (loadingAnimation != null) {
            loadingAnimation.start();
        }
    }

    /**
     * 隐藏动画
     */
    public void hideLoading() {
        // Both checks let this run before showLoading, when neither object exists; it then does
        // nothing.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示浮动提示
     * 
     * @param msg 要提示的消息
     */
    public void showMessage(String msg) {
        // The message is shown by starting ToastAct with it in the "msg" extra.
        Intent intent = new Intent(this, ToastAct.class);
        intent.putExtra("msg", msg);
        startActivity(intent);
        // 设置透明度渐变的切换动画
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * 添加listview的footer view
     */
    public void addFooterView() {
        // Needs listView and activity set; the count check stops repeated calls from adding a
        // second footer, and any footer already present also blocks this one, leaving footerView
        // null.
        if (listView.getFooterViewsCount() == 0) {
            footerView = View.inflate(activity, R.layout.pull_refresh_footer, null);
            footerProgress = (ProgressBar) footerView.findViewById(R.id.pb_footerview);
            footerText = (TextView) footerView.findViewById(R.id.tv_footerview);
            // Not selectable: a tap on the hint is not a row (list click handlers index their data by position).
            listView.addFooterView(footerView, null, false);
        }
    }

    /**
     * 列表滚动到底部时更新footer状态并加载更多
     */
    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Runs on each scroll state change, not on every scrolled pixel, so loadMore may be called
        // again on each change while the bottom is in view and noMoreData is false.
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (adapter != null) {
                // Near the bottom means the last visible position is at least the adapter count
                // minus 2. Example: with 20 rows, positions 18 and up count, so loading starts one
                // row before the end.
                if (view.getLastVisiblePosition() >= (adapter.getCount() - 1 - 1)) {
                    if (!noMoreData) {
                        if (footerView != null && footerView.getVisibility() != View.VISIBLE) {
                            footerView.setVisibility(View.VISIBLE);
                        }
                        // Comparing before setting avoids redundant text and visibility updates on
                        // every state change.
                        if (footerText != null && !"加载中...".equals(footerText.getText().toString())) {
                            footerText.setText("加载中...");
                        }
                        if (footerProgress != null && footerProgress.getVisibility() != View.VISIBLE) {
                            footerProgress.setVisibility(View.VISIBLE);
                        }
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
                    // Away from the bottom the footer goes INVISIBLE, keeping its space, while
                    // more pages remain; once noMoreData is set it stays visible with the end
                    // message.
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

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * 添加一个toolTip
     * 
     * @param view
     */
    protected void showTooltip(View view) {
        // Both animations are loaded together, so animOut is set whenever animIn is.
        if (animIn == null) {
            animIn = AnimationUtils.loadAnimation(this, R.anim.window_in);
            animOut = AnimationUtils.loadAnimation(this, R.anim.window_out);
        }
        // The overlay is inflated once into the content root; the lookups below use this
        // activity's findViewById, which finds the containers only after this add.
        if (tooltipView == null) {
            tooltipView = View.inflate(this, R.layout.tooltip, null);
            ViewGroup root = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            root.addView(tooltipView);
        }
        if (tooltipContent == null) {
            tooltipContent = (LinearLayout) this.findViewById(R.id.ll_tooltip_content);
        }
        if (backContent == null) {
            backContent = (LinearLayout) this.findViewById(R.id.ll_back_content);
            backContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideTooltip();
                }
            });
        }
        // Each view starts hidden and is keyed by its id, so it needs a distinct id for
        // showTooltipById to reach it.
        tooltipContent.addView(view);
        view.setVisibility(View.GONE);
        viewMap.put(view.getId(), view);
    }

    /**
     * 隐藏tooltip
     */
    protected void hideTooltip() {
        // Does nothing until showTooltipById has picked a tooltip.
        if (tooltipView != null && currentTooltip != null) {
            // The overlay itself goes GONE 300 ms later, posted on the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tooltipView.setVisibility(View.GONE);
                }
            }, 300);
            currentTooltip.setVisibility(View.GONE);
            currentTooltip.startAnimation(animOut);
        }
    }

    /**
     * 显示某id的tooltip
     * 
     * @param id
     */
    protected void showTooltipById(int id) {
        // An id not passed through showTooltip gives null and nothing shows; currentTooltip is
        // still overwritten, so a later hideTooltip also does nothing.
        currentTooltip = viewMap.get(id);
        if (tooltipView != null && currentTooltip != null) {
            tooltipView.setVisibility(View.VISIBLE);
            // Clickable so taps on the overlay don't reach the page underneath.
            tooltipView.setClickable(true);
            currentTooltip.setVisibility(View.VISIBLE);
            currentTooltip.startAnimation(animIn);
        }
    }

}
