package com.zalderel.hjk365;

import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.JsonUtils;
import com.zalderel.hjk365.util.DatabaseHelper;
import com.zalderel.hjk365.widget.DestinationDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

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

    /** A form POST to the stand-in server, as another client of the shop would send it (setup); the reply body. */
    protected String post(String path, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The seed member 10001 (13800000001), in the session as the server's login reply gives it. */
    protected void loginMember() {
        loginMember("13800000001", "abc123");
    }

    protected void loginMember(String name, String password) {
        String reply = post("services/user/login", "name", name, "login_password", password);
        UserSession.getInstance().userInfo = JsonUtils.fromJson(JsonUtils.getJsonString(reply, "msg"), UserInfoBean.class);
        UserSession.getInstance().loggedIn = true;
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
        DestinationDialog.provinceList.clear();
        DestinationDialog.cityList.clear();
        // the database helper is a singleton bound to the first test's files
        Field db = DatabaseHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((DatabaseHelper) db.get(null)).close();
            db.set(null, null);
        }
    }
}
