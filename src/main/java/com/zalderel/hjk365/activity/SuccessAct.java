package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;

/**
 * 找回密码成功，按钮进入登录页
 */
public class SuccessAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		findViewById(R.id.bt_success_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns to the login page the reset started from (closing the pages above it), or
				// opens a new one.
				Intent intent = new Intent(SuccessAct.this, LoginAct.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	public void initViews() {
	}

	@Override
	public void response(ResponseData responseData) {
	}
}
