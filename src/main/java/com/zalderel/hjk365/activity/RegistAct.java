/*
 * Handles sign-up by phone number. The user requests an SMS code, which starts a 60-second
 * countdown on the resend button, and then submits the number, password and code. Both requests go
 * through static APIs with this activity as callback, and their replies arrive in response, keyed
 * by the tags "get_auth_code" and "register". A timer thread and a main-thread Handler share the
 * countdown value: the timer posts a tick each second, and the Handler repaints the button and
 * stops the timer at zero. A successful registration logs the user in, closes any open login
 * screen and closes this one.
 */
package com.zalderel.hjk365.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.RegistApi;
import com.zalderel.hjk365.api.SmsRequest;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.JsonUtils;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册
 *
 */
public class RegistAct extends BaseActivity implements View.OnClickListener {

    /**
     * Keys read from the JSON in responseData.errorMessage: flag 1 means success, "error" holds
     * the text shown on failure, and "msg" holds the user JSON.
     */
    public static String FLAG_KEY = "flag";
    public static String ERROR_KEY = "error";
    public static String MSG_KEY = "msg";
    /**
     * Sent as "checkCodeType" with the SMS request to ask for a registration code.
     */
    public static String CHECK_CODE_TYPE_REGISTER = "1";
    /**
     * Tracks whether the password field is currently shown as plain text; it flips on each tap of
     * the eye button.
     */
    private boolean passwordVisible = false;
    private Activity activity;
    private ProgressBar progressBar;
    private EditText usernameEdit, passwordEdit, authCodeEdit;
    private Button registerButton, getAuthCodeButton;
    private TextView msgText;
    private LinearLayout loginLayout;
    private ImageButton cleanButton, seeButton, backButton;
    /**
     * Static, so its value is shared by every instance and outlives this screen; startCountdown
     * resets it to 60.
     */
    private static int countdown = 60;
    private Timer timer;
    /**
     * Refreshed from the inputs at the start of every click, so the checks and requests use the
     * current text.
     */
    private String username, password, authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        activity = this;
        usernameEdit = (EditText) findViewById(R.id.et_username_regist);
        progressBar = (ProgressBar) findViewById(R.id.pb_regist);
        passwordEdit = (EditText) findViewById(R.id.et_psw_regist);
        authCodeEdit = (EditText) findViewById(R.id.et_auth_code_login);
        registerButton = (Button) findViewById(R.id.bt_regiest);
        getAuthCodeButton = (Button) findViewById(R.id.bt_get_auth_code_regist);
        msgText = (TextView) findViewById(R.id.tv_msg_regist);
        loginLayout = (LinearLayout) findViewById(R.id.ll_login_regist);
        cleanButton = (ImageButton) findViewById(R.id.ib_clean_regist);
        seeButton = (ImageButton) findViewById(R.id.ib_see_regist);
        backButton = (ImageButton) findViewById(R.id.ib_back_regist);
        registerButton.setOnClickListener(this);
        getAuthCodeButton.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        seeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void response(ResponseData responseData) {
        // Only replies with a non-empty errorMessage are processed; flag is read from that JSON
        // for both tags.
        progressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(responseData.errorMessage)) {
            int flag = JsonUtils.getJsonInt(responseData.errorMessage, FLAG_KEY);
            // Any reply whose flag is not 1 shows its "error" text, whichever request it answers.
            if (flag != 1) {
                msgText.setText(JsonUtils.getJsonString(responseData.errorMessage, ERROR_KEY));
            }
            if (("register").equals(responseData.message)) {
                if (flag == 1) {  //注册成功
                    //登录成功
                    String jsonMsg = JsonUtils.getJsonString(responseData.errorMessage, MSG_KEY);
                    UserInfoBean userInfo = JsonUtils.fromJson(jsonMsg, UserInfoBean.class);
                    UserSession.getInstance().userInfo = userInfo;
                    clearCache();
                    // Finishes a login screen left on the stack, so after registering the user
                    // does not land back on it.
                    Activity loginAct = MyApplication.findActivity(LoginAct.class.getName());
                    if (loginAct != null) {
                        loginAct.finish();
                    }
                    finish();
                    UserSession.getInstance().loggedIn = true;
                }
            }
            if (("get_auth_code").equals(responseData.message)) {
                if (flag == 1) {
                    startCountdown();
                } else {
                    // On failure, setting countdown to 0 and posting one tick makes the Handler
                    // stop any timer and restore the resend text and colour.
                    countdown = 0;
                    handler.sendEmptyMessage(0);
                    // Re-enables the button that onClick disabled before the request, so the user
                    // can try again.
                    getAuthCodeButton.setEnabled(true);
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    getAuthCodeButton.setTextColor(activity.getResources().getColor(R.color.c_999999));
                    // The button shows the current count while it is greyed, e.g. the seconds
                    // left.
                    getAuthCodeButton.setText(countdown + "");
                    // At zero or below, the timer is cancelled and the button returns to its
                    // enabled, dark-text resend state.
                    if (countdown <= 0) {
                        if (timer != null) {
                            timer.cancel();
                        }
                        getAuthCodeButton.setEnabled(true);
                        getAuthCodeButton.setText(activity.getString(R.string.resent_auth_code));
                        getAuthCodeButton.setTextColor(activity
                                .getResources().getColor(R.color.c_2f2f2f));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public void startCountdown() {
        // Resets the count and disables the button, so no second code can be requested until the
        // count runs out.
        countdown = 60;
        getAuthCodeButton.setEnabled(false);
        timer = new Timer();
        // First tick after 1 s, then every 1 s. Each tick posts a repaint and then decrements, so
        // from 60 it takes about 60 ticks to reach 0.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
                countdown--;
            }
        }, 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so checkPhone and checkRegisterInput see the latest input on
        // every click.
        username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        authCode = authCodeEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ib_back_regist:
                finish();
                break;
            case R.id.ib_clean_regist:
                passwordEdit.setText("");
                break;
            case R.id.ib_see_regist:
                if (!passwordVisible) {
                    // TYPE_CLASS_TEXT alone shows the password; adding
                    // TYPE_TEXT_VARIATION_PASSWORD masks it again.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                    passwordVisible = true;
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                }
                break;
            case R.id.bt_get_auth_code_regist:
                if (checkPhone()) {
                    // Disabled before the request, so repeated taps cannot send several SMS
                    // requests while one is pending.
                    getAuthCodeButton.setEnabled(false);
                    requestAuthCode();
                }
                break;
            case R.id.bt_regiest:
                if (checkRegisterInput()) {
                    doRegister();
                }
                break;
            case R.id.ll_login_regist:
                Activity loginAct = MyApplication.findActivity(LoginAct.class.getName());
                if (loginAct != null) {
                    loginAct.finish();
                }
                startActivity(new Intent(this, LoginAct.class));
                break;
        }
    }

    /**
     * 注册请求
     */
    private void doRegister() {
        progressBar.setVisibility(View.VISIBLE);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("name", username);
        params.put("login_password", password);
        params.put("code", authCode);
        requestTags.add("register");
        // The callback must be set before regist is called so the reply reaches this activity's
        // response.
        RegistApi.setCallback(this);
        RegistApi.regist(params, "register");
    }

    /**
     * 获取验证码
     */
    private void requestAuthCode() {
        progressBar.setVisibility(View.VISIBLE);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The username field holds the phone number, so it is sent as "mobile".
        params.put("mobile", username);
        params.put("checkCodeType", CHECK_CODE_TYPE_REGISTER);
        requestTags.add("get_auth_code");
        SmsRequest.setListener(this);
        SmsRequest.sendSms(params, "get_auth_code");
    }


    /**
     * Clears the message line, then accepts only a non-empty number of exactly 11 characters; e.g.
     * a 10-character entry shows the confirm-phone prompt.
     */
    public boolean checkPhone() {
        boolean flag = false;
        msgText.setText("");
        if (TextUtils.isEmpty(username)) {
            msgText.setText(getString(R.string.please_input_phone));
        } else if (username.length() != 11) {
            msgText.setText(getString(R.string.confirm_phone));
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Runs the phone check first, then checks the password (present, and valid per
     * CommonUtils.isValidPassword) and the code; only the first failing check's message is shown.
     */
    public boolean checkRegisterInput() {
        boolean flag = false;
        msgText.setText("");
        if (checkPhone()) {
            if (TextUtils.isEmpty(password)) {
                msgText.setText(getString(R.string.please_input_psw));
            } else if (!CommonUtils.isValidPassword(password)){
                msgText.setText("输入的密码要在6~20位，并且不能为纯数字");
            } else if (TextUtils.isEmpty(authCode)) {
                msgText.setText(getString(R.string.please_in_auth_code));
            } else {
                flag = true;
            }
        }
        return flag;
    }

}
