/*
 * Feeds a list of goods rows, each showing an image, name, brief, price, market price and discount
 * text. setGoods copies the goods into the adapter's own list. getView reuses recycled rows
 * through a holder stored on the view's tag. Each row's image is loaded asynchronously by
 * Universal Image Loader using a default image drawable and the shared fade-in listener.
 */
package com.zalderel.hjk365.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.bean.BannerImageBean;
import com.zalderel.hjk365.bean.GoodsBean;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.util.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryAdapter extends BaseAdapter {
    private List<GoodsBean> goods = new ArrayList<GoodsBean>();

    private Context context;

    public GoodsCategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * The entries are copied, so the caller may reuse or clear its list afterwards.
     */
    public void setGoods(List<GoodsBean> goods) {
        this.goods.clear();
        this.goods.addAll(goods);
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return getGoodsAt(position);
    }

    /**
     * Both getItem and getView read through this method, so it is the single place rows are looked
     * up by position.
     */
    public GoodsBean getGoodsAt(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder = null;
        if (convertView == null) {
            holder = new CategoryViewHolder();
            // The row is inflated with no parent, so it is not attached here; the list view
            // attaches it when getView returns.
            convertView = View.inflate(context, R.layout.home_category_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_category_goods_image);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_category_goods_name);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_category_goods_des);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_category_price);
            holder.originalPriceView = (TextView) convertView.findViewById(R.id.tv_category_original_price);
            holder.discountView = (TextView) convertView.findViewById(R.id.tv_category_iscount);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so the view lookups above run once per
            // inflated row.
            holder = (CategoryViewHolder) convertView.getTag();
        }

        GoodsBean goodsBean = getGoodsAt(position);
        // The first entry of the goods' image list is cast to BannerImageBean. Each goods item
        // needs at least one image of that type, or the lookup or the cast throws.
        ImageLoader.getInstance().displayImage(((BannerImageBean) goodsBean.getListImage().get(0)).getL_url(),
                holder.imageView,
                ImageOptions.withDefaultImage(R.drawable.default_image_140), FadeInImageListener.INSTANCE);
        holder.nameView.setText(goodsBean.getName());
        holder.descView.setText(goodsBean.getBrief());
        // Price, market price and discount are shown as the strings the bean holds, with no
        // formatting here.
        holder.priceView.setText(goodsBean.getPrice());
        holder.originalPriceView.setText(goodsBean.getMktprice());
        holder.discountView.setText(goodsBean.getDiscount_rate());
        return convertView;
    }

    class CategoryViewHolder {

        ImageView imageView;

        TextView nameView;

        TextView descView;

        TextView priceView;

        TextView originalPriceView;

        TextView discountView;
    }

}
