/*
 * Runs the home screen: a tabbed ViewPager driven by MainPagerAdapter, plus a left SlidingMenu
 * that holds a MenuFragment. onCreate builds the sliding menu first, because the floating menu and
 * the pager both take slidingMenu. It then registers a connectivity receiver that restarts push
 * work, forwards any productId extra to GoodsDetailsAct, and starts a version check. Each server
 * request is tagged with a string that is also added to requestTags. response() matches
 * redata.message against these tags to update the cart badge, the new-order icon, the coupon icon
 * and the menu badge, or to show UpdateDialog. refreshBadges runs on every onResume, so badges are
 * fetched again each time the screen comes back.
 */
package com.zalderel.hjk365.activity;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.MainPagerAdapter;
import com.zalderel.hjk365.adapter.MenuAdapter;
import com.zalderel.hjk365.api.GoodsRequest;
import com.zalderel.hjk365.api.OrderCouponRequest;
import com.zalderel.hjk365.api.VersionApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.MenuBean;
import com.zalderel.hjk365.bean.VersionUpdateBean;
import com.zalderel.hjk365.fragment.MenuFragment;
import com.zalderel.hjk365.receiver.PushConfig;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DatabaseHelper;
import com.zalderel.hjk365.util.DebugLog;
import com.zalderel.hjk365.util.JsonUtils;
import com.zalderel.hjk365.widget.FloatingMenuController;
import com.zalderel.hjk365.widget.UpdateDialog;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu.OnCloseListener;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainAct extends BaseActivity implements OnClickListener,
		OnCloseListener, SlidingMenu.OnClosedListener,
		SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener {
	private ViewPager viewPager;
	public TabPageIndicator tabIndicator;
	private ImageView menuButton;
	private TextView goodsCountView;
	private ImageView newOrderIcon, newMsgIcon;
	public SlidingMenu slidingMenu;
	private MenuFragment menuFragment;
	public MainPagerAdapter pagerAdapter;
	/**
	 * Built once per activity; index 2 is the entry that shows the coupon count, and it is
	 * rewritten from the coupon reply in response().
	 */
	private List<MenuBean> menuItems = AppConfig.buildMenuItems();
	/**
	 * Last coupon count parsed from a "main_coupon_count" reply; if a reply has a null
	 * errorMessage, the previous value is kept.
	 */
	private int couponCount = 0;
	protected FloatingMenuController menuPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		menuButton = (ImageView) findViewById(R.id.menu_btn);
		menuButton.setOnClickListener(this);

		goodsCountView = (TextView) findViewById(R.id.tv_goods_count);
		newOrderIcon = (ImageView) findViewById(R.id.iv_new_order);
		newMsgIcon = (ImageView) findViewById(R.id.iv_new_msg);

		// Must run before FloatingMenuController.setup and setupViewPager, which both receive
		// slidingMenu. It also creates menuFragment, which onStart and onResume (via
		// refreshBadges) use right after onCreate.
		setupSlidingMenu();

		menuPopup = new FloatingMenuController();
		menuPopup.setup(this, slidingMenu);

		// Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
		// this activity instance.
		registerConnectivityReceiver();

		handleProductIntent();
		setupViewPager();
		requestVersionUpdate();
		getUserInfo();
	}

	/**
	 * Filters only CONNECTIVITY_ACTION; every network change then goes through
	 * connectivityReceiver.onReceive.
	 */
	public void registerConnectivityReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectivityReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(connectivityReceiver);
		super.onDestroy();
	}

	// Restarts the push service whenever the network becomes available
	BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		// Both fields are overwritten on each broadcast and carry nothing between calls.
		private ConnectivityManager connectivityManager;
		private NetworkInfo info;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				// With a usable network, a push connection that is already running is stopped and
				// started again, so it always comes back up through startPushService with the
				// custom notification builder. With no active network, or one that is not
				// available, push work is stopped.
				if (info != null && info.isAvailable()) {
					if (PushManager.isConnected(getApplicationContext())) {
						PushManager.stopWork(getApplicationContext());
					}
					startPushService();
				} else {
					PushManager.stopWork(getApplicationContext());

				}
			}
		}
	};

	/**
	 * A launch intent with a non-empty "productId" extra opens GoodsDetailsAct for that id on top
	 * of the home screen. A missing or empty extra leaves only the home screen. activity is the
	 * context held by BaseActivity.
	 */
	private void handleProductIntent() {
		if (getIntent() != null
				&& !TextUtils.isEmpty(getIntent().getStringExtra("productId"))) {
			String productId = getIntent().getStringExtra("productId");
			Intent intent = new Intent();
			intent.setClass(activity, GoodsDetailsAct.class);
			intent.putExtra("productId", productId);
			activity.startActivity(intent);
		}
	}

	@Override
	public void initViews() {

	}

	/**
	 * Starts push with the "api_key" meta-data value, then builds a custom notification from
	 * resources looked up by name at runtime. getIdentifier returns 0 for a name that does not
	 * exist.
	 */
	private void startPushService() {
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY,
				PushConfig.getMetaData(this, "api_key"));
		String packageName = getPackageName();

		int notificationBuilderId = getResources().getIdentifier(
				"notification_custom_builder", "layout", packageName);
		int notificationIcon = getResources().getIdentifier("notification_icon",
				"id", packageName);
		int notificationTitle = getResources().getIdentifier(
				"notification_title", "id", packageName);
		int notificationText = getResources().getIdentifier("notification_text",
				"id", packageName);

		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(), notificationBuilderId, notificationIcon,
				notificationTitle, notificationText);
		// Notifications dismiss when tapped and use the default vibration and sound; the
		// status-bar icon is the app's own icon.
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE
				| Notification.DEFAULT_SOUND);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		int layoutIconId = getResources().getIdentifier("ic_hjk", "drawable",
				packageName);
		cBuilder.setLayoutDrawable(layoutIconId);

		// The builder is registered under id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Badges are fetched again on every resume, so counts changed on other screens, such as
		// the cart or a login, show up when the user returns.
		refreshBadges();
		DebugLog.logError("MainAct", "onResume－获取库存数及设置用户名");
	}

	/**
	 * When logged in, three server requests are sent and their results arrive later in response().
	 * When logged out, the cart badge comes from the local database, the order and message icons
	 * are hidden and the menu badge is set to 0. The user name is refreshed in both cases.
	 */
	public void refreshBadges() {
		if (UserSession.getInstance().loggedIn) {
			requestCartCount();
			requestNewOrderCount();
			requestCouponCount();
		} else {
			updateBadge(DatabaseHelper.getCartCount(this), goodsCountView);
			newOrderIcon.setVisibility(View.GONE);
			newMsgIcon.setVisibility(View.GONE);
			menuFragment.setNewBadgeCount(0);
		}
		menuFragment.refreshUserName();
	}

	/**
	 * The version code is sent as a string (for example 12 becomes "12"); the LinkedHashMap keeps
	 * the parameters in insertion order. The reply is handled under "version_update" in
	 * response().
	 */
	public void requestVersionUpdate() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put(
				"versionCode",
				"" + CommonUtils.getVersionCode(this));
		params.put("system", "Android");
		params.put(
				"packagepr",
				"com.zalderel.hjk365");
		params.put("versionName", CommonUtils.getVersionName(this));
		requestTags.add("version_update");
		VersionApi.checkVersion(params, "version_update");
	}

	/**
	 * Each of the three badge requests sends only member_id, and its reply is matched in
	 * response() by the same tag that is recorded in requestTags.
	 */
	private void requestCartCount() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		requestTags.add("goods_cart_count");
		GoodsRequest.getCartNumbers(params, "goods_cart_count");
	}

	private void requestCouponCount() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		requestTags.add("main_coupon_count");
		OrderCouponRequest.getCouponsCount(params, "main_coupon_count");
	}

	private void requestNewOrderCount() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("member_id", getUserInfo().getMember_id());
		requestTags.add("new_order");
		OrderCouponRequest.getOrderFlag(params, "new_order");
	}

	public FloatingMenuController getMenuPopup() {
		return menuPopup;
	}

	/**
	 * Creates the list on first use, so callers never receive null.
	 */
	public List<String> getRequestNames() {
		if (requestTags == null) {
			requestTags = new ArrayList<String>();
		}
		return requestTags;
	}

	@Override
	public void onClick(View v) {
		// The menu button is the only view that uses this listener, so only it opens the sliding
		// menu.
		if (R.id.menu_btn == v.getId()) {
			slidingMenu.showMenu();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, including after onCreate, so the menu is told to refresh before the
		// screen is shown.
		menuFragment.notifyMenuChanged();
	}

	private void setupViewPager() {
		FragmentManager fm = getSupportFragmentManager();
		pagerAdapter = new MainPagerAdapter(this, slidingMenu, fm);
		// The offscreen limit equals the page count, so every page stays alive; with 4 tabs the
		// limit is 4, and switching tabs never recreates a page.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		tabIndicator.setViewPager(viewPager);
		// TabPageIndicator takes the ViewPager's page-change listener for itself, so the adapter's
		// listener has to be set on the indicator to receive page changes.
		tabIndicator.setOnPageChangeListener(pagerAdapter.pageChangeListener);
	}

	/**
	 * SLIDING_WINDOW slides the whole window. The menu comes from the left, stopped short by the
	 * slidingmenu_offset dimension, with no fade (degree 0) and no parallax (scale 0).
	 * MenuFragment is placed into R.id.front_menu inside the menu_front layout. This activity
	 * receives all four open/close callbacks.
	 */
	private void setupSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menuFragment = new MenuFragment(this);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0);
		slidingMenu.setBehindScrollScale(0.0f);
		slidingMenu.setMenu(R.layout.menu_front);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.front_menu, menuFragment);
		// commit() is asynchronous, so the fragment's views exist only after the transaction runs,
		// not immediately after this line.
		fragmentTransaction.commit();
		slidingMenu.setOnOpenedListener(this);
		slidingMenu.setOnOpenListener(this);
		slidingMenu.setOnClosedListener(this);
		slidingMenu.setOnCloseListener(this);
	}

	@Override
	public void response(ResponseData redata) {
		// Cart reply: with code 0, data is parsed as an integer and null counts as 0 (for example
		// "3" puts 3 on the badge). Any other code hides the badge.
		if ("goods_cart_count".equals(redata.message)) {
			if (redata.code == 0) {
				updateBadge(
						redata.data == null ? 0 : Integer
								.parseInt(redata.data.toString()),
						goodsCountView);
			} else {
				goodsCountView.setVisibility(View.GONE);
			}
		} else if ("version_update".equals(redata.message)) {
			// For a version reply, errorMessage holds JSON. A flag of 1 marks an available update,
			// and its "msg" object becomes a VersionUpdateBean. An empty msg or the literal text
			// "null" shows no dialog.
			if (!TextUtils.isEmpty(redata.errorMessage)
					&& (JsonUtils.getJsonInt(redata.errorMessage, "flag") == 1)) {
				String msg = JsonUtils.getJsonString(redata.errorMessage, "msg");
				if (!TextUtils.isEmpty(msg) && !TextUtils.equals(msg, "null")) {
					VersionUpdateBean versionUpdate = JsonUtils.fromJson(msg,
							VersionUpdateBean.class);
					new UpdateDialog(this, versionUpdate).show();
				}

			}
		} else if ("new_order".equals(redata.message)) {
			if (redata.code == 0) {
				// The new-order icon is shown only when errorMessage is exactly "true"; any other
				// value, or a non-zero code, hides it.
				if (redata.errorMessage.equals("true")) {
					newOrderIcon.setVisibility(View.VISIBLE);
				} else {
					newOrderIcon.setVisibility(View.GONE);
				}
			} else {
				DebugLog.logInfo("MainAct", "获取未处理订单异常");
				newOrderIcon.setVisibility(View.GONE);
			}
		} else if ("main_coupon_count".equals(redata.message)) {
			if (redata.code == 0) {
				if (redata.errorMessage != null) {
					// Coupon reply: errorMessage "2" gives couponCount 2, which shows the message
					// icon, stores "2" in menu item 2 and sets the menu badge to 2.
					couponCount = Integer.parseInt(redata.errorMessage);
				}
				if (couponCount > 0) {
					newMsgIcon.setVisibility(View.VISIBLE);
				} else {
					newMsgIcon.setVisibility(View.GONE);
				}
				MenuBean bean = menuItems.get(2);
				bean.setCouponCount(redata.errorMessage);
				menuItems.set(2, bean);
				menuFragment.setNewBadgeCount(couponCount);
			}
		}
	}

	@Override
	public void onClosed() {
	}

	@Override
	public void onOpen() {
		// The menu adapter is created on the first open only; later opens keep the adapter already
		// attached to menuFragment.
		updateMenuItems();
		menuFragment.showMenu();
	}

	@Override
	public void onOpened() {
	}

	private void updateMenuItems() {
		if (menuFragment.hasNoAdapter()) {
			MenuAdapter menuAdapter = new MenuAdapter(this);
			menuAdapter.setMenus(menuItems);
			menuFragment.setMenuAdapter(menuAdapter);
		}
	}

	@Override
	public void onClose() {
		// Hides the fragment's menu content once the menu starts closing, mirroring showMenu in
		// onOpen.
		menuFragment.hideMenu();
	}

	public void openUrl(String url) {
		// Hands the parsed URL to whichever app handles ACTION_VIEW for it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
