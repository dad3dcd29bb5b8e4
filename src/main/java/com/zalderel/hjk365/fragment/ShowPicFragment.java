/*
 * Shows one picture from the session's image list in a zoomable view. newInstance stores an int
 * under the "IMG_PATH" argument, and onCreate reads it back into imagePosition. onViewCreated then
 * uses it as an index into UserSession's userImages to get the image URL, and passes that URL to
 * the shared ImageLoader with a fade-in listener.
 */
package com.zalderel.hjk365.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.util.FadeInImageListener;
import com.zalderel.hjk365.widget.ZoomableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowPicFragment extends Fragment{
	
	private ZoomableImageView imageView;
	private ProgressBar progressBar;
	/**
	 * This is one static options object shared by every instance. A placeholder icon covers
	 * loading, an empty URI and failure, results are cached in memory and on disk, and RGB_565
	 * uses two bytes per pixel instead of four.
	 */
	private static DisplayImageOptions imageOptions;

	private int imagePosition;

	static {
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_panel_pic_icon)
				.showImageForEmptyUri(R.drawable.app_panel_pic_icon)
				.showImageOnFail(R.drawable.app_panel_pic_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	public ShowPicFragment() {
	}
	
	/**
	 * The int given here is later used as a list position, so it must be a valid index into
	 * UserSession's userImages by the time the view is created.
	 */
	public static ShowPicFragment newInstance(int imagePath) {
		ShowPicFragment fragment = new ShowPicFragment();
		Bundle args = new Bundle();
		args.putInt("IMG_PATH", imagePath);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if (args != null) {
			// -1 is the default when the key is absent. The toast only reports this, and
			// imagePosition keeps -1 when onViewCreated reads the list.
			imagePosition = args.getInt("IMG_PATH", -1);
			if (imagePosition == -1) {
				Toast.makeText(getActivity(), "IMGPATH ERROR", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_show_pic, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageView = (ZoomableImageView) view.findViewById(R.id.zi_frg_show_pic);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_frg_show_pic);
		progressBar.setVisibility(View.VISIBLE);
		String url = UserSession.getInstance().userImages.get(imagePosition).imagePath;
		progressBar.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(url, imageView, imageOptions, FadeInImageListener.INSTANCE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
