/*
 * Lists the device's images in a grid and opens the camera or a full-screen viewer from it.
 * onCreate loads the images through LocalImageFinder and copies them into UserSession's
 * userImages, the list the viewer pages through by index. This must happen before the grid is
 * built, since the adapter takes the same list. Grid position 0 starts CameraAct, and any other
 * position n starts ShowPicsActivity with index n - 1.
 */
package com.zalderel.hjk365.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.adapter.ImageGridAdapter;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.UserImgsInfo;
import com.zalderel.hjk365.util.LocalImageFinder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 相册界面
 */
public class ShowAlbumPicsActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backButton; // 返回按钮
	private GridView gridView; // 图片列表

	private List<UserImgsInfo> albumImages; // 图片数据

	private LocalImageFinder albumManager; // 本地提取图片管理器

	/**
	 * Static so the grid click listener and other screens can start activities from this screen.
	 * Cleared when this screen is destroyed.
	 */
	public static Activity instance; // 当前界面对象

	private ImageGridAdapter adapter;

	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载页面布局
		setContentView(R.layout.activity_sw_us_phos);

		// 保存当前界面对象
		instance = this;

		albumManager = LocalImageFinder.getInstance();
		albumManager.init(getApplicationContext());

		// 加载图片
		loadAlbum();

		initContentViews();
	}

	/**
	 * 加载图片
	 */
	private void loadAlbum() {
		// userImages is cleared before the copy so it holds exactly this scan, keeping the
		// viewer's indexes aligned with the grid.
		albumImages = albumManager.findImages();
		UserSession.getInstance().userImages.clear();
		UserSession.getInstance().userImages.addAll(albumImages);
	}

	@Override
	public void initViews() {
	}

	private void initContentViews() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(this);
		gridView = (GridView) findViewById(R.id.gv_sw_use_phos);

		// Loading, empty and failed images all show the same placeholder icon. RGB_565 uses two
		// bytes per pixel, half of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_panel_pic_icon)
				.showImageForEmptyUri(R.drawable.app_panel_pic_icon)
				.showImageOnFail(R.drawable.app_panel_pic_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		adapter = new ImageGridAdapter(this, albumImages, imageOptions);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					Intent intent = new Intent(
							ShowAlbumPicsActivity.instance, CameraAct.class);
					
					ShowAlbumPicsActivity.instance.startActivity(intent);
					
				} else {
					Intent intent = new Intent(
							ShowAlbumPicsActivity.instance,
							ShowPicsActivity.class);
					
					// Example: tapping position 3 passes index 2. The extra holds an int index,
					// not a path.
					intent.putExtra("IMG_PATH", position-1);
					ShowAlbumPicsActivity.this
							.startActivity(intent);
					ShowAlbumPicsActivity.this.overridePendingTransition(
							android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while it still points at this screen, so destroying an older instance
		// leaves a newer one in place.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	public void response(ResponseData responseData) {
	}
}
