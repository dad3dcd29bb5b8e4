/*
 * Application class that prepares shared services at startup and then works out the user's area as
 * province, city and district ids. onCreate initialises networking, preferences, the cache
 * directory, the crash handler and the image loader in that order. initAddress then picks one of
 * three sources: ids saved in settings, the logged-in user's default address from the server, or
 * device location. Location fixes arrive in LocationReceiver, which sends one delivery city
 * request once province, city and district are all known; response() stores the returned ids and
 * the joined area names in static fields that other classes read.
 */
package com.zalderel.hjk365.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.http.RequestManager;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalderel.hjk365.api.ThirdPartyAddressRequest;
import com.zalderel.hjk365.bean.DestiArrayBean;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.AppConfig;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.CrashHandler;
import com.zalderel.hjk365.util.PreferenceUtils;
import com.zalderel.hjk365.util.StorageUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MyApplication extends FrontiaApplication implements ResponseCallback {

    /**
     * onCreate appends "_1" when a plain file already holds this name, so "com.hjk365.cache"
     * becomes "com.hjk365.cache_1".
     */
    public static String cacheDirName = "com.hjk365.cache";
    /**
     * Assigned by isInSdCard and possibly replaced in onCreate; it must hold its final value
     * before initImageLoader runs, because the disk cache is built on it.
     */
    public static File cacheDir;
    public static MyApplication instance;
    /**
     * Searched by findActivity; MainService uses that search to reach the splash screen.
     */
    public static ArrayList<BaseActivity> activities = new ArrayList<BaseActivity>();
    public LocationClient locationClient;
    public GeofenceClient geofenceClient;
    public LocationReceiver locationListener;

    /**
     * These location fields are filled as strings by LocationReceiver on each fix and read by
     * requestDeliveryCity and MainService.getDestFromWeb.
     */
    public static String locationType;
    public static String latitude;
    public static String longitude;
    public static String address;
    public static String province;
    public static String city;
    public static String district;
    /**
     * These ids are filled from saved settings in initAddress or from a server reply in
     * response().
     */
    public static String provinceId;
    public static String cityId;
    public static String districtId;

    /**
     * Keeps a run of fixes to one delivery city request: LocationReceiver sets it before sending,
     * and response() clears it when the reply carries no data.
     */
    private boolean locationReported = false;
    // 设置返回位置的模式
    private LocationClientOption.LocationMode locationMode = LocationClientOption.LocationMode.Hight_Accuracy;
    // 返回地址信息的坐标系类型
    private String coordType = "gcj02";

    @Override
    public void onCreate() {
        super.onCreate();
        VolleyManager.init(this);
        RequestManager.getInstance().init(this);

        instance = this;
        AppConfig.appContext = getApplicationContext();
        PreferenceUtils.getInstance().init(getApplicationContext());
        // isInSdCard also assigns cacheDir, so it must run before the existence checks below.
        boolean isInSD = isInSdCard();
        Log.d("HJK365", "--> isInSDCard，" + isInSD);
        // If nothing exists at the path, the directory is created; if a directory exists, it is
        // used as is; if a file holds the name, a suffixed name is tried on the same storage.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        } else if (cacheDir.isFile()) {
            cacheDirName = cacheDirName + "_1";
            if (isInSD) {
                cacheDir = new File(Environment.getExternalStorageDirectory(), cacheDirName);
            } else {
                cacheDir = new File(getFilesDir(), cacheDirName);
            }
            cacheDir.mkdirs();
        }

        // 设置UncaughtException处理器
        CrashHandler crashHandler = CrashHandler.getInstance(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        // Runs after cacheDir is final, since the image loader's disk cache is built on that
        // directory.
        initImageLoader(getApplicationContext());

        // 读取地址信息
        initAddress();
    }

    private void initAddress() {
        SharedPreferences prefs = CommonUtils.getSettingsPrefs();
        provinceId = prefs.getString("province_bk_id", null);
        cityId = prefs.getString("city_bk_id", null);
        districtId = prefs.getString("district_bk_id", null);
        // The lookup is skipped only when all three ids are saved; if any one is missing, the area
        // is fetched again.
        if (provinceId == null || cityId == null || districtId == null) {
            // getUserInfo is called before loggedIn is read because it sets loggedIn to true when
            // it restores saved user info.
            UserInfoBean user = UserSession.getInstance().getUserInfo();
            if (UserSession.getInstance().loggedIn) {
                requestUserAddress(user.getMember_id());
            } else {
                startLocation();
            }
        } else {
            // The saved address is restored only on this path; otherwise it stays null until a
            // reply sets it.
            address = prefs.getString("address", null);
        }
    }

    public static void requestUserAddress(String member_id) {
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("member_id", member_id);
        // The listener is set on the request class before sending, so the reply tagged
        // "get_user_address" comes back to response().
        ThirdPartyAddressRequest.setListener(instance);
        ThirdPartyAddressRequest.getDefaultAddress(param, "get_user_address");
    }

    /**
     * The listener is registered and the options are set before start(), and configLocation needs
     * locationClient to exist, so these steps must keep this order.
     */
    private void startLocation() {
        // 定位配置初始化
        locationClient = new LocationClient(getApplicationContext());
        // 设置定位结果回调
        locationListener = new LocationReceiver();
        locationClient.registerLocationListener(locationListener);
        // 创建围栏客户端
        geofenceClient = new GeofenceClient(getApplicationContext());
        // 配置定位参数
        configLocation();
        // 启动百度定位sdk
        locationClient.start();
    }

    /**
     * Returns the first listed activity whose full class name contains the given string, or null
     * if none does; for example, "SplashAct" would also match a class named SplashActivity.
     */
    public static BaseActivity findActivity(String className) {
        for (BaseActivity act : activities) {
            if (act.getClass().getName().indexOf(className) >= 0) {
                return act;
            }
        }
        return null;
    }

    // 初始化ImageLoader的配置
    public static void initImageLoader(Context context) {
        // Image tasks run at thread priority 3 (NORM_PRIORITY 5 minus 2), and LIFO order means the
        // most recently queued image tasks are processed first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50Mb
                .diskCache(new UnlimitedDiscCache(cacheDir)).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public boolean isInSdCard() {
        // The SD card is chosen only when it is mounted and getSdcardFreeSize reports more than 60
        // * 1024 * 1024 = 62,914,560; otherwise the cache goes under the app's files directory.
        boolean isAvailable = StorageUtils.isSdcardMounted() && StorageUtils.getSdcardFreeSize() > 60 * 1024 * 1024;
        if (isAvailable) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), cacheDirName);
        } else {
            cacheDir = new File(getFilesDir(), cacheDirName);
        }
        return isAvailable;
    }

    @Override
    public void response(ResponseData responseData) {
        // This branch handles the reply to requestDeliveryCity.
        if (responseData.message.equals("get_delivery_city_bk_id")) {
            if (responseData.data != null) {
                DestiArrayBean destiArrayBean = (DestiArrayBean) responseData.data;
                if (destiArrayBean == null) {
                    return;
                }
                // Ids are taken by position: index 0 is the province, 1 the city and 2 the
                // district. Extra entries are ignored, and a shorter list leaves the remaining ids
                // unchanged, so two entries set only province and city.
                for (int i = 0; i < destiArrayBean.getAreaBkId().size(); i++) {
                    switch (i) {
                        case 0:
                            provinceId = destiArrayBean.getAreaBkId().get(i);
                            break;
                        case 1:
                            cityId = destiArrayBean.getAreaBkId().get(i);
                            break;
                        case 2:
                            districtId = destiArrayBean.getAreaBkId().get(i);
                            break;
                    }
                }
                // Area names are joined with no separator, so the names A, B and C give the
                // address "ABC".
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < destiArrayBean.getAreaNames().size(); j++) {
                    sb.append(destiArrayBean.getAreaNames().get(j));
                }
                address = sb.toString();
                // Once the area is known, location is stopped so the 5-second fixes set in
                // configLocation end.
                if (locationClient.isStarted()) {
                    locationClient.stop();
                }
            } else {
                // No area for this fix (a failed or empty reply): the next fix asks again.
                locationReported = false;
            }
        } else if ("get_user_address".equals(responseData.message)) {
            // Any nonzero code, or a successful reply with no data, falls back to device location.
            if (responseData.code == 0) {
                DestiArrayBean destiArrayBean = (DestiArrayBean) responseData.data;
                if (destiArrayBean != null) {
                    for (int i = 0, count = destiArrayBean.getAreaBk_ids().size(); i < count; i++) {
                        switch (i) {
                            case 0:
                                provinceId = destiArrayBean.getAreaBk_ids().get(i);
                                break;
                            case 1:
                                cityId = destiArrayBean.getAreaBk_ids().get(i);
                                break;
                            case 2:
                                districtId = destiArrayBean.getAreaBk_ids().get(i);
                                break;
                        }
                    }
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0, count = destiArrayBean.getAreaNames().size(); j < count; j++) {
                        sb.append(destiArrayBean.getAreaNames().get(j));
                    }
                    address = sb.toString();
                } else {
                    startLocation();
                }
            } else {
                startLocation();
            }
        }
    }

    /**
     * 百度定位结果回调函数
     */
    public class LocationReceiver implements BDLocationListener {

        /**
         * Numbers are turned into strings by concatenation, while the area names are kept as the
         * SDK returns them and may be null or empty.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationType = location.getLocType() + "";
            latitude = location.getLatitude() + "";
            longitude = location.getLongitude() + "";
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();

            Log.i("HJK365", "--> ERROR_CODE：" + locationType + "，LATITUDE：" + latitude + ",LONTITUDE：" + longitude + ",PROVINCE：" + province + "，CITY：" + city + "，DISTRICT：" + district);

            // Waits until province, city and district are all non-empty before reporting. The flag
            // is set first, so that a reply with no area (even one given at once, offline) clears it.
            if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district) && !locationReported) {
                locationReported = true;
                requestDeliveryCity();
            }
        }
    }

    /**
     * 设置定位参数
     */
    public void configLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(locationMode);
        option.setCoorType(coordType);
        // A scan span of 5000 ms asks for a fix every 5 seconds, and address lookup is turned on
        // because LocationReceiver reports only when province, city and district are filled.
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
    }

    /**
     * Sends the current location with the same five parameters and placeholder rule as
     * MainService.getDestFromWeb. It goes through verifyAddNew with the tag
     * "get_delivery_city_bk_id", so the reply lands in this class's response() and fills the ids.
     */
    public void requestDeliveryCity() {
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("longitude", TextUtils.isEmpty(longitude) ? "aaabbbccc" : longitude);
        param.put("latitude", TextUtils.isEmpty(latitude) ? "aaabbbccc" : latitude);
        param.put("pro", TextUtils.isEmpty(province) ? "aaabbbccc" : province);
        param.put("city", TextUtils.isEmpty(city) ? "aaabbbccc" : city);
        param.put("county", TextUtils.isEmpty(district) ? "aaabbbccc" : district);
        ThirdPartyAddressRequest.setListener(instance);
        ThirdPartyAddressRequest.verifyAddNew(param, "get_delivery_city_bk_id");
    }
}
