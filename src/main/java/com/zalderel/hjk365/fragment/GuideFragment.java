/*
 * Shows one page of the first-run guide. The last page has a button that records the guide as seen
 * and opens the main screen. newInstance(position) takes the page's drawable from GUIDE_IMAGES, so
 * position must be 0, 1 or 2. onCreate marks the page as last only for position 2. The enter
 * button stores Guide_Key as true and the current version code in preferences, starts MainAct and
 * finishes the host activity.
 */
package com.zalderel.hjk365.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.MainAct;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.PreferenceUtils;

public class GuideFragment extends Fragment {
	/**
	 * The three guide pages, in order. The index passed to newInstance selects one of them.
	 */
	public static Integer[] GUIDE_IMAGES = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
	private int imageRes;
	public boolean isLastPage;

	private ImageButton guideButton;
	private ImageButton immediateExpButton;
	private ImageView splashView;
	
	// 新建带参数的实例
	public static GuideFragment newInstance(int position) {
		GuideFragment frg = new GuideFragment();
		// Fragment带参数时需要使用Bundle对象
		Bundle bundle = new Bundle();
		bundle.putInt("IMG_POSITION", position);
		// The drawable id is resolved here and passed as an int, so onCreate never indexes the
		// array.
		bundle.putInt("IMG_KEY", GUIDE_IMAGES[position]);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			imageRes = bundle.getInt("IMG_KEY");
			// The literal 2 is the last index of the three-entry GUIDE_IMAGES array.
			if (2 == bundle.getInt("IMG_POSITION")) {
				isLastPage = true;
			} else {
				isLastPage = false;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 载入布局框架
		View view = inflater.inflate(R.layout.frg_guide, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 初始化各控件
		splashView = (ImageView) view.findViewById(R.id.iv_frg_splash);
		guideButton = (ImageButton) view.findViewById(R.id.ib_frg_guide);
		immediateExpButton = (ImageButton) view.findViewById(R.id.iv_imme_exp);
		// Only the last page shows and wires the enter button; on other pages it is removed from
		// the layout.
		if (isLastPage) {
			guideButton.setVisibility(View.VISIBLE);
			guideButton.setOnClickListener(new EnterClickListener());
		} else {
			guideButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The image is set on every resume, using the resource id stored in onCreate.
		splashView.setImageResource(imageRes);
	}
	
    class EnterClickListener implements View.OnClickListener {
        @Override
		public void onClick(View v) {
            // Both preference values are written before MainAct starts, then the host activity
            // finishes so back does not return to the guide.
            PreferenceUtils.getInstance().putBoolean("Guide_Key",true);
            PreferenceUtils.getInstance().putInt("Version", CommonUtils.getVersionCode((Context) getActivity()));
            Intent intent = new Intent(getActivity(), MainAct.class);
            startActivity(intent);  
            getActivity().finish();
        }
    }
}
