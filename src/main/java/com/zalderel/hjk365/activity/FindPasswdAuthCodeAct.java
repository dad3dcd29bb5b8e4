/*
 * Counts down a resend window for the SMS code and collects the code the user typed. onCreate
 * starts the 60-second countdown at once, because the account screen only opens this one after its
 * check_username request succeeded. Tapping the get-code button repeats that request, and
 * response() then restarts or clears the countdown. A Timer thread ticks once per second and posts
 * message 0 to the handler, which redraws the button on the main thread. next() passes the entered
 * code on to FindPasswdSetNewPasswd without checking it with the server.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.CheckMobileApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入验证码
 *
 */
public class FindPasswdAuthCodeAct extends BaseActivity implements View.OnClickListener {

	/**
	 * Seconds left before the button is enabled again. It is static, so every instance of this
	 * activity shares it, and startCountdown resets it to 60.
	 */
	private static int countdown = 60;
	private EditText authCodeInput ;
	private Button bt_get_auth_code;
	private ImageButton backButton;
	private TextView msgText, hintText ;
	private String authCode ;
	private Timer timer ;
	private String phoneNum ;
	public static String mode = "1";
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the main thread for each tick. The label shows whatever countdown holds when the
		// message is handled; once that is 0 or below, the timer is cancelled and the button
		// returns to its enabled, dark-text state.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bt_get_auth_code.
				setTextColor(activity.getResources().getColor(R.color.c_999999));
				bt_get_auth_code.setText(countdown+"秒");
				if (countdown <= 0){
					if (timer != null){
						timer.cancel();
					}
					bt_get_auth_code.setEnabled(true);
					bt_get_auth_code.
					setText(activity.getString(R.string.get_auth_code));
					bt_get_auth_code.
					setTextColor(activity.getResources().getColor(R.color.c_2f2f2f));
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
		setContentView(R.layout.activity_f_psw_auth_code);
		hintText = (TextView) findViewById(R.id.tv_hint_find_psw_2);
		authCodeInput = (EditText) findViewById(R.id.et_auth_code);
		msgText = (TextView) findViewById(R.id.tv_msg);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		bt_get_auth_code = (Button) findViewById(R.id.bt_get_auth_code);
		bt_get_auth_code.setOnClickListener(this);
		backButton.setOnClickListener(this);
		
		phoneNum = getIntent().getStringExtra("phone_num");
		hintText.setText("已经向您手机"+phoneNum+"发送了验证码"+"请输入手机收到的验证码");
		showLoading(true);
		startCountdown();
	}

	@Override
	public void response(ResponseData responseData) {
		hideLoading();
		if("check_username".equals(responseData.message)){
			if(responseData.code==0){
				//验证码重新发送成功  发送成功 后  需要重新显示一次
				startCountdown();
			} else {
				// Forcing the count to 0 and posting a tick runs the handler's reset branch now
				// instead of waiting out the timer, so the user can retry at once.
				countdown = 0 ;
				handler.sendEmptyMessage(0);
				bt_get_auth_code.setEnabled(true);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}

	public void startCountdown(){
		// The button stays disabled until the handler sees countdown at 0 or below; the first tick
		// comes after 1000 ms, then one every 1000 ms.
		countdown = 60 ;
		bt_get_auth_code.setEnabled(false);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.bt_get_auth_code:
			requestAuthCode() ;
			break ;
		default:
			break;
		}
	}
	
	@Override
	public void initViews() {
	}
	
	private void requestAuthCode() {
		startLoadingAnimation();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("name", phoneNum);
		// The tag added to requestTags and passed to checkMobile is the same string that
		// response() compares with responseData.message.
		requestTags.add("check_username");
		CheckMobileApi.checkMobile(paramsMap, "check_username");
	}
	
	/**
	 * 跳转到输入新密码页面
	 */
	public void next(View view) {
		// The trimmed code goes into the authCode field because checkAuthCode reads that field
		// rather than a parameter.
		authCode = authCodeInput.getText().toString().trim();
		if (checkAuthCode()) {
			Intent intent = new Intent(this, FindPasswdSetNewPasswd.class);
			intent.putExtra("auth_code", authCode);
			startActivity(intent);
		}
	}
	
	/**
	 * 检查验证码
	 */
	public boolean checkAuthCode() {
		msgText.setText("");
		if (TextUtils.isEmpty(authCode)) {
			msgText.setText("请输入验证码");
			return false;
		}
		return true;
	}

}
