/*
 * Runs the login screen. A user can sign in with a phone number or email plus a password, or
 * through WeChat, QQ or Sina Weibo authorization via the Umeng social SDK. Account login goes
 * through submitLogin, and third-party login through the loginWith* methods and then
 * registerByThird. Each sends a tagged request, and response() dispatches on that tag. A
 * successful login fills UserSession, then syncShoppingCart uploads the local cart table, and the
 * activity finishes once that upload answers or when the cart is empty.
 */
package com.zalderel.hjk365.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalderel.hjk365.R;
import com.zalderel.hjk365.api.GoodsRequest;
import com.zalderel.hjk365.api.LoginRequest;
import com.zalderel.hjk365.api.ThirdLoginApi;
import com.zalderel.hjk365.base.BaseActivity;
import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.base.ResponseData;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DatabaseHelper;
import com.zalderel.hjk365.util.DebugLog;
import com.zalderel.hjk365.util.JsonUtils;
import com.zalderel.hjk365.util.NetworkUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 用户登录界面
 */
public class LoginAct extends BaseActivity implements View.OnClickListener {
    /**
     * Shows validation prompts and server error text. validateInput clears it at the start of each
     * login attempt.
     */
    private TextView messageView;

    private EditText usernameEdit,passwordEdit;

    private Button loginButton;

    private LinearLayout registLayout,findPswLayout;

    private ImageButton backButton;
    
    private ImageButton cleanButton;

    private ImageView wxIcon,qqIcon,weiboIcon;

    /**
     * Trimmed copies of the inputs, captured when the login button is pressed; validateInput and
     * submitLogin read these fields rather than the EditTexts.
     */
    private String username,password;

    /**
     * Static so that removeWeixinAuth can reach the same Umeng service without an activity
     * instance; onCreate reassigns it on every launch with the same descriptor.
     */
    public static UMSocialService shareService;

    public static IWXAPI wxApi;

    /**
     * Third-party profile values that the platform-info callbacks fill in just before calling
     * registerByThird, which sends them as request parameters.
     */
    private String tokenId;
    private String fromThird;
    private String avatarUrl;
    private String nickName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        
        // 各种控件
        usernameEdit = (EditText) findViewById(R.id.et_username_login);
        passwordEdit = (EditText) findViewById(R.id.et_psw_login);
        registLayout = (LinearLayout) findViewById(R.id.ll_regist_login);
        findPswLayout = (LinearLayout) findViewById(R.id.ll_find_psw_login);
        backButton = (ImageButton) findViewById(R.id.ib_back_login);
        wxIcon = (ImageView) findViewById(R.id.iv_wx_login);
        qqIcon = (ImageView) findViewById(R.id.iv_qq_login);
        weiboIcon = (ImageView) findViewById(R.id.iv_wb_login);
        loginButton = (Button) findViewById(R.id.bt_login);
        cleanButton = (ImageButton) findViewById(R.id.iv_clean_login);
        messageView = (TextView) findViewById(R.id.tv_msg_login);
        
        // Every clickable view routes to this activity's onClick, which switches on the view id.
        loginButton.setOnClickListener(this);
        registLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        findPswLayout.setOnClickListener(this);
        wxIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        // The loading indicator starts hidden; the login and authorization flows show it and hide
        // it again on their callbacks.
        showLoading(false);

        // 友盟登录服务
        shareService = UMServiceFactory.getUMSocialService("com.umeng.login");

