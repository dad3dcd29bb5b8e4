/*
 * Drives the app's account screens end to end under Robolectric. Each test starts an activity,
 * types into its fields and clicks its views, then follows the activities that get started through
 * AppDriver. It asserts on the calls the test server recorded, on toasts and on the UserSession.
 * restart() clears only the session's in-memory fields, so checks made after it read what was
 * stored. The @After method cancels each tracked activity's Timer fields and clears the WeChat,
 * social and camera fakes so one test's setup does not reach the next. MediaImages supplies the
 * image rows the album screen queries.
 */
package com.zalderel.hjk365;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.zalderel.hjk365.activity.CameraAct;
import com.zalderel.hjk365.activity.CropImageAct;
import com.zalderel.hjk365.activity.FindPasswdAuthCodeAct;
import com.zalderel.hjk365.activity.FindPasswdEmailAct;
import com.zalderel.hjk365.activity.FindPasswdInpUnAct;
import com.zalderel.hjk365.activity.LoginAct;
import com.zalderel.hjk365.activity.MainAct;
import com.zalderel.hjk365.activity.MySelfAct;
import com.zalderel.hjk365.activity.RegistAct;
import com.zalderel.hjk365.activity.ShowAlbumPicsActivity;
import com.zalderel.hjk365.activity.ShowPicsActivity;
import com.zalderel.hjk365.activity.SuccessAct;
import com.zalderel.hjk365.base.MyApplication;
import com.zalderel.hjk365.base.UserSession;
import com.zalderel.hjk365.bean.UserInfoBean;
import com.zalderel.hjk365.util.CommonUtils;
import com.zalderel.hjk365.util.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/** J40-J48: log in, third-party log in, register, reset the password, profile, avatar, log out. */
public class AccountTest extends AppTest {

