/*
 * Startup tests: the guide on first launch, the server's splash image on later launches, the
 * delivery area from a member's default address or a location fix, and filling the region tables.
 * The system property hjk365.location supplies a location fix as province, city, district,
 * latitude and longitude. restartApplication runs Application.onCreate again in the same process,
 * and assertArea waits for the province id and then checks the city, district and address.
 */
package com.zalderel.hjk365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zalderel.hjk365.activity.GuideAct;
import com.zalderel.hjk365.activity.MainAct;
import com.zalderel.hjk365.activity.SplashAct;
import com.zalderel.hjk365.base.MainService;
import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.DatabaseHelper;
import com.zalderel.hjk365.util.JsonUtils;
import com.zalderel.hjk365.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J1-J4: the start, the guide, the splash image, the delivery area and the region tables. */
public class StartTest extends AppTest {

    @Test
    public void j1FirstLaunchShowsGuideThenHome() {
        // launchApp starts at the splash screen, which forwards to the guide when no guide flag is
        // stored.
        Activity splash = AppDriver.launchApp();
        assertTrue(splash instanceof SplashAct);
        Activity guide = AppDriver.followNext();
        assertTrue(guide instanceof GuideAct);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_splash);
        pager.setCurrentItem(2);
        AppDriver.pump(100);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // is how the third page's view is reached.
        android.view.View last = ((FragmentActivity) guide).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_splash + ":2").getView();
        // performClick returns true only when a click listener handled the click.
        assertTrue(last.findViewById(R.id.ib_frg_guide).performClick());
        Intent next = AppDriver.nextStarted();
        assertEquals(MainAct.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
        // Storing the guide flag and the current version code makes the next launch skip the
        // guide.
        assertTrue(PreferenceUtils.getInstance().getBoolean("Guide_Key"));
        assertEquals(CommonUtils.getVersionCode(guide), PreferenceUtils.getInstance().getInt("Version"));
    }

    @Test
    public void j2LaterLaunchShowsServerSplashThenHome() {
        // Setting both values makes this launch take the splash path instead of the guide.
        PreferenceUtils.getInstance().putBoolean("Guide_Key", true);
        PreferenceUtils.getInstance().putInt("Version", CommonUtils.getVersionCode(RuntimeEnvironment.getApplication()));
        final Activity splash = AppDriver.launchApp();
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                Drawable d = ((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable();
                // the server's splash picture is 72 px wide; the app's own one is 320
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 72;
            }
        }));
        // The server's splash URL is saved in the settings preferences for later launches.
        assertEquals(server.url() + "img/splash.png", CommonUtils.getSettingsPrefs().getString("splashImagePath", null));
        assertTrue(AppDriver.followNext() instanceof MainAct);
    }

    @Test
    public void j3DeliveryAreaFromMembersDefaultAddress() throws Exception {
        // A serialized member that has only an id makes startup look up that member's default
        // address.
        CommonUtils.serialize(JsonUtils.fromJson("{\"member_id\":\"10001\"}", UserInfoBean.class));
        restartApplication();
        assertArea("11", "11021", "11011", "北京市北京市东城区");
    }

    @Test
    public void j3DeliveryAreaFromLocationFix() {
        System.setProperty("hjk365.location", "上海市,上海市,浦东新区,31.2,121.5");
        restartApplication();
        assertArea("31", "31021", "31011", "上海市上海市浦东新区");
        // longitude is the fifth field of the property, 121.5, passed on to verifyAddNew.
        assertEquals("121.5", server.calls("services/thirdDartyAdd/verifyAddNew").get(0).get("longitude"));
    }

    @Test
    public void j3FixIsAskedAgainAfterAFailedLookup() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // With no network the lookup for the fix fails, so the province id stays null until the
        // network comes back.
        shadowOf(cm).setActiveNetworkInfo(null);
        System.setProperty("hjk365.location", "上海市,上海市,浦东新区,31.2,121.5");
        restartApplication();
        AppDriver.pump(100);
        assertNull(MyApplication.provinceId);
        shadowOf(cm).setActiveNetworkInfo(up);
        assertArea("31", "31021", "31011", "上海市上海市浦东新区"); // the next fix, 5 s later
    }

    @Test
    public void j3NoAddressNoFixLeavesAreaUnknown() {
        // With no location property and no stored member set in this test, startup has nothing to
        // resolve.
        restartApplication();
        AppDriver.pump(500);
        assertNull(MyApplication.provinceId);
        // Without a fix, no address verification request is sent.
        assertTrue(server.calls("services/thirdDartyAdd/verifyAddNew").isEmpty());
    }

    @Test
    public void j4RegionTablesFilledOnceFromServer() {
        Robolectric.buildService(MainService.class).create();
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                // The wait ends once the three districts are in; provinces and cities are checked
                // after that.
                return count("T_DISTRICT") == 3;
            }
        }));
        assertEquals(2, count("T_PROVINCE"));
        assertEquals(2, count("T_CITY"));
        // A second service start must not fetch again, so verifyAdd is called only once.
        Robolectric.buildService(MainService.class).create();
        AppDriver.pump(300);
        assertEquals(1, server.calls("services/thirdDartyAdd/verifyAdd").size());
    }

    private static int count(String table) {
        // Counts every row of the table; the name is concatenated, so it must be a fixed table
        // name.
        return DatabaseHelper.queryCount(RuntimeEnvironment.getApplication(), "SELECT * FROM " + table, null);
    }

    private static void restartApplication() {
        // Static fields survive this, because no new process starts.
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static void assertArea(final String province, String city, String district, String address) {
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                // Only the province id is waited for; the city, district and address must already
                // be set by the time it appears.
                return province.equals(MyApplication.provinceId);
            }
        }));
        assertEquals(city, MyApplication.cityId);
        assertEquals(district, MyApplication.districtId);
        assertEquals(address, MyApplication.address);
    }
}
