/*
 * Supplies three fragment pages to the main ViewPager and tracks which one is current. The
 * fragments are kept in fields that getItem and instantiateItem set and destroyItem clears.
 * pageChangeListener switches the sliding menu's touch mode and the current fragment on each page
 * change, and takes effect only once the caller adds it to the ViewPager. A to-top callback
 * registered on the host MainAct calls resetList on the current fragment.
 */
package com.zalderel.hjk365.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zalderel.hjk365.activity.MainAct;
import com.zalderel.hjk365.fragment.BaseListFragment;
import com.zalderel.hjk365.fragment.GoodsListFragment;
import com.zalderel.hjk365.fragment.HealthGiftsFragment;
import com.zalderel.hjk365.fragment.TodayHotestFragment;
import com.zalderel.hjk365.widget.FloatingMenuController;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 主Activity中的ViewPager对应的Adapter
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private Activity activity;
    private SlidingMenu slidingMenu;
    public static final String[] TITLES = {"健康特卖", "今日最热", "健康佳礼"};
    /**
     * The fragment that to-top clicks and float-window updates act on. It can be null after its
     * page has been destroyed.
     */
    private BaseListFragment currentFragment;

    public MainPagerAdapter(Activity activity, SlidingMenu slidingMenu, FragmentManager fm) {
        super(fm);
        this.slidingMenu = slidingMenu;
        this.activity = activity;
        // The activity passed in must be a MainAct, because registerRefreshCallback casts it.
        registerRefreshCallback();
    }

    public void registerRefreshCallback() {
        MainAct mainAct = (MainAct) activity;
        // The listener reads currentFragment at click time, not at registration time, so it
        // follows page changes.
        mainAct.getMenuPopup().setListener(new FloatingMenuController.OnToTopClickListener() {
            @Override
            public void onToTopClick() {
                //代表点击了置顶按钮
                if (currentFragment != null) {
                    currentFragment.resetList();
                }
            }
        });
    }

    @Override
    public Fragment getItem(int i) {
        // Stays null for any index other than 0 to 2; getCount limits the pager to those three.
        Fragment fragment = null;

        switch (i) {
            case 0:
                if (healthSpecialFragment == null) {
                    fragment = new GoodsListFragment();
                    healthSpecialFragment = (GoodsListFragment) fragment;
                } else {
                    fragment = healthSpecialFragment;
                }
                //默认为第一个Fragment
                currentFragment = healthSpecialFragment;
                break;
            case 1:
                if (todayHotFragment == null) {
                    fragment = new TodayHotestFragment();
                    todayHotFragment = (TodayHotestFragment) fragment;
                } else {
                    fragment = todayHotFragment;
                }
                break;
            case 2:
                if (healthGiftFragment == null) {
                    fragment = new HealthGiftsFragment();
                    healthGiftFragment = (HealthGiftsFragment) fragment;
                } else {
                    fragment = healthGiftFragment;
                }
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps any position within the three titles.
        return TITLES[position % TITLES.length];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    /**
     * Each field is null until a fragment for that page is created or restored.
     */
    private GoodsListFragment healthSpecialFragment;
    private TodayHotestFragment todayHotFragment;
    private HealthGiftsFragment healthGiftFragment;

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            //0=特卖，1=最热，2=佳礼
            switch (position) {
                case 0:
                    // Page 0 uses touch mode 1; the other two pages use 2.
                    slidingMenu.setTouchModeAbove(1);
                    currentFragment = healthSpecialFragment;
                    break;
                case 1:
                    slidingMenu.setTouchModeAbove(2);
                    currentFragment = todayHotFragment;
                    break;
                case 2:
                    slidingMenu.setTouchModeAbove(2);
                    currentFragment = healthGiftFragment;
                    break;
            }
            //用于请求更好浮动按钮状态的更新
            if (currentFragment != null) {
                currentFragment.updateFloatWindow();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter can return a fragment already in the FragmentManager without
        // calling getItem, for example after the activity is recreated. The fields are therefore
        // refreshed from the instance actually returned.
        Object obj = super.instantiateItem(container, position);
        // getClass() == matches the exact class only, so an instance of a subclass updates no
        // field.
        if (obj != null && obj.getClass() == GoodsListFragment.class) {
            healthSpecialFragment = (GoodsListFragment)obj;
        }else if(obj != null && obj.getClass() == TodayHotestFragment.class){
            todayHotFragment = (TodayHotestFragment)obj;
        }else if(obj != null && obj.getClass() == HealthGiftsFragment.class){
            healthGiftFragment = (HealthGiftsFragment)obj;
        }
        return obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Clears the field for that position after the base class handles the fragment. The field
        // stays null until instantiateItem or getItem supplies the fragment again.
        super.destroyItem(container, position, object);
        switch (position) {
            case 0:
                healthSpecialFragment = null;
                break;
            case 1:
                todayHotFragment = null;
                break;
            case 2:
                healthGiftFragment = null;
                break;
        }
    }


}