    /**
     * Reflection finds each field declared with type Timer on every activity in
     * MyApplication.activities and cancels it. getDeclaredFields covers only the activity's own
     * class, so a Timer declared in a superclass is not reached.
     */
    @After
    public void resetSdkAndTimers() throws Exception {
        // the code screens' countdown timers outlive their screens and share a static count
        for (Activity a : MyApplication.activities) {
            for (Field f : a.getClass().getDeclaredFields()) {
                if (f.getType() == Timer.class) {
                    f.setAccessible(true);
                    // A timer that was never started leaves its field null, and that field is
                    // skipped.
                    if (f.get(a) != null) {
                        ((Timer) f.get(a)).cancel();
                    }
                }
            }
        }
        // j41 marks WeChat installed and sets its auth result and profile, and j47 registers
        // camera info. Resetting them to not installed and null keeps later tests from seeing
        // these values.
        WXAPIFactory.setWXAppInstalled(false);
        UMSocialService.setAuthResult(SHARE_MEDIA.WEIXIN, null);
        UMSocialService.setPlatformInfo(SHARE_MEDIA.WEIXIN, null);
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void j40LoginKeepsMemberAcrossRestart() {
        // Logging in must finish the login screen. It must then lead to a default-address request
        // for member 10001. After restart, the nickname and logged-in flag must come back from
        // storage alone.
        Activity login = login("13800000001", "abc123");
        assertTrue(finishes(login));
        // The address request comes after login returns, so the test pumps until at least one call
        // is recorded before it reads the first call's member_id.
        assertTrue(AppDriver.pumpUntil(() -> !server.calls("services/address/getDefByUserId").isEmpty()));
        assertEquals("10001", server.calls("services/address/getDefByUserId").get(0).get("member_id"));
        restart();
        assertEquals("张三", UserSession.getInstance().getUserInfo().getNick_name());
        // restart left loggedIn false, so this check only passes because the getUserInfo call on
        // the line before reloaded the stored user.
        assertTrue(UserSession.getInstance().loggedIn);
    }

    @Test
    public void j41WeixinLoginSignsInThePlatformUser() {
        // WeChat is reported installed and authorization succeeds with an empty Bundle. The
        // profile map supplies the nickname, unionid and an avatar URL on the test server.
        WXAPIFactory.setWXAppInstalled(true);
        UMSocialService.setAuthResult(SHARE_MEDIA.WEIXIN, new Bundle());
        Map<String, Object> wx = new HashMap<String, Object>();
        wx.put("nickname", "微信用户");
        wx.put("unionid", "wx-union-1");
        wx.put("headimgurl", server.url() + "img/avatar.png");
        UMSocialService.setPlatformInfo(SHARE_MEDIA.WEIXIN, wx);
        Activity login = start(LoginAct.class);
        login.findViewById(R.id.iv_wx_login).performClick();
        assertTrue(finishes(login));
        // The unionid, not the nickname, must be sent to thirdLogin as token_id.
        assertEquals("wx-union-1", server.calls("services/user/thirdLogin").get(0).get("token_id"));
        restart();
        assertEquals("微信用户", UserSession.getInstance().getUserInfo().getNick_name());
    }

    @Test
    public void j42RegisterWithSmsCodeThenLogOutAndBackIn() {
        // Registration starts from the login screen's link, so that the test can check the login
        // screen is closed too once registration succeeds.
        Activity login = start(LoginAct.class);
        login.findViewById(R.id.ll_regist_login).performClick();
        Activity regist = AppDriver.followNext();
        type(regist, R.id.et_username_regist, "13900000009");
        regist.findViewById(R.id.bt_get_auth_code_regist).performClick();
        // codeFor waits until the server has recorded a code for this number, so the test types
        // the code that the app's own request produced.
        String code = codeFor("13900000009");
        // The code button must be disabled while its countdown runs.
        assertFalse(regist.findViewById(R.id.bt_get_auth_code_regist).isEnabled());
        type(regist, R.id.et_auth_code_login, code);
        type(regist, R.id.et_psw_regist, "pass99");
        regist.findViewById(R.id.bt_regiest).performClick();
        assertTrue(finishes(regist));
        assertTrue(login.isFinishing());
        assertTrue(UserSession.getInstance().loggedIn);
        restart();
        // The default nickname is the phone number with its first three and last four digits kept
        // and the middle four replaced by asterisks.
        assertEquals("139****0009", UserSession.getInstance().getUserInfo().getNick_name());
        // Logging out and back in with the registration password shows that the account was
        // created on the server with that password.
        UserSession.getInstance().logout();
        assertTrue(finishes(login("13900000009", "pass99")));
    }

    @Test
    public void j43ResetPasswordBySmsThenLogInWithTheNewOne() {
        // Reset path by phone: account page, then code page, then new-password page, then success
        // page. The success button must start LoginAct, and a fresh login with the new password
        // must then finish.
        Activity login = start(LoginAct.class);
        login.findViewById(R.id.ll_find_psw_login).performClick();
        Activity account = AppDriver.followNext();
        type(account, R.id.et_un_find_psw, "13800000001");
        account.findViewById(R.id.bt_next).performClick();
        Activity code = AppDriver.followNext();
        assertTrue(code instanceof FindPasswdAuthCodeAct);
        // The code page's hint must repeat the account the user typed.
        assertTrue(text(code, R.id.tv_hint_find_psw_2).contains("13800000001"));
        type(code, R.id.et_auth_code, server.smsCode("13800000001"));
        // The code page's next button is found by its visible label through withText rather than
        // by an id.
        withText(code, "下一步").performClick();
        Activity newPassword = AppDriver.followNext();
        type(newPassword, R.id.et_new_passwd, "newpw88");
        newPassword.findViewById(R.id.bt_next).performClick();
        Activity success = AppDriver.followNext();
        assertTrue(success instanceof SuccessAct);
        success.findViewById(R.id.bt_success_login).performClick();
        assertEquals(LoginAct.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertTrue(finishes(login("13800000001", "newpw88")));
    }

    @Test
    public void j44EmailAccountReachesTheEmailPage() {
        // An account containing @ must lead to the email page instead of the code page. There,
        // resend starts disabled and the login link starts LoginAct.
        Activity account = start(FindPasswdInpUnAct.class);
        type(account, R.id.et_un_find_psw, "lisi@example.com");
        account.findViewById(R.id.bt_next).performClick();
        Activity email = AppDriver.followNext();
        assertTrue(email instanceof FindPasswdEmailAct);
        assertTrue(text(email, R.id.tv_desc_email).contains("lisi@example.com"));
        assertFalse(email.findViewById(R.id.bt_resend).isEnabled());
        email.findViewById(R.id.ll_login).performClick();
        assertEquals(LoginAct.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void j45ProfileSavesNicknameAndSex() {
        // A stored user is loaded before the profile opens. The profile then fills the nickname
        // field after a server reply, so the test waits for the stored nickname before it edits
        // the field.
        loggedInAs("10001");
        final Activity profile = start(MySelfAct.class);
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return text(profile, R.id.et_nick_name_update).equals("张三");
            }
        }));
        type(profile, R.id.et_nick_name_update, "小张");
        profile.findViewById(R.id.radio_female_update).performClick();
        profile.findViewById(R.id.bt_save_update).performClick();
        assertTrue(finishes(profile));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Choosing the female radio button must send sex as "0". The new nickname and sex must
        // also survive a restart.
        assertEquals("0", server.calls("services/user/updateMemberById").get(0).get("sex"));
        restart();
        assertEquals("小张", UserSession.getInstance().getUserInfo().getNick_name());
        assertEquals("0", UserSession.getInstance().getUserInfo().getSex());
    }