        // 微信接口
        wxApi = WXAPIFactory.createWXAPI(this, "" + android.os.Process.myPid());

        
        // Shows the clear-password button only while the password field holds text; pressing it
        // empties the field, and this watcher then hides the button again.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(passwordEdit.getText().toString())){
                    cleanButton.setVisibility(View.GONE);
                }else {
                    cleanButton.setVisibility(View.VISIBLE);
                }
                
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any loading indicator left running, for example when returning from a third-party
        // authorization app.
        hideLoading();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void response(ResponseData response) {
        // Dispatches on response.message, which carries the tag given when each request was sent
        // ("goods_add_cart", "login" or "register_by_third").
        hideLoading();
        // Cart upload result: the local cart rows are deleted only on code 0, but the activity
        // finishes either way, so the login screen always closes after the upload answers.
        if (response.message.equals("goods_add_cart")){
            if (response.code == 0) {
                // 同步成功后 清空本地数据库
                DatabaseHelper.execBatch(LoginAct.this, "delete from t_hjk_shopping_car", null);
            } else{
                DebugLog.logInfo("LoginAct", "");
            }
            finish();
        }else if ("login".equals(response.message)){
            // The login reply is read from errorMessage as JSON. A flag other than 1 means
            // failure, and its "error" text is shown; flag 1 means success, and "msg" holds the
            // user object.
            if (!TextUtils.isEmpty(response.errorMessage)){
                if (JsonUtils.getJsonInt(response.errorMessage, "flag") != 1){
                    messageView.setText(JsonUtils.getJsonString(response.errorMessage, "error"));
                }else if (JsonUtils.getJsonInt(response.errorMessage, "flag") == 1 ){
                    UserInfoBean userInfoBean = JsonUtils.fromJson(JsonUtils.getJsonString(response.errorMessage, "msg"), UserInfoBean.class);
                    UserSession.getInstance().userInfo = userInfoBean;
                    UserSession.getInstance().loggedIn = true;
                    //关闭注册页面
                    if (MyApplication.findActivity(RegistAct.class.getName()) != null){
                        MyApplication.findActivity(RegistAct.class.getName()).finish();
                    }
                    // clearCache runs before syncShoppingCart, and the session is already filled
                    // at this point, which the sync needs because it reads getUserInfo().
                    clearCache();
                    syncShoppingCart();//when login success ,sync the shopping cart.
                    //如果本地没有地址信息则更新。
                    SharedPreferences sp = CommonUtils.getSettingsPrefs();
                    // The address is requested from the server only when at least one of the three
                    // stored region ids is missing in the settings preferences.
                    if (sp.getString("province_bk_id", null) == null
                            || sp.getString("city_bk_id", null) == null
                            || sp.getString("district_bk_id", null) == null ){
                        MyApplication.requestUserAddress(getUserInfo().getMember_id());
                    }
                }
            }
        }else if ("register_by_third".equals(response.message)) {
            // Third-party login succeeds only with code 0 and a non-null UserInfoBean in data;
            // otherwise nothing happens and the screen stays open.
            if(response.code == 0){
                UserInfoBean userInfoBean = (UserInfoBean) response.data;
                if (userInfoBean != null){
                    UserSession.getInstance().loggedIn = true;
                    UserSession.getInstance().userInfo = userInfoBean;
                    clearCache();
                    syncShoppingCart();//when login success ,sync the shopping cart.
                }
            }
        }
    }

    /**
     * 方法简述 如果用户登陆，则执行同步本地购物车到服务器的操作
     */
    private void syncShoppingCart() {
        // 游客状态下，跳转登录
        if (getUserInfo() == null) {
            // With no user in session there is nothing to sync, so the user is sent to login.
            CommonUtils.gotoLogin(LoginAct.this);
        } else {
            Cursor cursor = null;
            int count = 0;
            try {
                // Each row of the local cart table becomes one entry in three parallel
                // comma-separated lists, with the nth entry of each list from the same row. For
                // example, the rows (p1, 2, g1) and (p2, 1, g2) give product_id "p1,p2", quantity
                // "2,1" and goods_id "g1,g2".
                cursor = DatabaseHelper.query(LoginAct.this, "select * from t_hjk_shopping_car", null);
                if (cursor != null && ((count = cursor.getCount()) > 0)){
                    int index = 1;
                    StringBuilder prdIdsBuilder = new StringBuilder();
                    StringBuilder quantitysBuilder = new StringBuilder();
                    StringBuilder goodIdsBuilder = new StringBuilder();
                    while (cursor.moveToNext()) {
                        int prdIdIndex = cursor.getColumnIndex("product_id");
                        int quantityIndex = cursor.getColumnIndex("quantity");
                        int goodIdIndex = cursor.getColumnIndex("good_id");
                        prdIdsBuilder.append(cursor.getString(prdIdIndex));
                        quantitysBuilder.append(cursor.getString(quantityIndex));
                        goodIdsBuilder.append(cursor.getString(goodIdIndex));
                        // The index is compared with the row count so a comma follows every entry
                        // except the last; with 2 rows, commas are added only after row 1.
                        if (index < count) {
                            prdIdsBuilder.append(",");
                            quantitysBuilder.append(",");
                            goodIdsBuilder.append(",");
                        }
                        index++;
                    }
                    Map<String,String> params = new LinkedHashMap<String, String>();
                    params.put("product_id", prdIdsBuilder.toString());
                    params.put("member_id", getUserInfo().getMember_id());
                    params.put("goods_id", goodIdsBuilder.toString());
                    params.put("quantity", quantitysBuilder.toString());
                    // The tag is registered before the request is sent, and the same string comes
                    // back in response(), which finishes the activity.
                    requestTags.add("goods_add_cart");
                    GoodsRequest.addCart(params, "goods_add_cart");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The cursor is closed on every path, including when the query or a column read
                // throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            // count stays 0 when the cursor is null, the table is empty, or the query throws
            // before the count is read. In those cases no upload answer will arrive, so the
            // activity finishes here.
            if (count == 0){
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 注册
            case R.id.ll_regist_login:
                //关闭已打开的注册页面
                if (MyApplication.findActivity(RegistAct.class.getName()) != null){
                    MyApplication.findActivity(RegistAct.class.getName()).finish();
                }
                Intent registIntent = new Intent(this, RegistAct.class);
                startActivity(registIntent);
                break;
            // 返回
            case R.id.ib_back_login:
                finish();
                break;
            // 清除密码
            case R.id.iv_clean_login:
                passwordEdit.setText("");
                break;
            // 登录
            case R.id.bt_login:
                // Both values are trimmed, so a password of only spaces counts as empty in
                // validateInput.
                username = usernameEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                // 验证用户名和密码
                if (validateInput()){
                    submitLogin();
                }
                break;
            // 找回密码
            case R.id.ll_find_psw_login:
                startActivity(new Intent(this, FindPasswdInpUnAct.class));
                break;
            // 微信登录
            case R.id.iv_wx_login:
                // WeChat login requires the WeChat app to be installed and a network connection;
                // otherwise a toast is shown.
                if (wxApi.isWXAppInstalled()){
                    if(NetworkUtils.isNetworkAvailable(this)){
                        loginWithWeixin();
                    } else {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                }
                break;
            // QQ登录
            case R.id.iv_qq_login:
                // QQ login requires the QQ package to be installed and a network connection.
                if(CommonUtils.isPackageInstalled(this, "com.tencent.mobileqq")){
                    if(NetworkUtils.isNetworkAvailable(this)){
                        loginWithQq();
                    } else {
                        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                }
                break;
            // 微博登录
            case R.id.iv_wb_login:
                if(CommonUtils.isPackageInstalled(this, "com.sina.weibo")){
                }
                // For Weibo, only network availability decides whether loginWithSina runs.
                if(NetworkUtils.isNetworkAvailable(this)){
                    loginWithSina();
                } else {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Umeng SSO handlers finish authorization from the result of the platform app they
        // launched, so the result is handed to the handler registered for this request code.
        // Without this step, the doOauthVerify listeners would not complete for flows that return
        // here.
        UMSsoHandler handler = shareService.getConfig().getSsoHandler(requestCode);
        if (handler != null)
            handler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * 方法简述 输入框验证
     */
    private boolean validateInput() {
        // Returns true only when the username is a valid phone number or email and the password is
        // non-empty; each failure writes its own prompt into messageView.
        boolean valid = false;
        messageView.setText("");
        if(TextUtils.isEmpty(username)){
            messageView.setText(getString(R.string.confirm_phone_email));
        } else {
            try{
                // Input that parses as a number is treated as a phone number and must be exactly
                // 11 characters: "13800000000" passes and "12345" fails. Any value parseDouble
                // accepts takes this branch, so "1e10" is judged by length (4) and fails.
                Double.parseDouble(username);
                if(username.length() != 11){
                    messageView.setText(getString(R.string.confirm_phone_email));
                    return valid;
                }
            } catch(Exception e){
                if(!CommonUtils.isEmail(username)){
                    messageView.setText(getString(R.string.confirm_phone_email));
                    return valid;
                }
            }
            if(TextUtils.isEmpty(password)){
                messageView.setText(getString(R.string.please_input_correct_psw));
            } else {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 方法简述 用户登陆，并且获取用户信息
     */
    private void submitLogin() {
        // Shows the loading indicator; response() hides it when the tagged "login" reply arrives.
        startLoadingAnimation();

        LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
        params.put("login_password", password);
        params.put("name", username);
        requestTags.add("login");
        LoginRequest.login(params, "login");
    }

    /**
     * 方法简述 sina授权
     */
    private void loginWithSina() {
        // Two-step flow: doOauthVerify authorizes with the platform, then getPlatformInfo fetches
        // the profile, which fills the third-party fields before registerByThird sends them.
        shareService.doOauthVerify(LoginAct.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                startLoadingAnimation();
            }
            @Override
            public void onError(SocializeException error, SHARE_MEDIA platform) {
                hideLoading();
            }
            @Override
            public void onComplete(Bundle values, SHARE_MEDIA platform) {
                hideLoading();
                // Weibo authorization counts as successful only when the returned bundle holds a
                // non-empty uid.
                if (values != null && !TextUtils.isEmpty(values.getString("uid"))) {
                    Toast.makeText(LoginAct.this, "新浪微博授权成功", Toast.LENGTH_SHORT).show();
                    shareService.getPlatformInfo(LoginAct.this, SHARE_MEDIA.SINA, new SocializeListeners.UMDataListener() {
                        @Override
                        public void onStart() {
                            DebugLog.logDebug(LoginAct.class.getSimpleName(), "获取平台数据开始...");
                        }
                        @Override
                        public void onComplete(int status, Map<String, Object> info) {
                            // The profile is used only on status 200 with a non-null map; any
                            // other status is just logged.
                            if (status == 200 && info != null) {
                                StringBuilder sb = new StringBuilder();
                                Set<String> keys = info.keySet();
                                for (String key : keys) {
                                    // Logs every profile entry; each value's toString is called
                                    // here, so a null value throws before the profile is used.
                                    sb.append(key + "=" + info.get(key).toString() + "\r\n");
                                }
                                DebugLog.logDebug(LoginAct.class.getSimpleName(), sb.toString());
                                try{
                                    fromThird = "";
                                    // Weibo profile keys: screen_name, uid and profile_image_url.
                                    // If any is absent, toString throws, the catch skips
                                    // registerByThird, and no login request is sent.
                                    nickName = info.get("screen_name").toString();
                                    tokenId = info.get("uid").toString();
                                    avatarUrl = info.get("profile_image_url").toString();
                                    registerByThird();
                                } catch (Exception e){

                                }
                            } else {
                                DebugLog.logDebug(LoginAct.class.getSimpleName(), "" + status);
                            }
                        }
                    });// 获取微博用户信息
                } else {
                    Toast.makeText(LoginAct.this, "", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                hideLoading();
            }
        });// 微博授权
        
    }

    /**
     * 方法简述 QQ授权
     */
    private void loginWithQq() {
        // The QQ SSO handler is created and registered on each call, before doOauthVerify.
        // onActivityResult needs it to route the QQ app's result back to this flow.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, AppConfig.qqAppId, AppConfig.qqAppKey);
        shareService.getConfig().setSsoHandler(qqSsoHandler);
        qqSsoHandler.addToSocialSDK();
        
        // 授权认证
        shareService.doOauthVerify(this, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                startLoadingAnimation();
            }
            @Override
            public void onError(SocializeException error, SHARE_MEDIA platform) {
                hideLoading();
            }
            @Override
            public void onComplete(Bundle values, SHARE_MEDIA platform) {
                hideLoading();
                // Unlike the Weibo flow, the QQ flow does not check the returned bundle before
                // requesting the profile.
                Toast.makeText(LoginAct.this, "", Toast.LENGTH_SHORT).show();
                shareService.getPlatformInfo(LoginAct.this, SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        DebugLog.logDebug(LoginAct.class.getSimpleName(), "获取平台数据开始...");
                    }
                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        if (status == 200 && info != null) {
                            StringBuilder sb = new StringBuilder();
                            Set<String> keys = info.keySet();
                            for (String key : keys) {
                                sb.append(key + "=" + info.get(key).toString() + "\r\n");
                            }
                            DebugLog.logDebug(LoginAct.class.getSimpleName(), sb.toString());
                            try{
                                fromThird = "";
                                // QQ uses the same three profile keys as Weibo; a missing key
                                // likewise skips registerByThird.
                                nickName = info.get("screen_name").toString();
                                tokenId = info.get("uid").toString();
                                avatarUrl = info.get("profile_image_url").toString();
                                registerByThird();
                            } catch (Exception e){

                            }
                        } else {
                            DebugLog.logDebug(LoginAct.class.getSimpleName(), "" + status);
                        }
                    }
                });// 获取QQ用户信息
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                hideLoading();
            }
        });// qq授权
        
    }

    
    /**
     * 方法简述 微信登录授权
     */
    private void loginWithWeixin() {
        // The WeChat handler is registered with the app's WeChat id and secret before
        // authorization; wxApi is used only for the installed check in onClick.
        UMWXHandler wxCircleHandler = new UMWXHandler(this, AppConfig.wechatAppId, AppConfig.wechatAppSecret);
        shareService.getConfig().setSsoHandler(wxCircleHandler);
        
        // 授权认证
        shareService.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                startLoadingAnimation();
                Toast.makeText(LoginAct.this, "微信授权开始", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onError(SocializeException error, SHARE_MEDIA platform) {
                hideLoading();
            }
            @Override
            public void onComplete(Bundle values, SHARE_MEDIA platform) {
                hideLoading();
                Toast.makeText(LoginAct.this, "微信授权完成", Toast.LENGTH_SHORT).show();
                shareService.getPlatformInfo(LoginAct.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                        DebugLog.logDebug(LoginAct.class.getSimpleName(), "获取平台数据开始...");
                    }
                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        if (status == 200 && info != null) {
                            StringBuilder sb = new StringBuilder();
                            Set<String> keys = info.keySet();
                            for (String key : keys) {
                                sb.append(key + "=" + info.get(key).toString() + "\r\n");
                            }
                            DebugLog.logDebug(LoginAct.class.getSimpleName(), sb.toString());
                            try{
                                fromThird = "";
                                // WeChat uses the keys nickname, unionid and headimgurl; unionid
                                // becomes the token id sent to the server.
                                nickName = info.get("nickname").toString();//微信登录
                                tokenId = info.get("unionid").toString();
                                avatarUrl = info.get("headimgurl").toString();
                                registerByThird();
                            } catch (Exception e){

                            }
                        } else {
                            DebugLog.logDebug(LoginAct.class.getSimpleName(), "" + status);
                        }
                    }
                });// 获取微信用户信息
            }
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                hideLoading();
            }
        });
    }


    /**
     * 方法简述 删除微信授权
     */
    public static void removeWeixinAuth() {
        // Static, so it can run when no LoginAct exists: the service is created with the login
        // descriptor if onCreate never ran, and the application context is used instead of an
        // activity.
        if (shareService == null) {
            shareService = UMServiceFactory.getUMSocialService("com.umeng.login");
        }
        if (shareService != null) {
            shareService.deleteOauth(AppConfig.appContext, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener() {
                @Override
                public void onStart() {
                }
                @Override
                public void onComplete(int status, SocializeEntity socializeEntity) {
                    // Only status 200 counts as successful removal; the result is logged and not
                    // returned to the caller.
                    if (status == 200) {
                        DebugLog.logInfo("LoginAct", "WEIXIN授权删除成功");
                    } else {
                        DebugLog.logInfo("LoginAct", "");
                    }
                }
            });
        }
    }


    /**
     * 方法简述 通过第三方登陆
     */
    public void registerByThird() {
        // Sends the profile held in nickName, tokenId, fromThird and avatarUrl, so the platform
        // callbacks must set them first; the "register_by_third" tag routes the reply to
        // response().
        startLoadingAnimation();

        LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
        params.put("nick_name", nickName);
        params.put("token_id", tokenId);
        params.put("from_third", fromThird);
        params.put("img_url", avatarUrl);
        requestTags.add("register_by_third");
        ThirdLoginApi.thirdLogin(params, "register_by_third");
    }
}
