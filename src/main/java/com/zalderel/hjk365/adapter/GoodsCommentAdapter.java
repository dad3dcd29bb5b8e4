/*
 * Shows product reviews as rows with a star rating, author, date and text. setComments copies the
 * reviews into the adapter's own list. getView inflates a row only when no recycled view is given
 * and keeps its views in a holder on the view's tag.
 */
package com.zalderel.hjk365.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.bean.GoodsCommentBean;
import com.zalderel.hjk365.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentAdapter extends BaseAdapter {

    private Activity activity;

    private List<GoodsCommentBean> comments = new ArrayList<GoodsCommentBean>();


    public GoodsCommentAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces all rows with a copy of the given comments; positions then index into that copy.
     */
    public void setComments(List<GoodsCommentBean> comments) {
        this.comments.clear();
        this.comments.addAll(comments);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsCommentBean comment = comments.get(position);
        CommentViewHolder holder = null;
        if (convertView == null) {
            // Inflated with the parent but not attached, so the row gets the parent's layout
            // parameters.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_gc_list, parent, false);
            holder = new CommentViewHolder();
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb);
            holder.authorView = (TextView) convertView.findViewById(R.id.tv_name_item_gc);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time_item_gc);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content_item_gc);
            convertView.setTag(holder);
        }

        // Read from the tag for both fresh and recycled rows, since a fresh row had its holder
        // stored just above.
        holder = (CommentViewHolder) convertView.getTag();

        // A null or non-numeric score shows no stars, not the rating a recycled row last showed.
        try {
            holder.ratingBar.setRating(Float.parseFloat(comment.getScore()));
        } catch (Exception e) {
            holder.ratingBar.setRating(0);
        }

        holder.authorView.setText(comment.getAuthor());
        // The time must be a decimal number string; it is parsed as a long and printed as
        // year-month-day, for example "2024-05-17".
        long time = Long.parseLong(comment.getTime());
        holder.timeView.setText(FormatUtils.formatDate(time, "yyyy-MM-dd"));
        holder.contentView.setText(comment.getComment());
        return convertView;
    }
    
    class CommentViewHolder {
        public RatingBar ratingBar;

        public TextView authorView;

        public TextView timeView;

        public TextView contentView;
    }

}
