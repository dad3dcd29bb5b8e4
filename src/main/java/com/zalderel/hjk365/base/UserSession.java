/*
 * Holds the single session object for the app: login state, account strings, user info and user
 * images. getUserInfo restores user info from serialized storage on first use and marks the
 * session logged in whenever it has user info, while logout clears the login state.
 */
package com.zalderel.hjk365.base;

import com.zalderel.hjk365.activity.LoginAct;
import com.zalderel.hjk365.bean.UserImgsInfo;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.BitmapUtils;
import com.zalderel.hjk365.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户会话
 */
public class UserSession {
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static UserSession instance = null;

    /**
     * getUserInfo sets this to true whenever user info is present, and logout sets it back to
     * false.
     */
    public boolean loggedIn = false;

    public String logintoken;
    public String wxuser;
    public String wxpass;
    // 订单选中的收货地址id（AddressAdapter写入，ConfirmOrderAct读取）
    public String token;
    // 找回密码时输入的账号（手机号或邮箱）
    public String password;
    // 裁剪后的头像本地路径（CropImageAct写入，MySelfAct读取）
    public String account;

    // 用户信息
    public UserInfoBean userInfo = null;

    public List<UserImgsInfo> userImages = new ArrayList<UserImgsInfo>();

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            return instance;
        }
        return instance;
    }

    private UserSession() {
    }

    /**
     * logintoken, token, password, account and userImages keep their values here.
     */
    public void logout() {
        loggedIn = false;
        userInfo = null;
        wxuser = null;
        wxpass = null;
        BitmapUtils.deleteDir(AppConfig.appContext.getFilesDir() + File.separator + "my");
        LoginAct.removeWeixinAuth();
    }

    public UserInfoBean getUserInfo() {
        if (userInfo == null) {
            // If deserializing fails, the error is printed and null is returned, and loggedIn is
            // left as it was.
            try {
                userInfo = (UserInfoBean) CommonUtils.deserialize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(userInfo!=null){
            getInstance().loggedIn = true;
        }
        return userInfo;
    }

}
