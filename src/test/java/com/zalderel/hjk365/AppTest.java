package com.zalderel.hjk365;

import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.util.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import shopstub.ShopServer;

/**
 * Base of the app's tests: a fresh stand-in server per test, the app pointed at it, and the app's
 * own statics (which outlive a test in Robolectric's class loader) back to a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ShopServer server;

    @Before
    public void startServer() {
        server = AppDriver.startServer();
    }

    @After
    public void resetApp() throws Exception {
        AppDriver.stopServer(server);
        System.clearProperty("hjk365.location");
        UserSession session = UserSession.getInstance();
        session.loggedIn = false;
        session.userInfo = null;
        session.token = null;
        session.password = null;
        session.account = null;
        MyApplication.activities.clear();
        MyApplication.provinceId = null;
        MyApplication.cityId = null;
        MyApplication.districtId = null;
        MyApplication.address = null;
        // the database helper is a singleton bound to the first test's files
        Field db = DatabaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((DatabaseHelper) db.get(null)).close();
            db.set(null, null);
        }
    }
}
