/*
 * Binds GoodsBean items to banner-style rows for an AdapterView. setGoods copies the items into an
 * internal list read by getCount, getItem and getView. getView reuses rows through a
 * ViewHolderCustom tag, sizes the image to the screen width at a 686:300 ratio, and fits the title
 * beside a fixed-width tag label.
 */
package com.zalderel.hjk365.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表展示的List
 *
 */
public class HealthGifsAdapter extends BaseAdapter {

    private Activity activity;
    private List<GoodsBean> goods = new ArrayList<GoodsBean>();

    public HealthGifsAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Copies the caller's items without calling notifyDataSetChanged, so a visible list redraws
     * only after the caller does.
     */
    public void setGoods(List<GoodsBean> goods) {
        this.goods.clear();
        this.goods.addAll(goods);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read before the row is prepared, so a position outside the list throws here.
        GoodsBean gbc = goods.get(position);
        ViewHolderCustom customHolder;
        if (convertView == null) {
            customHolder = new ViewHolderCustom();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.item_health_gifs, parent, false);
            customHolder.image = (ImageView) convertView
                    .findViewById(R.id.iv_item_top);
            customHolder.title = (TextView) convertView
                    .findViewById(R.id.tv_des_item_top);
            customHolder.sellingPoint = (TextView) convertView
                    .findViewById(R.id.tv_sellinPoint_item_top);
            customHolder.discount = (TextView) convertView
                    .findViewById(R.id.tv_discount_item_top);
            customHolder.price = (TextView) convertView
                    .findViewById(R.id.tv_ugoPrice_item_top);
            customHolder.giveText = (TextView) convertView
                    .findViewById(R.id.tv_give_sb);
            customHolder.originalPrice = (TextView) convertView
                    .findViewById(R.id.tv_original_price_item_top);
            convertView.setTag(customHolder);
        }
        // Runs for new and recycled rows alike, because the first branch has already set the tag.
        customHolder = (ViewHolderCustom) convertView.getTag();

        // 设置宽高
        int imageWidth = CommonUtils.getScreenWidth(activity)
                - CommonUtils.dpToPx(activity, 16.0f);
        // Keeps the 686x300 ratio of the default image. For example, a width of 1032px gives 1032
        // / 686 * 300 = 451.3, truncated to 451px.
        int imageHeight = (int) (imageWidth / 686.0 * 300.0);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                imageWidth, imageHeight);
        customHolder.image.setLayoutParams(layoutParam);

        // 图片地址以及设置
        ImageLoader.getInstance()
                .displayImage(
                        gbc.getApp_special_pic(),
                        customHolder.image,
                        ImageOptions.withDefaultImage(R.drawable.default_image_686x300),
                        FadeInImageListener.INSTANCE);

        // 大标题：商品名称
        customHolder.title.setText(gbc.getGoods_name());
        // 保存商品ID到tag中，为了点击可以获取
        customHolder.title.setTag(gbc.getProduct_id());
        // 小标题：赠品内容
        customHolder.sellingPoint.setText(gbc.getApp_gift_content());

        // 商品现价
        customHolder.price.setText("￥" + gbc.getPrice());

        // 商品原价
        customHolder.originalPrice.setText("￥" + gbc.getMktprice());

        // 商品折扣
        customHolder.discount.setText(gbc.getDiscount_rate());

        customHolder.giveText.setText(gbc.getApp_special_tag());
        // The width is fixed to the measured width of a five-character sample plus 6dp, so labels
        // of any length take the same space.
        int giveWidth = CommonUtils.measureTextWidth(customHolder.giveText.getPaint(), "五个字宽度")
                + CommonUtils.dpToPx(activity, 6.0f);
        customHolder.giveText.setWidth(giveWidth);
        // The title gets what is left of the screen after 43.5dp of fixed space and the label
        // width, so the title and label share the row width.
        customHolder.title.setWidth(CommonUtils.getScreenWidth(activity) - CommonUtils.dpToPx(activity, 43.5f) - giveWidth);

        return convertView;
    }

    class ViewHolderCustom {
        public ImageView image;
        public TextView title;
        public TextView sellingPoint;
        public TextView discount;
        public TextView price;
        public TextView originalPrice;
        public TextView giveText;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a product across setGoods.
        return position;
    }

}
