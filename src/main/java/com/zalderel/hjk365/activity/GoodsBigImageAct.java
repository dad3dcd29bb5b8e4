/*
 * Full-screen gallery of a product's large images, passed as a serializable list in the "list"
 * extra. onCreate sizes the image area to a square as wide as the screen. It splits the remaining
 * height evenly between a top and a bottom band, each shrunk by 15 dp, and tapping either band or
 * the back image closes the screen. A ViewPager backed by ImagePagerAdapter shows one
 * BigImageFragment per list entry. A page-state listener keeps the "n/" counter beside the total
 * in step.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.bean.GoodsDetailImagesBean;
import com.zalderel.hjk365.fragment.BigImageFragment;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DebugLog;

import java.util.ArrayList;

/**
 * 用于商品详情的大图显示
 * 
 * 
 */
public class GoodsBigImageAct extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private LinearLayout pagerLayout;
    private RelativeLayout pagerContainer;
    private ViewPager viewPager;
    private TextView pageIndexText;
    private TextView totalText;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private ArrayList<GoodsDetailImagesBean> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_details_big_image);
        Intent intent = getIntent();
        if (intent != null) {
            images = (ArrayList<GoodsDetailImagesBean>) intent.getSerializableExtra("list");
        }

        pagerLayout = (LinearLayout)findViewById(R.id.ll_pager);
        pagerContainer = (RelativeLayout) findViewById(R.id.rl_view_pager);
        pageIndexText = (TextView) findViewById(R.id.tv_pager);
        totalText = (TextView) findViewById(R.id.tv_total_pager);
        // images must be non-null here and in the adapter; a missing "list" extra makes size()
        // throw NullPointerException.
        int total = images.size();
        pageIndexText.setText("1/");
        totalText.setText(total + "");

        //设置返回按钮
        backImage = (ImageView) findViewById(R.id.iv_big_back);
        backImage.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp_goods_big_image);
        //获取屏幕的尺寸
        int screenWidth = CommonUtils.getScreenWidth(this);
        int screenHeight = CommonUtils.getScreenHeight(this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pagerContainer.getLayoutParams();
        // Using the screen width as the height makes the pager area square; for example, a 1080 px
        // wide screen gives a 1080 x 1080 area.
        params.height = screenWidth;
        pagerContainer.setLayoutParams(params);
        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(),this));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int state) {
                // The 1-based page number is updated as the page settles.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    int index = viewPager.getCurrentItem()+1;
                    pageIndexText.setText(index + "/");
                    // Only settling onto the 9th or 10th page triggers adjustPagerHeight; other
                    // pages leave pagerLayout as it is.
                    if (index==10||index==9) {
                        adjustPagerHeight();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }
        });

        //设置头部布局的参数
        int topHeight = (screenHeight - screenWidth)/2 - CommonUtils.dpToPx(this, 15.0F);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
        topParams.height = topHeight;
        topLayout.setLayoutParams(topParams);
        topLayout.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
        bottomParams.height = topHeight;
        bottomLayout.setLayoutParams(bottomParams);
        bottomLayout.setOnClickListener(this);
    }

    private void adjustPagerHeight() {
        // The listener removes itself on its first call, so each adjustPagerHeight call resizes
        // only once, after the next layout pass when the measured width is known.
        pagerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                pagerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The height is set to the measured width, so pagerLayout ends up square.
                int height = pagerLayout.getMeasuredWidth();
                DebugLog.logInfo("BaseAct", "高度＝" + height);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pagerLayout.getLayoutParams();
                layoutParams.height = height;
                pagerLayout.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    public void response(ResponseData responseData) {

    }

    @Override
    public void initViews() {
    }

    @Override
    public void onClick(View v) {

        // Tapping the back image, or either band outside the square image area, closes the
        // gallery.
        if (v.getId() == R.id.iv_big_back || v.getId() == R.id.ll_top ||v.getId()==R.id.ll_bottom) {
            finish();
        }
    }

    /**
     * 用于大图显示的适配器
     * 
     * 
     */
    class ImagePagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the last fragment created or instantiated, which is not necessarily the visible
         * one, since ViewPager also instantiates neighbouring pages.
         */
        private BigImageFragment currentFragment ;
        private GoodsBigImageAct owner;

        public ImagePagerAdapter(FragmentManager fm, GoodsBigImageAct owner) {
            super(fm);
            this.owner = owner;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the FragmentManager has no fragment for this position yet; each
            // page gets the entry's large-image URL from getL_url.
            GoodsDetailImagesBean bean = images.get(position);
            currentFragment = BigImageFragment.newInstance(bean.getL_url(),owner);
            return currentFragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may return a fragment restored from the FragmentManager without
            // calling getItem, so currentFragment is updated here as well.
            Object item =  super.instantiateItem(container, position);
            if (item != null && item.getClass() == BigImageFragment.class){
                currentFragment = (BigImageFragment)item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // The page count follows the list size, matching the total shown in totalText.
            return images.size();
        }

    }
}
