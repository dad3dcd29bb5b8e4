/*
 * Collects stateless helpers, most of which read the shared application context from AppConfig, so
 * that context must be set before the prefs, stored-login and text-height helpers are used. The
 * stored login is one file that serialize writes and deserialize reads back with Java object
 * serialization, and each call opens and closes its own stream. The other helpers compute screen
 * and text sizes, read the app version from the package manager, check input strings and open the
 * login screen.
 */
package com.zalderel.hjk365.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;

import com.zalderel.hjk365.activity.LoginAct;
import com.zalderel.hjk365.bean.UserInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers: settings prefs, the stored login, screen sizes, version info, input checks.
 */
public class CommonUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** Settings store: province_bk_id, city_bk_id, district_bk_id, address, splashImagePath. */
    public static SharedPreferences getSettingsPrefs() {
        return AppConfig.appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /** The login is kept in <filesDir>/my/ (UserSession.logout deletes that folder). */
    private static File userFile() {
        return new File(new File(AppConfig.appContext.getFilesDir(), "my"), "user.ser");
    }

    public static void serialize(UserInfoBean user) throws IOException {
        File file = userFile();
        // Creates the my folder when it is missing; an unwritable folder then shows up as the
        // IOException from opening the stream.
        file.getParentFile().mkdirs();
        // Overwrites any earlier login, and the finally block closes the stream even when
        // writeObject throws.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        try {
            out.writeObject(user);
        } finally {
            out.close();
        }
    }

    /** Returns the stored login, or null when none is stored. */
    public static Object deserialize() throws IOException, ClassNotFoundException {
        File file = userFile();
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            // Returns whatever object the file holds, so callers cast it to UserInfoBean; a
            // damaged file throws instead of returning null.
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimension by name; when it is not found the identifier is 0 and
        // the height is taken as 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dpToPx(Context context, float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 1 dp at density 2.75 is
        // 2.75 + 0.5 = 3.25, giving 3, and 10 dp at 1.5 gives 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Opens the login screen; the caller decides whether to finish itself. */
    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, LoginAct.class);
        // Starting an activity from a non-activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /** 6-20 characters and not digits only ("输入的密码要在6-20位，并且不能为纯数字"). */
    public static boolean isValidPassword(String password) {
        // Length is counted in chars: abc123 passes, 123456 fails for being digits only, and a
        // 21-character password fails on length.
        return password != null && password.length() >= 6 && password.length() <= 20
                && !password.matches("\\d+");
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyToClipboard(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** A score such as "4.666" as "4.7"; text that is not a number comes back unchanged ("" for null). */
    public static String formatNumber(String number) {
        try {
            // Locale.US keeps the decimal point a dot on devices set to a comma locale; 4.666
            // gives 4.7 and 3 gives 3.0.
            return String.format(Locale.US, "%.1f", Float.parseFloat(number));
        } catch (Exception e) {
            return number == null ? "" : number;
        }
    }

    /** Line height in px of text of the given size in sp. */
    public static int measureTextHeight(float textSizeSp) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                AppConfig.appContext.getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, rounded up to a
        // whole pixel.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static int measureTextWidth(TextPaint paint, String text) {
        return (int) Math.ceil(paint.measureText(text));
    }
}
