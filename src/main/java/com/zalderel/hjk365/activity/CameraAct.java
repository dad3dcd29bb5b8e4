/*
 * Hosts a CameraFragment in fl_container_camera, and switchCamera replaces it with a fresh
 * fragment on each call, alternating the flag given to newInstance.
 */
package com.zalderel.hjk365.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.fragment.CameraFragment;

public class CameraAct extends FragmentActivity {
	boolean hasMultipleCameras = false;
	boolean useFrontCamera = true;
	CameraFragment cameraFragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_camera);
		
		if(Camera.getNumberOfCameras()>1) hasMultipleCameras = true;
		switchCamera();
	}
	
	public void switchCamera(){
		// useFrontCamera starts true, so the first call passes false and each later call flips it;
		// the flag is toggled after the swap.
		if(useFrontCamera)	cameraFragment = CameraFragment.newInstance(false);
		else cameraFragment = CameraFragment.newInstance(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container_camera, cameraFragment).commit();
		useFrontCamera = !useFrontCamera;
	}
}
