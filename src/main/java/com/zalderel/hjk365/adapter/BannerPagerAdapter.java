/*
 * Gives a fragment pager one BannerFragment per banner. getItem passes each fragment the banner's
 * large image URL, or "" when there is no image, along with its type, title and product id. It
 * also passes the ids joined with commas: ["3","7","9"] becomes "3,7,9", and an empty list gives
 * "".
 */
package com.zalderel.hjk365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalderel.hjk365.bean.BannerInfoBean;
import com.zalderel.hjk365.fragment.BannerFragment;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends FragmentStatePagerAdapter {

    private List<BannerInfoBean> banners = new ArrayList<BannerInfoBean>();

    public BannerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * The banners are copied into the adapter's own list, so getCount and getItem read that copy.
     */
    public void setBanners(List<BannerInfoBean> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
    }

    @Override
    public Fragment getItem(int position) {
        StringBuffer idString = new StringBuffer();
        BannerInfoBean bannerInfo = banners.get(position);
        ArrayList<String> ids = bannerInfo.getIds();
        int size = ids.size();
        for (int i = 0; i < size; i++) {
            idString.append(ids.get(i));
            // Stopping at the last index keeps a trailing comma off the joined ids.
            if (i == (size - 1)) {
                break;
            }
            idString.append(",");
        }

        String img = bannerInfo.getImage() == null ? "" : bannerInfo.getImage().getL_url();
        String type = bannerInfo.getPtype();
        String title = bannerInfo.getTitle();
        String product_id = bannerInfo.getProduct_id();
        return BannerFragment.newInstance(img, idString.toString(), type, title, product_id);
    }

    @Override
    public int getCount() {
        return banners.size();
    }
}
