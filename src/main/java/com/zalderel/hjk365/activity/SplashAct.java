/*
 * Splash screen. It shows the saved or default splash image, starts MainService, and after 2000 ms
 * opens either the guide or the main page. MainService may call loadSplashImage while the page is
 * showing. The static splashDone flag tells MainService whether this launch still waits for that
 * image.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.MainService;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.VolleyManager;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.PreferenceUtils;

/**
 * 闪屏页（启动页）：启动MainService，显示闪屏图片，约2秒后进入引导页（首次启动或升级后）或首页
 */
public class SplashAct extends BaseActivity {
	/**
	 * True once this launch no longer waits for the server's splash image (MainService showed it here,
	 * or the splash time ran out). A reply arriving after that is saved by MainService for the next
	 * launch.
	 */
	public static boolean splashDone = false;

	private ImageView splashView;
	/**
	 * The pending Volley image request, kept so that showImage can cancel it before it starts
	 * another load.
	 */
	private ImageLoader.ImageContainer imageContainer;
	private Handler handler = new Handler();
	private Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			openNextPage();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 每次启动重新等待服务器的闪屏图片（进程可能保留了上次启动的值）
		splashDone = false;
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		splashView = (ImageView) findViewById(R.id.iv_splash);
		// 先显示上次保存的闪屏图片，没有则显示默认图片
		showImage(CommonUtils.getSettingsPrefs().getString("splashImagePath", ""));
		// MainService请求闪屏图片，回复时调用loadSplashImage
		startService(new Intent(this, MainService.class));
		// openNextPage runs on the main thread after 2000 ms unless onDestroy removes it first.
		handler.postDelayed(nextPage, 2000);
	}

	@Override
	protected void onDestroy() {
		// 按返回键离开闪屏页时不再打开下一页
		handler.removeCallbacks(nextPage);
		super.onDestroy();
	}

	/**
	 * 显示服务器返回的闪屏图片；url为空（请求失败）时保持当前图片
	 */
	public void loadSplashImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			// Saves the url so the next launch shows this image at once through onCreate's
			// showImage.
			CommonUtils.getSettingsPrefs().edit().putString("splashImagePath", url).commit();
			showImage(url);
		}
	}

	private void showImage(String url) {
		// Cancelling the earlier request stops a slower, older image from replacing the newer one
		// when it finally arrives.
		if (imageContainer != null) {
			imageContainer.cancelRequest();
			imageContainer = null;
		}
		if (TextUtils.isEmpty(url)) {
			splashView.setImageResource(R.drawable.splash);
		} else {
			// The Volley listener shows the splash drawable while loading and again if the load
			// fails.
			imageContainer = VolleyManager.getImageLoader().get(url,
					ImageLoader.getImageListener(splashView, R.drawable.splash, R.drawable.splash));
		}
	}

	private void openNextPage() {
		splashDone = true;
		PreferenceUtils prefs = PreferenceUtils.getInstance();
		// 首次启动或版本更新后显示引导页（GuideFragment保存Guide_Key和Version）
		boolean showGuide = !prefs.getBoolean("Guide_Key") || prefs.getInt("Version") != CommonUtils.getVersionCode(this);
		Intent intent = new Intent(this, showGuide ? GuideAct.class : MainAct.class);
		String productId = getIntent().getStringExtra("productId");
		// The product id goes only to MainAct; when the guide is shown it is dropped.
		if (!showGuide && !TextUtils.isEmpty(productId)) {
			// 推送打开的商品，由MainAct跳转到商品详情
			intent.putExtra("productId", productId);
		}
		startActivity(intent);
		// Finishing the page keeps back navigation from returning to the splash screen.
		finish();
	}

	@Override
	public void initViews() {
	}

	@Override
	public void response(ResponseData responseData) {
	}
}
