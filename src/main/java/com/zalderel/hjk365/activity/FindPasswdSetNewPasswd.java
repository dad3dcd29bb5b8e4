/*
 * Last step of password recovery: takes the new password and checks it locally with
 * CommonUtils.isValidPassword. It then sends the password, the SMS code from the "auth_code" extra
 * and the account kept in UserSession to FindPasswordApi. A set_new_passwd reply with code 0 opens
 * SuccessAct and closes this screen; any other code shows the server's error message.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.FindPasswordApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入新密码
 *
 */
public class FindPasswdSetNewPasswd extends BaseActivity implements View.OnClickListener {
	private EditText passwdInput;
	private Button nextButton;
	private ImageButton backButton;
	private String newPasswd;
	private TextView msgText;
	private String authCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_new_passwd);
		passwdInput = (EditText) findViewById(R.id.et_new_passwd);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		nextButton = (Button) findViewById(R.id.bt_next);
		msgText = (TextView) findViewById(R.id.tv_msg);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		authCode = getIntent().getStringExtra("auth_code");//验证码
		// finish() only schedules the close; onCreate carries on, so the views are still wired.
		if(TextUtils.isEmpty(authCode)) {
			finish();
		}
		showLoading(true);
	}

	@Override
	public void response(ResponseData responseData) {
		hideLoading();
		if ("set_new_passwd".equals(responseData.message)) {
			if (responseData.code == 0) {
				startActivity(new Intent(this, SuccessAct.class));
				finish();
			} else {
				msgText.setText(responseData.errorMessage);
			}
		}
	}

	@Override
	public void initViews() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_next) {
			newPasswd = passwdInput.getText().toString().trim();
			if (isPasswdValid()) {
				// 线上验证
				submitNewPasswd();
			}
		}
		if (v.getId() == R.id.ib_back) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes this screen and returns true, so the default back handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 本地验证
	 */
	private boolean isPasswdValid() {
		// Clears any old error first. The empty check comes before isValidPassword, so a blank
		// field gets its own message.
		msgText.setText("");
		if (TextUtils.isEmpty(newPasswd)) {
			msgText.setText("密码不能为空");
			return false;
		} else if (CommonUtils.isValidPassword(newPasswd) == false) {
			msgText.setText("输入的密码要在6-20位，并且不能为纯数字");
			return false;
		}
		return true;
	}

	/**
	 * 向服务器提交密码修改请求
	 */
	private void submitNewPasswd() {
		// 开始动画
		startLoadingAnimation();
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The account comes from UserSession, set by FindPasswdInpUnAct, not from this activity's
		// intent.
		paramsMap.put("name",UserSession.getInstance().password);//电话或邮箱
		paramsMap.put("code",authCode);//验证码
		paramsMap.put("login_password", newPasswd);//登录密码
		// The tag must match the string response() compares with responseData.message, or the
		// reply is ignored.
		requestTags.add("set_new_passwd");
		FindPasswordApi.findPassword(paramsMap,"set_new_passwd");
	}
}
