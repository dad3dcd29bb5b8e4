/*
 * Feeds a photo picker grid whose first cell is a fixed camera tile and whose other cells show the
 * given images, so grid position p maps to images index p - 1. Each image cell loads through the
 * shared ImageLoader with ImageLoadListener. The listener switches scale types during loading and
 * fades a URI in only the first time it is shown. Tapping a cell's check button stores it as the
 * single selected index, redraws the grid to move the overlay and check icon, and starts
 * CropImageAct with that image's path.
 */
package com.zalderel.hjk365.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.CropImageAct;
import com.zalderel.hjk365.bean.UserImgsInfo;
import com.zalderel.hjk365.util.CommonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 相册内的图片列表adapter
 */
public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener{
	final String tag = getClass().getSimpleName();
	List<UserImgsInfo> images;
	private DisplayImageOptions imageOptions;
	private List<Integer> selectedPositions = new ArrayList<Integer>();

	private Activity activity;

	/**
	 * this.images is always null when the constructor runs, so a new list is created and filled
	 * with a copy of the given images. A null argument makes addAll throw.
	 */
	public ImageGridAdapter(Activity activity, List<UserImgsInfo> images, DisplayImageOptions imageOptions) {
		this.activity = activity;
		if(this.images == null) {
			this.images = new ArrayList<UserImgsInfo>();
		}
		this.images.clear();
		this.images.addAll(images);
		this.imageOptions = imageOptions;
	}

	@Override
	public int getCount() {
		// One more than the image count, to make room for the camera cell, so an empty image list
		// still gives one cell.
		return images != null ? images.size() + 1 : 0;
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
		GridViewHolder holder;
		if(convertView == null) {
			holder = new GridViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_image_bucket, parent, false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.checkButton = (ImageButton) convertView.findViewById(R.id.ib_issel_item);
			holder.coverView = convertView.findViewById(R.id.cover_item);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		// Each cell is a square a third of the screen width after subtracting dpToPx(activity,
		// 4.0f). With a 1080 px screen and 12 px from dpToPx, that is (1080 - 12) / 3 = 356 px.
		int width = (CommonUtils.getScreenWidth(activity) - CommonUtils.dpToPx(activity, 4.0f)) / 3;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
		holder.imageView.setLayoutParams(layoutParams);
		holder.coverView.getBackground().setAlpha(0);
		// The camera cell shows a fixed icon and hides the check button, so it gets no tag and no
		// click listener.
		if(position == 0) {
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.checkButton.setVisibility(View.GONE);
			holder.imageView.setImageResource(R.drawable.sentpic_camera_icon);
			holder.imageView.setBackgroundColor(activity.getResources().getColor(R.color.take_photo_bg));
		} else {
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.checkButton.setVisibility(View.VISIBLE);

			// Index shifted by one for the camera cell. A null entry clears the image instead of
			// loading one.
			UserImgsInfo image = images.get(position-1);
			if(image != null) {
				String imgUrl = image.imagePath;
				ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, imageOptions, new ImageLoadListener());
			} else {
				holder.imageView.setImageBitmap(null);
			}

			ImageTag tag = new ImageTag();
			tag.position = position - 1;
			tag.image = image;
			holder.checkButton.setTag(tag);
			holder.checkButton.setClickable(true);
			holder.checkButton.requestFocus();
			holder.checkButton.setOnClickListener(this);
		}
		// Selections are stored as image indexes, so position - 1 is checked. For the camera cell
		// that is -1, which onClick never stores, so that cell always gets the clear cover.
		if(selectedPositions.contains(position - 1)) {
			holder.coverView.getBackground().setAlpha(100);
			holder.checkButton.setImageResource(R.drawable.big_selecter_selected_icon);
		} else {
			holder.coverView.getBackground().setAlpha(0);
			holder.checkButton.setImageResource(R.drawable.big_selecter_unselected_icon);
		}
		return convertView;
	}

	class GridViewHolder {
		private ImageView imageView;
		private ImageButton checkButton;
		private View coverView;
	}

	class ImageTag {
		public Integer position;
		public UserImgsInfo image;
	}

	public static class ImageLoadListener extends SimpleImageLoadingListener {
		/**
		 * Static, so the record of URIs already shown is shared by every listener instance and
		 * outlives the adapter. The synchronized wrapper guards the contains and add calls one at
		 * a time.
		 */
		static final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			ImageView imageView = (ImageView) view;
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ib_issel_item:
			// 单选操作
			ImageTag tag = (ImageTag) v.getTag();
			// Clearing before adding keeps at most one selected index.
			selectedPositions.clear();
			selectedPositions.add(tag.position);
			this.notifyDataSetChanged();
			//跳转到图片编辑界面
			Intent intent = new Intent(activity, CropImageAct.class);
			// 传入图片路径
			intent.putExtra("IMG_PATH", tag.image == null ? null : tag.image.imagePath);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}
}
