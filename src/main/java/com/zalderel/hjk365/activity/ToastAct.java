/*
 * Shows the "msg" extra in a small window without a title and closes it after 1500 ms. Every
 * close, timed or not, fades out through the finish override. onDestroy removes the pending close
 * task.
 */
package com.zalderel.hjk365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.TextView;

import com.zalderel.hjk365.R;

/**
 * 浮动提示（BaseActivity.showMessage）：显示extra "msg"，1.5秒后自动关闭。
 * A plain Activity, so it does not take RequestHelper.callback from the page underneath.
 */
public class ToastAct extends Activity {
	private Handler handler = new Handler();
	private Runnable closeTask = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_toast);
		((TextView) findViewById(R.id.tv_toast_msg)).setText(getIntent().getStringExtra("msg"));
		handler.postDelayed(closeTask, 1500);
	}

	@Override
	public void finish() {
		super.finish();
		// Set right after super.finish so that both the timed close and the back key use the fade
		// animation.
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
	}

	@Override
	protected void onDestroy() {
		// If the page closed early, for example by the back key, this stops the task from calling
		// finish again after the page is gone.
		handler.removeCallbacks(closeTask);
		super.onDestroy();
	}
}
