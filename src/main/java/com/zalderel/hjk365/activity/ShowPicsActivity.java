/*
 * Pages through UserSession's userImages with one ShowPicFragment per image, shows a
 * "current/total" label, and passes the chosen image's path on to CropImageAct. The start index
 * arrives as the int extra IMG_PATH. Without it, the value is -1 and no adapter or listener is set
 * up, the back button included. currentIndex follows the pager and is what the select button
 * reads; totalCount is read once, in onCreate, and fixes the page count.
 */
package com.zalderel.hjk365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.fragment.ShowPicFragment;

public class ShowPicsActivity extends FragmentActivity {

    private ViewPager viewPager = null;
    private TextView pageText; // 页码文字
    private PicsPagerAdapter pagerAdapter;
    private ImageView backButton;
    private Button selectButton;
    public static Activity instance; // 当前界面对象
    private int currentIndex; // 当前索引位置
    private int totalCount; // 总数据量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_pic);
        
        // 保存当前Activity
        instance = this;
        
        // 获得数据总量
        totalCount = UserSession.getInstance().userImages.size();

        // 获得当前界面控件
        backButton = (ImageView) findViewById(R.id.iv_back); // 退出当前界面
        viewPager = (ViewPager) findViewById(R.id.vp_show_pic); // 图片数据列表
        selectButton = (Button) findViewById(R.id.bt_select); // 选择图片
        pageText = (TextView) findViewById(R.id.tv_paging); // 页码文字
        
        // IMG_PATH carries a zero-based index into userImages here.
        currentIndex = getIntent().getIntExtra("IMG_PATH", -1);
        // 设置显示
        if (-1 != currentIndex) {
            // 填充适配器
            pagerAdapter = new PicsPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentIndex);
            updatePageText(currentIndex, totalCount);

            // 绑定监听
            backButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ShowPicsActivity.this.finish();
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    currentIndex = position;
                    updatePageText(currentIndex, totalCount);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            selectButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent =
                            new Intent(ShowPicsActivity.instance, CropImageAct.class);
                    // The same key is reused here to carry the selected image's String path.
                    intent.putExtra("IMG_PATH", UserSession.getInstance().userImages.get(currentIndex).imagePath);
                    ShowPicsActivity.instance.startActivity(intent);
                }
            });
        }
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

    /**
     * 更新页码文本
     * 
     * @param index
     *            索引位置
     * @param count
     *            数量
     */
    private void updatePageText(int index, int count) {
        // The index is zero-based, so the label adds one. Example: index 2 of 10 shows "3/10".
        pageText.setText((index + 1) + "/" + count);
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby pages' fragments and saves the state of the
     * rest, so each page is rebuilt by position through ShowPicFragment.newInstance.
     */
    class PicsPagerAdapter extends FragmentStatePagerAdapter {

        public PicsPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            return ShowPicFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return totalCount;
        }

    }
}
