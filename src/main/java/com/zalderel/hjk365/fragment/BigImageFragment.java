/*
 * Displays one goods image as a square whose side equals the screen width. newInstance stores the
 * URL under "IMG_KEY"; its activity parameter is not kept. onViewCreated sizes the ImageView, and
 * each onResume requests the image through the shared Volley ImageLoader.
 */
package com.zalderel.hjk365.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.VolleyManager;
import com.zalderel.hjk365.util.CommonUtils;

public class BigImageFragment extends Fragment {
	private ImageView imageView;
	private String imageUrl;

	// 新建带参数的实例
	public static BigImageFragment newInstance(String imgUrl,
			BaseActivity activtiy) {
		BigImageFragment frg = new BigImageFragment();
		// Fragment带参数时需要使用Bundle对象
		Bundle bundle = new Bundle();
		// onCreate reads the URL back from the arguments under this same key.
		bundle.putString("IMG_KEY", imgUrl);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			imageUrl = bundle.getString("IMG_KEY");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 载入布局框架
		View view = inflater.inflate(R.layout.goods_details_big_item,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// 初始化各控件
		imageView = (ImageView) view.findViewById(R.id.iv_big_image);
		int fragmentImageWidth = CommonUtils.getScreenWidth(getActivity());
		// The cast requires the image view's parent in the layout to be a LinearLayout.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
		layoutParams.width = fragmentImageWidth;
		layoutParams.height = fragmentImageWidth;
		imageView.setLayoutParams(layoutParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A null URL is replaced with an empty string. default_image_200 serves as both the
		// loading image and the error image, and the request repeats on every resume.
		VolleyManager.getImageLoader().get(imageUrl == null ? "" : imageUrl,
				ImageLoader.getImageListener(imageView,
						R.drawable.default_image_200,
						R.drawable.default_image_200));
	}
}
