/*
 * First step of password recovery: takes a phone number or email address, checks its form locally,
 * and asks the server through the check_username request whether the account exists. The branch
 * chosen in onClick is saved in isPhoneMode, so response() can open the SMS-code screen or the
 * email screen with the account as an extra. On success the account is also put in UserSession's
 * password field, which FindPasswdSetNewPasswd later sends as the account name.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入帐号
 * 
 * 
 */
public class FindPasswdInpUnAct extends BaseActivity implements View.OnClickListener {
	private EditText accountInput;
	private Button nextButton;
	private ImageButton backButton;
	private String account;
	private TextView msgText;
	/**
	 * Set just before each request; response() reads it to pick the next screen.
	 */
	private boolean isPhoneMode ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_f_psw_inp_un);
		accountInput = (EditText) findViewById(R.id.et_un_find_psw);
		nextButton = (Button) findViewById(R.id.bt_next);
		msgText = (TextView) findViewById(R.id.tv_msg);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		nextButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		showLoading(true);
	}

	@Override
	public void response(ResponseData responseData) {
		hideLoading();
		if("check_username".equals(responseData.message)){
			if(responseData.code==0){
				Intent intent = null ;
				if (isPhoneMode){
					intent = new Intent(this, FindPasswdAuthCodeAct.class);
					intent.putExtra("phone_num",account);
				} else {
					intent = new Intent(this, FindPasswdEmailAct.class);
					intent.putExtra("email",account);
				}
				startActivity(intent);
				// Stored here because the new-password screen reads the account back from this
				// field rather than from an intent extra.
				UserSession.getInstance().password = account ;
				// Finishing removes this screen from the back stack, so pressing back on the next
				// screen does not return here.
				FindPasswdInpUnAct.this.finish();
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
		if (v == nextButton) {
			account = accountInput.getText().toString().trim();
			if (isAccountGiven()) {
				//提交服务器数据验证
				if (isPhoneAccount()) {
					isPhoneMode = true ;
					requestCheck();
				} else if (isEmailAccount()) {
					isPhoneMode = false ;
					requestCheck();
				}
			}
		}
		if (v.getId()==R.id.ib_back) {
			finish();
		}
	}

	/** 向服务器请求验证 **/
	private void requestCheck(){
		// 开始动画
		startLoadingAnimation();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("name", account);
		requestTags.add("check_username");
		CheckMobileApi.checkMobile(paramsMap, "check_username");		
	}
	
	/**
	 * 本地判断输入的String 是否为空，不为空时返回true
	 */
	private boolean isAccountGiven() {
		msgText.setText("");
		if (TextUtils.isEmpty(account)) {
			msgText.setText(getString(R.string.confirm_phone_email));
			return false;
		}
		return true;
	}
	
	/**
	 * 本地判断是否为邮箱的账户名
	 */
	private boolean isEmailAccount() {
		msgText.setText("");
		if (!CommonUtils.isEmail(account)) {
			msgText.setText(getString(R.string.confirm_phone_email));
			return false;
		}
		return true;
	}

	/**
	 * 本地判断输入的String是否是电话号码的登录名
	 */
	private boolean isPhoneAccount() {
		msgText.setText("");
		try {
			//判断是否为数字
			Double.parseDouble(account);
			//11位
			if (account.length() != 11) {
				msgText.setText(getString(R.string.confirm_phone_email));
				return false;
			}
		} catch (Exception ex) {
			return false; // account不是数字
		}
		return true;
	}
}
