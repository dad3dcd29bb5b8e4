/*
 * Crops the picture whose path arrives in the "IMG_PATH" extra and saves the result. onCreate
 * decodes a sampled bitmap and shows it in the CropImageView. The complete button starts a worker
 * thread that takes the crop, writes it as a PNG and sends a result code to a static handler. On
 * code 0 the handler sets MySelfAct.avatarChanged and closes this screen along with any open album
 * and picture screens; codes 1 and 2 ask the user to crop again. The static activity field links
 * the handler to the screen created last.
 */
package com.zalderel.hjk365.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.util.BitmapFileUtils;
import com.zalderel.hjk365.util.BitmapUtils;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.widget.CropImageView;

import java.io.File;

public class CropImageAct extends BaseActivity implements View.OnClickListener {

	private static Activity activity;
	private Button completeButton;
	private ImageView backView;
	private CropImageView cropView;
	private String imagePath;
	private Bitmap bitmap;

	private static Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				MySelfAct.avatarChanged = true;
				activity.finish();
				if (ShowAlbumPicsActivity.instance != null) {
					ShowAlbumPicsActivity.instance.finish();
				}
				if (ShowPicsActivity.instance != null) {
					ShowPicsActivity.instance.finish();
				}
				break;
			case 1:
				Toast.makeText(activity, "请重新截图", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(activity, "超出边界，请重新截图", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_pic);
		activity = this;
		completeButton = (Button) findViewById(R.id.bt_complete_crop);
		backView = (ImageView) findViewById(R.id.iv_back);
		cropView = (CropImageView) findViewById(R.id.civ_crop);
		imagePath = this.getIntent().getStringExtra("IMG_PATH");

		if (!TextUtils.isEmpty(imagePath)) {
			bitmap = BitmapUtils.decodeSampledBitmap(activity,
					imagePath.replaceFirst("file://", ""));
			// Screen width is passed for both sizes, giving a square crop area.
			cropView.setCropImage(new BitmapDrawable(getResources(), bitmap),
					CommonUtils.getScreenWidth(activity),
					CommonUtils.getScreenWidth(activity));
		}

		completeButton.setOnClickListener(this);
		backView.setOnClickListener(this);
	}

	// 清理内存
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the decoded source bitmap; the cropped one is recycled by the worker thread.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty path closes the screen on resume, since nothing was loaded.
		if (TextUtils.isEmpty(imagePath)) {
			finish();
		}
	}

	@Override
	public void initViews() {

	}

	@Override
	public void response(ResponseData response) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.bt_complete_crop:
			new Thread(new Runnable() {
				@Override
				public void run() {
					String tempPicFile = "Crop_" + System.currentTimeMillis()
							+ ".png";
					// Saved under the app's cache folder on external storage in a crop subfolder,
					// named with the current time in milliseconds.
					String tempPicPath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator
							+ MyApplication.cacheDirName
							+ File.separator
							+ "crop"
							+ File.separator
							+ tempPicFile;
					// This local bitmap shadows the field; a null result means the crop was out of
					// bounds and sends code 2.
					Bitmap bitmap = cropView.getCropImage();
					if (bitmap != null) {
						boolean saveSuccess = BitmapFileUtils.saveBitmap(bitmap,
								tempPicPath, 100);
						if (saveSuccess) {
							// The saved file's path is stored in the session's account field
							// before the success message is sent.
							UserSession.getInstance().account = tempPicPath;
							// toast 提示成功
							messageHandler.sendEmptyMessage(0);
						} else {
							// toast 请重新截图
							messageHandler.sendEmptyMessage(1);
						}
					} else {
						// 超出边界，请重新截图
						messageHandler.sendEmptyMessage(2);
					}
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}).start();
			break;

		default:
			break;
		}
	}

}
