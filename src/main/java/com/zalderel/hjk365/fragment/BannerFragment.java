/*
 * Shows one banner image and, when it is tapped, opens either a goods list or a single goods
 * detail screen, depending on the banner's type. newInstance stores the image path, goods ids,
 * type, title and product id in the argument bundle. onCreate copies them into fields, and
 * onViewCreated loads the image through Universal Image Loader with a default placeholder and a
 * fade-in listener. A tap navigates only when the network is available, and shows a toast
 * otherwise.
 */
package com.zalderel.hjk365.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.BannerGoodsAct;
import com.zalderel.hjk365.activity.GoodsDetailsAct;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.zalderel.hjk365.util.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BannerFragment extends Fragment implements View.OnClickListener {
	/**
	 * These keys name the fragment arguments. The title and goods-ids keys are also used as the
	 * extra names sent to BannerGoodsAct.
	 */
	public static String KEY_IMG_PATH = "img_path";
	public static String KEY_GOODS_IDS = "goods_ids";
	public static String KEY_PTYPE = "ptype";
	public static String KEY_TITLE = "title";
	public static String KEY_PRODUCT_ID = "product_id";

	private String imgPath;
	private String goodsIds;
	private String type;
	private String title;
	private String productId;

	private ImageView bannerView;

	// 新建带参数的实例
	public static BannerFragment newInstance(String imgPath, String ids,
			String type, String title,String productId) {
		BannerFragment frg = new BannerFragment();
		// Fragment带参数时需要使用Bundle对象
		Bundle bundle = new Bundle();
		bundle.putString(KEY_IMG_PATH, imgPath);
		bundle.putString(KEY_GOODS_IDS, ids);
		bundle.putString(KEY_PTYPE, type);
		bundle.putString(KEY_TITLE, title);
		bundle.putString(KEY_PRODUCT_ID, productId);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		// Without arguments every field stays null: the loader gets a null path, and a tap opens
		// nothing because the type matches neither case.
		if (bundle != null) {
			imgPath = bundle.getString(KEY_IMG_PATH);
			goodsIds = bundle.getString(KEY_GOODS_IDS);
			type = bundle.getString(KEY_PTYPE);
			title = bundle.getString(KEY_TITLE);
			productId = bundle.getString(KEY_PRODUCT_ID);
		} else {
			Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 载入布局框架
		View view = inflater.inflate(R.layout.frag_banner, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 初始化各控件
		bannerView = (ImageView) view.findViewById(R.id.iv_frag_banner);
		ImageLoader.getInstance().displayImage(imgPath, bannerView,
				ImageOptions.withDefaultImage(R.drawable.default_image_686x300),
				FadeInImageListener.INSTANCE);
		bannerView.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			Intent intent = new Intent();
			// "list" passes the title and goods ids; "detail" passes only the product id. Any other
			// or missing type opens nothing.
			if ("list".equals(type)) {
				intent.setClass(getActivity(), BannerGoodsAct.class);
				intent.putExtra(KEY_TITLE, title);
				intent.putExtra(KEY_GOODS_IDS, goodsIds);
			} else if ("detail".equals(type)){
				intent.setClass(getActivity(), GoodsDetailsAct.class);
				intent.putExtra("productId", productId);
			}
			// A component is set only when one of the two type cases called setClass.
			if (intent.getComponent() != null) {
				getActivity().startActivity(intent);
			}
		} else {
			Toast.makeText(getActivity(),
					"网络不给力",
					Toast.LENGTH_SHORT).show();
		}
	}
}
