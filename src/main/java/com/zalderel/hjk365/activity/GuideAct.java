/*
 * Shows the first-run guide as swipeable pages, one GuideFragment per entry of
 * GuideFragment.GUIDE_IMAGES. GuidePagerAdapter builds the fragments by position and keeps a
 * reference to the one most recently instantiated.
 */
package com.zalderel.hjk365.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.fragment.GuideFragment;

public class GuideAct extends BaseActivity{
	
	private ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		
		viewPager = (ViewPager) findViewById(R.id.vp_splash);
		
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void response(ResponseData responseData) {
		
	}

	@Override
	public void initViews() {
		
	}
	
	class GuidePagerAdapter extends FragmentPagerAdapter {
		
		private GuideFragment currentFragment;

		public GuidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Creates a new GuideFragment for positions 0, 1 and 2, passing the position as its index;
		 * any other position gives null.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				currentFragment = GuideFragment.newInstance(0);
				fragment = currentFragment;
				break;
				
			case 1:
				currentFragment = GuideFragment.newInstance(1);
				fragment = currentFragment;
				break;
				
			case 2:
				currentFragment = GuideFragment.newInstance(2);
				fragment = currentFragment;
				break;

			default:
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if(obj != null && obj.getClass() == GuideFragment.class) {
				currentFragment = ((GuideFragment) obj);
			}
			return obj;
		}
		
		@Override
		public int getCount() {
			return GuideFragment.GUIDE_IMAGES.length;
		}
		
	}

}
