/*
 * Shop server stand-in, accounts (api.md §4 A, E1–E9): login, registration with SMS codes, password reset,
 * third-party login, member profile and the avatar upload servlet.
 */
package shopstub;

import static shopstub.ShopServer.fail;
import static shopstub.ShopServer.obj;
import static shopstub.ShopServer.ok;
import static shopstub.ShopServer.s;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

final class Account {
    static final String REGISTER = "1", FIND_PASSWORD = "2";
    private static final SecureRandom RANDOM = new SecureRandom();

    private Account() {
    }

    static void install(final ShopServer s) {
        s.routes.put("services/user/login", q -> {
            JsonObject m = byLogin(s, q.get("name"));
            if (m == null || !s(m, "password").equals(q.get("login_password"))) return fail("用户名或密码错误");
            return ok(user(s, m));
        });
        s.routes.put("services/sendSMS", q -> {
            String mobile = q.get("mobile");
            if (!mobile.matches("\\d{11}")) return fail("请输入正确的手机号码");
            boolean known = byLogin(s, mobile) != null;
            boolean register = REGISTER.equals(q.get("checkCodeType"));
            if (register == known) return fail(known ? "该手机号已注册" : "该账号不存在");
            String err = issue(s, mobile, register ? REGISTER : FIND_PASSWORD);
            return err == null ? ok(null) : fail(err);
        });
        s.routes.put("services/user/regist", q -> {
            String mobile = q.get("name"), pw = q.get("login_password");
            if (!mobile.matches("\\d{11}")) return fail("请输入正确的手机号码");
            if (byLogin(s, mobile) != null) return fail("该手机号已注册");
            if (!validPassword(pw)) return fail("密码须为6-20位，且不能全为数字");
            if (!useCode(s, mobile, REGISTER, q.get("code"))) return fail("验证码错误");
            JsonObject m = obj("member_id", newMemberId(s), "name", mobile, "password", pw,
                    "nick_name", mobile.substring(0, 3) + "****" + mobile.substring(7), "sex", "1",
                    "imagepath", "", "token_id", "");
            s.members.put(s(m, "member_id"), m);
            return ok(user(s, m));
        });
        s.routes.put("services/user/checkMoblie", q -> {
            if (byLogin(s, q.get("name")) == null) return fail("该账号不存在");
            String err = issue(s, q.get("name"), FIND_PASSWORD);
            return err == null ? ok(null) : fail(err);
        });
        s.routes.put("services/user/findPass", q -> {
            JsonObject m = byLogin(s, q.get("name"));
            if (m == null) return fail("该账号不存在");
            if (!validPassword(q.get("login_password"))) return fail("密码须为6-20位，且不能全为数字");
            if (!useCode(s, q.get("name"), FIND_PASSWORD, q.get("code"))) return fail("验证码错误或已过期");
            m.addProperty("password", q.get("login_password"));
            return ok(null);
        });
        s.routes.put("services/user/thirdLogin", q -> {
            String token = q.get("token_id");
            if (token.length() == 0) return fail("授权信息不完整");
            for (JsonObject m : s.members.values())
                if (token.equals(s(m, "token_id"))) return ok(user(s, m));
            String nick = q.get("nick_name");
            JsonObject m = obj("member_id", newMemberId(s), "name", "", "password", "",
                    "nick_name", nick.length() > 0 ? nick : "用户" + token, "sex", "1",
                    "imagepath", q.get("img_url"), "token_id", token);
            s.members.put(s(m, "member_id"), m);
            return ok(user(s, m));
        });
        s.routes.put("services/user/getMemberById", q -> {
            JsonObject m = s.members.get(q.get("member_id"));
            return m == null ? fail("用户不存在") : ok(user(s, m));
        });
        s.routes.put("services/user/updateMemberById", q -> {
            JsonObject m = s.members.get(q.get("member_id"));
            if (m == null) return fail("用户不存在");
            update(m, q.get("nick_name"), q.get("sex"));
            return ok(user(s, m));
        });
        s.routes.put("servlet/UpdateUserServlet", q -> {
            JsonObject m = s.members.get(q.get("memberId"));
            byte[] file = q.files.get("filename");
            JsonObject ro;
            if (m == null) ro = fail("用户不存在");
            else if (file == null || file.length == 0) ro = fail("未收到头像文件");
            else {
                String ext = q.get("filename").toLowerCase(Locale.US).matches(".*\\.jpe?g") ? ".jpg" : ".png";
                String name = "avatar_" + s(m, "member_id") + "_" + s.nextId() + ext;
                s.uploads.put(name, file);
                m.addProperty("imagepath", name);
                update(m, q.get("nickname"), q.get("sex"));
                ro = ok(user(s, m));
            }
            return obj("ro", ro);
        });
    }

    /** The member as the app's UserInfoBean. */
    static JsonObject user(ShopServer s, JsonObject m) {
        return obj("member_id", s(m, "member_id"), "nick_name", s(m, "nick_name"), "sex", s(m, "sex"),
                "imagepath", s.imageUrl(s(m, "imagepath")));
    }

    /** Sex arrives as the radio button's label. */
    private static void update(JsonObject m, String nick, String sex) {
        if (nick.length() > 0) m.addProperty("nick_name", nick);
        if (sex.equals("男") || sex.equalsIgnoreCase("male") || sex.equals("1")) m.addProperty("sex", "1");
        if (sex.equals("女") || sex.equalsIgnoreCase("female") || sex.equals("0")) m.addProperty("sex", "0");
    }

    static JsonObject byLogin(ShopServer s, String name) {
        if (name.length() == 0) return null;
        for (JsonObject m : s.members.values()) if (name.equalsIgnoreCase(s(m, "name"))) return m;
        return null;
    }

    private static String newMemberId(ShopServer s) {
        int max = 10000;
        for (String id : s.members.keySet()) max = Math.max(max, Integer.parseInt(id));
        return String.valueOf(max + 1);
    }

    private static boolean validPassword(String pw) {
        return pw.length() >= 6 && pw.length() <= 20 && !pw.matches("\\d+");
    }

    /** Creates a 6-digit code (10 min) for the target and purpose; one per target per 60 s. Null or the refusal. */
    private static String issue(ShopServer s, String target, String purpose) {
        long now = ShopServer.epoch();
        JsonObject last = latestCode(s, target);
        if (last != null && now - ShopServer.n(last, "sent") < 60) return "验证码发送太频繁，请稍后再试";
        s.codes.add(obj("target", target, "purpose", purpose, "code", String.format("%06d", RANDOM.nextInt(1000000)),
                "sent", now, "expires", now + 600, "used", false));
        return null;
    }

    static JsonObject latestCode(ShopServer s, String target) {
        List<JsonObject> codes = s.codes;
        for (int i = codes.size() - 1; i >= 0; i--)
            if (target.equalsIgnoreCase(s(codes.get(i), "target"))) return codes.get(i);
        return null;
    }

    /** The latest code of that purpose for the target must match, be unused and unexpired; it is then used up. */
    private static boolean useCode(ShopServer s, String target, String purpose, String code) {
        List<JsonObject> codes = s.codes;
        for (int i = codes.size() - 1; i >= 0; i--) {
            JsonObject c = codes.get(i);
            if (!target.equalsIgnoreCase(s(c, "target")) || !purpose.equals(s(c, "purpose"))) continue;
            boolean good = code.equals(s(c, "code")) && !c.get("used").getAsBoolean()
                    && ShopServer.epoch() <= ShopServer.n(c, "expires");
            if (good) c.addProperty("used", true);
            return good;
        }
        return false;
    }
}
