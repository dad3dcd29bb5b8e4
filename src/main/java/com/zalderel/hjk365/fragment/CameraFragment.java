/*
 * Shows a live camera preview, takes one JPEG at a time, writes it to the app cache folder and
 * opens the crop screen with its path. The camera is opened in onResume and released in onPause.
 * The preview needs both the camera and a ready surface, so startPreview is called from onResume
 * and from surfaceCreated, and it runs on whichever call comes last. The taking flag blocks a
 * second shot until the picture arrives or saving fails.
 */
package com.zalderel.hjk365.fragment;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.CameraAct;
import com.zalderel.hjk365.activity.CropImageAct;
import com.zalderel.hjk365.base.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照（CameraAct）：预览、拍照，照片保存到缓存目录后交给CropImageAct裁剪，并关闭CameraAct
 */
public class CameraFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback {
	private boolean front;
	private Camera camera;
	private SurfaceHolder holder;
	private boolean surfaceReady;
	private boolean taking;

	// 新建带参数的实例，front为true时使用前置摄像头
	public static CameraFragment newInstance(boolean front) {
		CameraFragment frg = new CameraFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("FRONT", front);
		frg.setArguments(bundle);
		return frg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the back camera when no arguments were set, for example on an instance
		// made with the plain constructor.
		front = getArguments() != null && getArguments().getBoolean("FRONT");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_camera, container, false);
		holder = ((SurfaceView) view.findViewById(R.id.sv_camera)).getHolder();
		holder.addCallback(this);
		view.findViewById(R.id.bt_camera_take).setOnClickListener(this);
		View switchButton = view.findViewById(R.id.bt_camera_switch);
		switchButton.setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
		switchButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		openCamera();
		startPreview();
	}

	@Override
	public void onPause() {
		super.onPause();
		// This is guarded because openCamera may have failed and left camera null; releasing here
		// frees the device, and the next onResume opens it again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void openCamera() {
		int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		// If no camera faces the wanted way, the loop finds nothing, and camera 0 is used with an
		// assumed orientation of 90 degrees.
		int cameraId = 0;
		int orientation = 90;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				cameraId = i;
				orientation = info.orientation;
				break;
			}
		}
		taking = false;
		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "无法打开相机", Toast.LENGTH_SHORT).show();
			return;
		}
		// Portrait screen: the preview is turned by the sensor angle (mirrored for the front camera)
		// and the JPEG gets the same rotation.
		camera.setDisplayOrientation(front ? (360 - orientation) % 360 : orientation);
		Camera.Parameters params = camera.getParameters();
		// setRotation only sets the rotation of the saved JPEG. A back sensor at 90 gives 90 for
		// both the display and the picture. A front sensor at 270 gets display orientation (360 -
		// 270) % 360 = 90 but JPEG rotation 270.
		params.setRotation(orientation);
		camera.setParameters(params);
	}

	private void startPreview() {
		// Returns early until both parts are present: on first show onResume runs before the
		// surface exists, and surfaceCreated can fire after the camera failed to open.
		if (camera == null || !surfaceReady) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (camera != null) {
			camera.stopPreview();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_camera_take:
			// One picture at a time; the preview stops until the picture arrives.
			if (camera != null && !taking) {
				taking = true;
				camera.takePicture(null, null, this);
			}
			break;
		case R.id.bt_camera_switch:
			((CameraAct) getActivity()).switchCamera();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera cam) {
		// The fragment may have been detached while the shot was in progress; without an activity
		// there is nothing to toast or start, so the data is dropped.
		if (getActivity() == null) {
			return;
		}
		File file = new File(MyApplication.cacheDir, "Camera_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), "照片保存失败", Toast.LENGTH_SHORT).show();
			// On a write error the flag is cleared and the preview restarted, because takePicture
			// leaves it stopped; this lets the user try again.
			taking = false;
			cam.startPreview();
			return;
		}
		Intent intent = new Intent(getActivity(), CropImageAct.class);
		intent.putExtra("IMG_PATH", file.getAbsolutePath());
		startActivity(intent);
		getActivity().finish();
	}
}
