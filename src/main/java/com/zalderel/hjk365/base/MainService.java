/*
 * Background service that sends two server requests when it is created and handles both replies in
 * response(), telling them apart by the tag string each request carries. The splash image request
 * is always sent; the delivery city request is sent only when the local province table is empty. A
 * splash reply goes straight to the splash activity when that activity is registered and not yet
 * done. Otherwise the URL is saved to settings and the image is fetched ahead for a later launch.
 */
package com.zalderel.hjk365.base;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.zalderel.hjk365.R;
import com.zalderel.hjk365.activity.SplashAct;
import com.zalderel.hjk365.api.ScreenApi;
import com.zalderel.hjk365.api.ThirdPartyVerifyRequest;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DatabaseHelper;
import com.zalderel.hjk365.widget.DeliveryCityHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class MainService extends Service implements ResponseCallback {
    private static final String TAG = MainService.class.getSimpleName();
    /**
     * Set to true in onStart; nothing in this class sets it back to false.
     */
    public static boolean isStarted = false;

    private static MainService instance;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // instance must be set before getImage(), which registers it as the ScreenApi callback.
        instance = this;
        getImage();
        // A row count of zero or less means no provinces are stored locally, so destination data
        // is requested from the server; otherwise the stored table is used and no request is sent.
        if (DatabaseHelper.queryCount(getApplicationContext(), "SELECT * FROM T_PROVINCE", null) <= 0) {
            getDestFromWeb(this);
        }
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        isStarted = true;
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for one splash image for android. The reply comes back in response() tagged
     * "splash_images". This relies on instance having been set by onCreate.
     */
    public static void getImage() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("appos", "android");
        map.put("size", "1");
        ScreenApi.setListener(instance);
        ScreenApi.fetchScreen(map,"splash_images");
    }

    public static void getDestFromWeb(ResponseCallback response) {
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        // Each of the five location values comes from MyApplication's static fields, and a fixed
        // placeholder string is sent in place of any null or empty value.
        param.put("longitude", TextUtils.isEmpty(MyApplication.longitude) ? "aaabbbccc" : MyApplication.longitude);
        param.put("latitude", TextUtils.isEmpty(MyApplication.latitude) ? "aaabbbccc" : MyApplication.latitude);
        param.put("pro", TextUtils.isEmpty(MyApplication.province) ? "aaabbbccc" : MyApplication.province);
        param.put("city", TextUtils.isEmpty(MyApplication.city) ? "aaabbbccc" : MyApplication.city);
        param.put("county", TextUtils.isEmpty(MyApplication.district) ? "aaabbbccc" : MyApplication.district);
        // The callback is registered on the request class before the request is sent, so the reply
        // tagged "get_delivery_city" reaches the caller's response().
        ThirdPartyVerifyRequest.setListener(response);
        ThirdPartyVerifyRequest.verifyAdd(param, "get_delivery_city");
    }

    @Override
    public void response(ResponseData responseData) {
        if("splash_images".equals(responseData.message)){
            SplashAct splashAct = (SplashAct) MyApplication.findActivity(SplashAct.class.getName());
            String imgUrl = responseData.data == null ? "" : responseData.data.toString();
            // splashDone is set before loading, so a later splash reply takes the else branch
            // instead of loading into the activity a second time.
            if (splashAct != null && !SplashAct.splashDone) {
                SplashAct.splashDone = true;
                splashAct.loadSplashImage(imgUrl);
            } else {
                // With no waiting splash screen, the URL is stored under "splashImagePath" with a
                // synchronous commit for later use.
                SharedPreferences prefs = CommonUtils.getSettingsPrefs();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("splashImagePath", imgUrl);
                editor.commit();
                // The ImageView is never attached to a layout; it only gives the image loader a
                // target so the download starts, with the splash drawable as both default and
                // error image.
                ImageView t = new ImageView(AppConfig.appContext);
                VolleyManager.getImageLoader().get(imgUrl, ImageLoader.getImageListener(t, R.drawable.splash, R.drawable.splash));
            }
        } else if("get_delivery_city".equals(responseData.message)){
            DeliveryCityHelper.handleResponse(getApplicationContext(), responseData);
        }
    }
}
