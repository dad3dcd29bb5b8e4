/*
 * Shows that a password-reset link was sent to the address in the "email" extra, and lets the user
 * ask for it again after a 60-second wait. onCreate starts the countdown at once. A Timer posts
 * message 0 each second, and the handler redraws the resend button, switching it from gray to the
 * login style when the count reaches 0. A resend reuses the check_username request, and response()
 * restarts or clears the countdown. The login row opens LoginAct and closes this screen.
 */
package com.zalderel.hjk365.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.CheckMobileApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindPasswdEmailAct extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Static count of seconds left, kept apart from the one in FindPasswdAuthCodeAct and reset to
	 * 60 by startCountdown.
	 */
	private static int countdown = 60;
	private Timer timer;
    private Button resendButton;
    private LinearLayout loginLayout;
	private TextView descText;
	private String email;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				resendButton.setTextColor(activity.getResources().getColor(R.color.c_999999));
				resendButton.setText(countdown+"秒后可重新发送邮件");
				resendButton.setBackgroundResource(R.drawable.bt_comment_gray);
				if (countdown <= 0){
					if (timer != null){
						timer.cancel();
					}
					resendButton.setEnabled(true);
					resendButton.setText(activity.getString(R.string.get_auth_code));
					resendButton.setTextColor(activity.getResources().getColor(R.color.white));
					//重新设置此时按钮的颜色
					resendButton.setBackgroundResource(R.drawable.bt_login_selector);
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_f_psw_email);
		email = getIntent().getStringExtra("email");//邮箱号码  
		// finish() does not end onCreate, so the lines below still run with the empty address.
		if(TextUtils.isEmpty(email)) {
			finish();
		}
		resendButton = (Button) findViewById(R.id.bt_resend);
		loginLayout = (LinearLayout)findViewById(R.id.ll_login);
		resendButton.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
		descText = (TextView)findViewById(R.id.tv_desc_email);
		descText.setText("已经向您邮箱"+email+"发送了找回密码的链接，请登录到邮箱进行找回密码操作！");
		showLoading(true);
		startCountdown();
		// Set directly because the handler's first redraw only comes after the timer's one-second
		// delay.
		resendButton.setText("60秒后可重新发送邮件");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	public void startCountdown(){
		countdown = 60 ;
		resendButton.setEnabled(false);
		timer = new Timer() ;
		timer.schedule(new TimerTask(){
			@Override
			public void run(){
				handler.sendEmptyMessage(0);
				countdown-- ;
			}
		}, 1000, 1000);
		
	}
	
	@Override
	public void response(ResponseData responseData) {
		hideLoading() ;
		if ("check_username".equals(responseData.message)){
			if (responseData.code == 0){
				startCountdown();
			} else{
				// A zero count plus an immediate tick makes the handler cancel the timer and
				// restore the enabled button without waiting.
				countdown = 0 ;
				handler.sendEmptyMessage(0);
				resendButton.setEnabled(true);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_resend:
			requestResend();
			break;
		case R.id.ll_login:
			startActivity(new Intent(this,LoginAct.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews() {
		
	}
	
	private void requestResend() {
		startLoadingAnimation();
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Sends the email address under the same "name" key the account screen uses, tagged
		// check_username so that response() picks up the reply.
		paramsMap.put("name", email);
		requestTags.add("check_username");
		CheckMobileApi.checkMobile(paramsMap, "check_username");	
	}
}
