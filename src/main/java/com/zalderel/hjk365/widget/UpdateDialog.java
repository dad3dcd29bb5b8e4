/*
 * Shows one shared layout either as a new-version notice or, when no VersionUpdateBean is given,
 * as an exit confirmation. onCreate picks the mode from whether updateInfo is null. It then sets
 * the width, title, texts and which buttons show. onClick then opens the download address or logs
 * out and finishes the activity, and the left button always just dismisses.
 */
package com.zalderel.hjk365.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.MainAct;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.VersionUpdateBean;
import com.zalderel.hjk365.util.CommonUtils;

/**
 * 更新对话框，没有更新信息时作为退出确认对话框
 * 
 */
public class UpdateDialog extends Dialog implements android.view.View.OnClickListener {
	private LinearLayout root, msgLayout;
	private TextView titleView, msgView;
	private Button leftButton, rightButton;
	private View divider;

	private Activity activity;
	private VersionUpdateBean updateInfo;
	/**
	 * hasUpdate is set in onCreate and decides what the right button does; canCancel only controls
	 * cancelling by a touch outside.
	 */
	private boolean hasUpdate = false, canCancel = false;

	public UpdateDialog(Activity context, VersionUpdateBean info) {
		super(context);
		this.activity = context;
		this.updateInfo = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_customer);
		
		root = (LinearLayout) findViewById(R.id.ll_dialog_cust);
		titleView = (TextView) findViewById(R.id.tv_title_dialog);
		msgLayout = (LinearLayout) findViewById(R.id.ll_msg_dia_cust);
		msgView = (TextView) findViewById(R.id.tv_msg_dia_cust);
		leftButton = (Button) findViewById(R.id.bt_left_dialog);
		rightButton = (Button) findViewById(R.id.bt_right_dialog);
		divider = findViewById(R.id.v_divider);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftButton.setText(activity.getString(R.string.cancel));
		
		
		// 是否有版本更新
		hasUpdate = updateInfo != null;
		if(hasUpdate){
			// 是否为强制更新 1:强制更新
			if(updateInfo.getType().equals("1")){
				// 强制更新
				canCancel = false;
				leftButton.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
			}
			else {
				canCancel = true;
				leftButton.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
			}
			// The update dialog is four fifths of the screen wide with a fixed 40 dp title; its
			// height follows the content.
			int width = (int) (CommonUtils.getScreenWidth(activity) * 4d / 5d);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
			root.setLayoutParams(params);
			LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(activity, 40f));
			titleView.setText("发现新版本（V"+updateInfo.getVersionName()+"）");
			titleView.setLayoutParams(titleParams);
			rightButton.setText(activity.getString(R.string.bt_update));
			// Each ";"-separated part becomes a line, so "a;b;c" shows as three lines;
			// String.split drops trailing empty parts, so "a;b;" gives two.
			String[] array = updateInfo.getMessage().split(";");
			StringBuffer buffer = new StringBuffer();
			for(int i=0;i<array.length;i++){
				buffer.append(array[i]);
				if(i<array.length-1){
					buffer.append("\n");
				}
			}
			msgView.setText(buffer.toString());
			// The back key never cancels the update dialog; only an optional update can be closed
			// by touching outside.
			setCancelable(false);
			setCanceledOnTouchOutside(canCancel);
		}
		else {
			// Exit mode is wider, nine tenths of the screen, with centred text, and keeps Dialog's
			// default cancel behaviour.
			int width = (int) (CommonUtils.getScreenWidth(activity) * 9d / 10d);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
			root.setLayoutParams(params);
			rightButton.setText(activity.getString(R.string.exit));
			msgView.setText(activity.getString(R.string.text_confirm_exit));
			msgLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		}
		LinearLayout.LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		msgLayout.setLayoutParams(lParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left_dialog:
			dismiss();
			break;
		case R.id.bt_right_dialog:
			if(hasUpdate){
				String downloadUrl = updateInfo.getUrl();
				// The activity must be a MainAct or the cast throws; an empty address does
				// nothing, and the dialog stays open either way.
				if(!TextUtils.isEmpty(downloadUrl)){
					((MainAct)activity).openUrl(downloadUrl);
				}
			}
			else {
				// Without update info this button is the exit action. The session is logged out
				// and the dialog closed before the activity finishes.
				UserSession.getInstance().logout();
				dismiss();
				activity.finish();
			}
			break;
		}
	}

}
