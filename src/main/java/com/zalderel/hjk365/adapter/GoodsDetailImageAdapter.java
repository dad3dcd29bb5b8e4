/*
 * Supplies the pages of a ViewPager that shows a product's images. instantiateItem inflates one
 * page per position, starts loading that page's image with Universal Image Loader, and stores the
 * page in views under its position. destroyItem later finds the page there to remove it. Tapping
 * any page opens GoodsBigImageAct with the whole image list. setImages keeps the caller's list
 * object itself, so getCount and the pages read that same list.
 */
package com.zalderel.hjk365.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.GoodsBigImageAct;
import com.zalderel.hjk365.bean.GoodsDetailImagesBean;
import com.zalderel.hjk365.util.DebugLog;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsDetailImageAdapter extends PagerAdapter {

    private List<GoodsDetailImagesBean> images = new ArrayList<GoodsDetailImagesBean>();

    private Context context;

    private String TAG = "GoodsDetailImageAdapter";

    /**
     * Holds the live pages by position, because destroyItem looks up the view by position rather
     * than using the object it is given.
     */
    private HashMap<Integer, View> views = new HashMap<Integer, View>();

    public GoodsDetailImageAdapter(Context context) {
        this.context = context;

    }

    public void setImages(List<GoodsDetailImagesBean> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        DebugLog.logInfo(TAG, "getCount:" + images.size());
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so the identity check
        // matches a page to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(context, R.layout.goods_detail_img_vp, null);

        // The -1 values are MATCH_PARENT for both width and height, so each page fills the pager.
        container.addView(view,new ViewGroup.LayoutParams(-1, -1));
        
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_product_detail_vp_item);

        imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is cast to ArrayList so it can be put into the intent. setImages must
				// therefore be given an ArrayList, or the cast throws on the first tap.
				ArrayList<GoodsDetailImagesBean> list = (ArrayList<GoodsDetailImagesBean>) images;
				Intent intent = new Intent();
				intent.putExtra("list", list);
				intent.setClass(context, GoodsBigImageAct.class);
				context.startActivity(intent);
			}
		});
        
        views.put(position, view);

        GoodsDetailImagesBean image = images.get(position);

        ImageLoader.getInstance().displayImage(image.getL_url(), imageView,
                ImageOptions.withDefaultImage(R.drawable.default_image_200), FadeInImageListener.INSTANCE);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is removed from the container before its bitmap is handled, and its map entry
        // is dropped afterwards.
        View view = views.get(position);
        container.removeView(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_product_detail_vp_item);
        // Turning the drawing cache on and taking it yields a bitmap of the image view, which is
        // recycled once the cache is switched off again.
        imageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = imageView.getDrawingCache();
        imageView.setDrawingCacheEnabled(false);
        if (bitmap != null) {
            bitmap.recycle();
        }
        views.remove(position);
        System.gc();
    }
}