    @Test
    public void j46AlbumImageIsCroppedUploadedAndShown() throws Exception {
        loggedInAs("10001");
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // setupContentProvider registers MediaImages under MediaStore's authority. Both the insert
        // below and the album's queries therefore reach it.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        // The controller is kept so the profile can be paused while the album and crop screens
        // run, then resumed so its resume callback shows the new avatar.
        ActivityController<MySelfAct> profile = Robolectric.buildActivity(MySelfAct.class).setup();
        AppDriver.pump(300);
        profile.get().findViewById(R.id.iv_avatar_update).performClick();
        profile.pause();
        Activity album = AppDriver.followNext();
        GridView grid = (GridView) album.findViewById(R.id.gv_sw_use_phos);
        // Position 0 opens the camera, as j47 shows, so the inserted photo sits at position 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Activity pics = AppDriver.followNext();
        assertTrue(pics instanceof ShowPicsActivity);
        pics.findViewById(R.id.bt_select).performClick();
        Activity crop = AppDriver.followNext();
        crop.findViewById(R.id.bt_complete_crop).performClick();
        assertTrue(finishes(crop));
        // Finishing the crop must also close the album and preview screens, leaving the profile on
        // top.
        assertTrue(album.isFinishing() && pics.isFinishing());
        profile.resume();
        assertTrue(isBlue((ImageView) profile.get().findViewById(R.id.iv_avatar_update)));
        profile.get().findViewById(R.id.bt_save_update).performClick();
        assertTrue(finishes(profile.get()));
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // A new MainAct must show the uploaded avatar in its menu. The image arrives later, hence
        // pumpUntil.
        final ImageView menuAvatar = (ImageView) Robolectric.buildActivity(MainAct.class).setup().get().findViewById(R.id.iv_user_icon);
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return isBlue(menuAvatar);
            }
        }));
        restart();
        String served = UserSession.getInstance().getUserInfo().getImagepath();
        // served is also the assertion message, so a failure shows the actual URL. It must be on
        // the test server and named after member 10001.
        assertTrue(served, served.startsWith(server.url() + "img/avatar_10001_"));
        // Opening and closing the album again checks that its static instance field is cleared
        // when the activity is destroyed.
        ActivityController<ShowAlbumPicsActivity> again = Robolectric.buildActivity(ShowAlbumPicsActivity.class).setup();
        again.get().findViewById(R.id.iv_back).performClick();
        again.destroy();
        assertNull(ShowAlbumPicsActivity.instance); // the closed album is not held
    }

    @Test
    public void j47CameraPhotoGoesToTheCropScreen() {
        // A back-facing camera is registered as id 0 so the camera screen has one to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity album = start(ShowAlbumPicsActivity.class);
        GridView grid = (GridView) album.findViewById(R.id.gv_sw_use_phos);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity camera = AppDriver.followNext();
        assertTrue(camera instanceof CameraAct);
        camera.findViewById(R.id.bt_camera_take).performClick();
        // Taking a picture must start CropImageAct with IMG_PATH naming a file that exists, and
        // must finish the camera screen.
        Intent crop = AppDriver.nextStarted();
        assertEquals(CropImageAct.class.getName(), crop.getComponent().getClassName());
        assertTrue(new File(crop.getStringExtra("IMG_PATH")).isFile());
        assertTrue(camera.isFinishing());
    }

    @Test
    public void j48LogOutShowsLoginInTheMenu() {
        // The menu first shows the stored nickname. Its first row opens the profile, where logout
        // asks for confirmation in an in-page layout, not a separate dialog window.
        loggedInAs("10001");
        ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
        assertEquals("张三", text(main.get(), R.id.tv_user_name));
        main.get().findViewById(R.id.rl_menu_first).performClick();
        // Main is paused before the profile opens, so resume() below re-runs the code that
        // refreshes the menu's name label.
        main.pause();
        Activity profile = AppDriver.followNext();
        assertTrue(profile instanceof MySelfAct);
        profile.findViewById(R.id.bt_login_out_update).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_dialog_logout).getVisibility());
        profile.findViewById(R.id.bt_right_dialog).performClick();
        assertTrue(profile.isFinishing());
        main.resume();
        assertEquals("登录", text(main.get(), R.id.tv_user_name));
        assertFalse(UserSession.getInstance().loggedIn);
        restart();
        // After logout nothing is stored, so reloading finds no user.
        assertNull(UserSession.getInstance().getUserInfo());
    }

    @Test
    public void loginChecksAccountAndPasswordThenShowsServerError() {
        // Each row holds an account and a password. Only the fourth row has an empty password,
        // which gives please_input_correct_psw. The other three (empty, ten digits, malformed
        // email) give confirm_phone_email.
        String[][] cases = {{"", "abc123"}, {"1380000000", "abc123"}, {"zhang@", "abc123"}, {"13800000001", ""}};
        Activity login = start(LoginAct.class);
        for (String[] c : cases) {
            type(login, R.id.et_username_login, c[0]);
            type(login, R.id.et_psw_login, c[1]);
            login.findViewById(R.id.bt_login).performClick();
            assertEquals(login.getString(c[1].isEmpty() ? R.string.please_input_correct_psw : R.string.confirm_phone_email),
                    text(login, R.id.tv_msg_login));
        }
        // None of the invalid inputs may reach the server. A well-formed login with a wrong
        // password then shows the server's error and leaves the screen open and logged out.
        assertTrue(server.calls("services/user/login").isEmpty());
        login = login("lisi@example.com", "wrong1");
        assertEquals("用户名或密码错误", waitForText(login, R.id.tv_msg_login));
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance().loggedIn);
    }

    @Test
    public void registerChecksPhonePasswordAndCode() {
        Activity regist = start(RegistAct.class);
        // Columns are phone, password, code and the expected message. Each row fills the earlier
        // fields correctly so that exactly one check fails, in the order the screen checks them:
        // missing phone, short phone, missing password, all-digit password, missing code.
        String[][] cases = {{"", "pass99", "1", "请输入手机号"}, {"1390000000", "pass99", "1", "请输入正确的手机号"},
                {"13900000009", "", "1", "请输入密码"}, {"13900000009", "123456", "1", "输入的密码要在6~20位，并且不能为纯数字"},
                {"13900000009", "pass99", "", "请输入验证码"}};
        for (String[] c : cases) {
            type(regist, R.id.et_username_regist, c[0]);
            type(regist, R.id.et_psw_regist, c[1]);
            type(regist, R.id.et_auth_code_login, c[2]);
            regist.findViewById(R.id.bt_regiest).performClick();
            assertEquals(c[3], text(regist, R.id.tv_msg_regist));
        }
        assertTrue(server.calls("services/user/regist").isEmpty());
        // Two clicks on the eye button must unmask the password field and then mask it again.
        regist.findViewById(R.id.ib_see_regist).performClick();
        assertFalse(masked(regist, R.id.et_psw_regist));
        regist.findViewById(R.id.ib_see_regist).performClick();
        assertTrue(masked(regist, R.id.et_psw_regist));
        type(regist, R.id.et_username_regist, "13800000001");
        regist.findViewById(R.id.bt_get_auth_code_regist).performClick();
        // An already-registered number gets the server's error, and the code button stays enabled
        // because no countdown was started.
        assertEquals("该手机号已注册", waitForText(regist, R.id.tv_msg_regist));
        assertTrue(regist.findViewById(R.id.bt_get_auth_code_regist).isEnabled());
        type(regist, R.id.et_username_regist, "13900000009");
        regist.findViewById(R.id.bt_get_auth_code_regist).performClick();
        String code = codeFor("13900000009");
        type(regist, R.id.et_psw_regist, "pass99");
        // This picks a code that surely differs from the one sent: 111111 when the server sent
        // 000000, and 000000 otherwise.
        type(regist, R.id.et_auth_code_login, code.equals("000000") ? "111111" : "000000");
        regist.findViewById(R.id.bt_regiest).performClick();
        assertEquals("验证码错误", waitForText(regist, R.id.tv_msg_regist));
        assertFalse(UserSession.getInstance().loggedIn);
    }

    @Test
    public void smsCodeButtonCountsDownThenOffersResend() throws Exception {
        // After a code is requested the label must read 60 or 59, since one tick may already have
        // passed. The button must stay disabled until the countdown ends.
        final Activity regist = start(RegistAct.class);
        final Button button = (Button) regist.findViewById(R.id.bt_get_auth_code_regist);
        type(regist, R.id.et_username_regist, "13900000009");
        button.performClick();
        codeFor("13900000009");
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return button.getText().toString().matches("59|60");
            }
        }));
        assertFalse(button.isEnabled());
        // countdown is static, so it is written with a null target. Setting it to 1 lets the next
        // ticks end the countdown without waiting a minute.
        Field countdown = RegistAct.class.getDeclaredField("countdown");
        countdown.setAccessible(true);
        countdown.setInt(null, 1);
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return button.isEnabled();
            }
        }));
        // Once re-enabled, the button must offer resent_auth_code.
        assertEquals(regist.getString(R.string.resent_auth_code), button.getText().toString());
    }

    @Test
    public void resetChecksTheCodeLocallyAndOnTheServer() {
        // An unknown number is rejected on the account page. An empty code is refused on the code
        // page without starting anything.
        Activity account = start(FindPasswdInpUnAct.class);
        type(account, R.id.et_un_find_psw, "13811112222");
        account.findViewById(R.id.bt_next).performClick();
        assertEquals("该账号不存在", waitForText(account, R.id.tv_msg));
        type(account, R.id.et_un_find_psw, "13800000001");
        account.findViewById(R.id.bt_next).performClick();
        Activity code = AppDriver.followNext();
        withText(code, "下一步").performClick();
        assertEquals("请输入验证码", text(code, R.id.tv_msg));
        assertNull(AppDriver.nextStarted());
        String sent = server.smsCode("13800000001");
        // A wrong code still gets past the code page. It is rejected only when the new password is
        // submitted, and no success page is started.
        type(code, R.id.et_auth_code, sent.equals("000000") ? "111111" : "000000");
        withText(code, "下一步").performClick();
        Activity newPassword = AppDriver.followNext();
        type(newPassword, R.id.et_new_passwd, "newpw88");
        newPassword.findViewById(R.id.bt_next).performClick();
        assertEquals("验证码错误或已过期", waitForText(newPassword, R.id.tv_msg));
        assertNull(AppDriver.nextStarted());
    }

    /** MediaStore's images as the device would list them: rows inserted through the resolver. */
    public static class MediaImages extends ContentProvider {
        /**
         * Holds inserted DATA paths in insert order. A row's _ID is its position plus one.
         */
        private final List<String> paths = new ArrayList<String>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Every query returns all rows, whatever the projection, selection or order, with only the
         * _ID and DATA columns.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < paths.size(); i++) {
                rows.addRow(new Object[] {i + 1, paths.get(i)});
            }
            return rows;
        }

        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The size after the add is the new row's id. For example, the first insert returns
            // uri/1, and query reports _ID 1 for that path.
            return Uri.withAppendedPath(uri, String.valueOf(paths.size()));
        }

        public String getType(Uri uri) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Starts a new LoginAct on each call and returns it without waiting. Callers wait through
     * finishes or waitForText.
     */
    private Activity login(String account, String password) {
        Activity login = start(LoginAct.class);
        type(login, R.id.et_username_login, account);
        type(login, R.id.et_psw_login, password);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    /**
     * Asserts that a code appears, so a request the server never recorded fails here instead of at
     * a later step.
     */
    private String codeFor(final String number) {
        assertTrue(AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return server.smsCode(number) != null;
            }
        }));
        return server.smsCode(number);
    }

    /**
     * Serializes a user with the given member id and a fixed nickname, then calls getUserInfo so
     * the session loads it before any screen starts. IOException is rethrown unchecked so tests
     * need not declare it.
     */
    private static void loggedInAs(String memberId) {
        try {
            CommonUtils.serialize(JsonUtils.fromJson("{\"member_id\":\"" + memberId + "\",\"nick_name\":\"张三\"}", UserInfoBean.class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        UserSession.getInstance().getUserInfo();
    }

    /** The app process starts again: nothing in memory, only what was stored. */
    private static void restart() {
        // Only the in-memory fields are reset. Stored data is left as it is.
        UserSession.getInstance().userInfo = null;
        UserSession.getInstance().loggedIn = false;
    }

    private static boolean masked(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    /**
     * Checking pixel (0,0) is enough because the source bitmap is one solid colour. Any drawable
     * that is not a BitmapDrawable counts as not blue.
     */
    private static boolean isBlue(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) == Color.BLUE;
    }

    /**
     * Returns pumpUntil's result instead of asserting, so each caller asserts it.
     */
    private static boolean finishes(final Activity a) {
        return AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return a.isFinishing();
            }
        });
    }

    /**
     * pumpUntil's result is ignored and the text is returned anyway, empty if none appeared, so
     * the caller's assertEquals reports the mismatch.
     */
    private static String waitForText(final Activity a, final int id) {
        AppDriver.pumpUntil(new AppDriver.Condition() {
            public boolean holds() {
                return text(a, id).length() > 0;
            }
        });
        return text(a, id);
    }

    private static Activity start(Class<? extends Activity> cls) {
        return AppDriver.launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View withText(Activity a, String text) {
        return withText(a.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that returns the first TextView, including Buttons, whose whole text
     * equals the given text. It returns null when none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
