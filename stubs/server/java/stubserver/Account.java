// Stand-in for the app's backend, account area: log in and out, SMS verification codes (the SMS gateway
// is a stand-in that prints the code to the log), register, passwords, profile, avatar, feedback and
// the "mine" summary.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.regex.Pattern;

final class Account {

    static final Pattern MOBILE = Pattern.compile("^1[3458]\\d{9}$");
    static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    static final Pattern DATE = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");

    static void register(Map<String, Call.Action> m) {
        m.put("101", Account::login);
        m.put("103", c -> sendCode(c, "register"));
        m.put("105", c -> sendCode(c, "reset"));
        m.put("106", Account::resetPassword);
        m.put("108", Account::registerUser);
        m.put("606", Account::modifyPassword);
        m.put("607", Account::logout);
        m.put("612", Account::feedback);
        m.put("623", Account::improveProfile);
        m.put("626", Account::avatar);
        m.put("629", Account::mineInfo);
    }

    static boolean samePassword(State.User u, String md5) {
        return u.passwordMd5.equalsIgnoreCase(md5);
    }

    static JsonObject login(Call c) {
        State.User u = c.st.userByMobile(c.str("loginName").trim());
        if (u == null || !samePassword(u, c.str("passwordMd5"))) {
            throw Call.fail("1011", "手机号或密码错误");
        }
        return Call.obj("name", u.name, "sessionToken", c.st.newSession(u));
    }

    static JsonObject sendCode(Call c, String purpose) {
        String mobile = c.str("mobile").trim();
        if (!MOBILE.matcher(mobile).matches()) {
            throw Call.fail("1031", "手机号格式不正确");
        }
        boolean registered = c.st.userByMobile(mobile) != null;
        if ("register".equals(purpose) && registered) {
            throw Call.fail("1032", "该手机号已注册，请直接登录");
        }
        if ("reset".equals(purpose) && !registered) {
            throw Call.fail("1051", "该手机号尚未注册");
        }
        State.SmsCode code = new State.SmsCode();
        code.purpose = purpose;
        code.mobile = mobile;
        code.code = c.st.smsCode();
        code.timestamp = System.currentTimeMillis();
        c.st.smsCodes.put(purpose + ":" + mobile, code);
        c.st.lastSms.put(mobile, code.code);
        System.out.println("SMS to " + mobile + ": " + code.code);
        return Call.obj("codeTimestamp", code.timestamp);
    }

    /** Checks and uses up the code sent for this purpose to this mobile. */
    static void checkCode(Call c, String purpose, String mobile) {
        State.SmsCode code = c.st.smsCodes.get(purpose + ":" + mobile);
        if (code == null || !c.present("codeTimestamp") || c.num("codeTimestamp", 0) != code.timestamp) {
            throw Call.fail("1081", "请先获取验证码");
        }
        if (System.currentTimeMillis() - code.timestamp > State.SMS_VALID_MS) {
            throw Call.fail("1082", "验证码已过期，请重新获取");
        }
        if (!code.code.equals(c.str("verificationCode").trim())) {
            throw Call.fail("1083", "验证码错误");
        }
        c.st.smsCodes.remove(purpose + ":" + mobile);
    }

    static String checkName(String name) {
        name = name.trim();
        if (name.isEmpty()) {
            throw Call.fail("1084", "昵称不能为空");
        }
        if (name.length() > 8) {
            throw Call.fail("1085", "昵称不能超过8个字");
        }
        return name;
    }

    static JsonObject registerUser(Call c) {
        String mobile = c.str("mobile").trim();
        if (c.st.userByMobile(mobile) != null) {
            throw Call.fail("6143", "该手机号已注册，请直接登录");
        }
        String name = checkName(c.str("name"));
        if (c.str("passwordMd5").isEmpty()) {
            throw Call.fail("1086", "密码不能为空");
        }
        checkCode(c, "register", mobile);
        State.User u = new State.User();
        u.id = c.st.nextId();
        u.mobile = mobile;
        u.name = name;
        u.passwordMd5 = c.str("passwordMd5");
        c.st.users.put(u.id, u);
        return Call.obj("name", u.name, "sessionToken", c.st.newSession(u));
    }

    static JsonObject resetPassword(Call c) {
        String mobile = c.str("mobile").trim();
        State.User u = c.st.userByMobile(mobile);
        if (u == null) {
            throw Call.fail("1051", "该手机号尚未注册");
        }
        if (c.str("passwordMd5").isEmpty()) {
            throw Call.fail("1086", "密码不能为空");
        }
        checkCode(c, "reset", mobile);
        u.passwordMd5 = c.str("passwordMd5");
        return null;
    }

    static JsonObject modifyPassword(Call c) {
        State.User u = c.user();
        if (!samePassword(u, c.str("oldPasswordMd5"))) {
            throw Call.fail("6061", "原密码不正确");
        }
        if (c.str("newPasswordMd5").isEmpty()) {
            throw Call.fail("6062", "新密码不能为空");
        }
        u.passwordMd5 = c.str("newPasswordMd5");
        c.st.sessions.remove(c.token());
        return Call.obj("sessionToken", c.st.newSession(u));
    }

    static JsonObject logout(Call c) {
        c.st.sessions.remove(c.token());
        return null;
    }

    static JsonObject feedback(Call c) {
        State.User u = c.user();
        String content = c.str("content").trim();
        if (content.isEmpty()) {
            throw Call.fail("6121", "反馈内容不能为空");
        }
        State.Note n = new State.Note();
        n.userId = u.id;
        n.kind = "feedback";
        n.text = content + " [email:" + c.str("email") + " qq:" + c.str("qq") + "]";
        n.createdAt = c.st.now();
        c.st.notes.add(n);
        return null;
    }

    static JsonObject improveProfile(Call c) {
        State.User u = c.user();
        String name = checkName(c.str("name"));
        String email = c.str("email").trim();
        if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
            throw Call.fail("6231", "邮箱格式不正确");
        }
        u.name = name;
        u.email = email;
        if (c.present("gender")) {
            u.gender = (int) c.num("gender", 3);
        }
        String birthday = c.str("birthday").trim();
        if (DATE.matcher(birthday).matches()) {
            u.birthday = birthday;
        }
        return Call.obj("newName", u.name);
    }

    static JsonObject avatar(Call c) {
        State.User u = c.user();
        if (c.str("avatarUrl").isEmpty()) {
            throw Call.fail("6261", "上传头像失败");
        }
        u.avatarUrl = c.str("avatarUrl");
        return null;
    }

    /** The stored avatar as a URL the phone can fetch: a saved path is served under /files. */
    static String avatarUrl(Call c, State.User u) {
        return u.avatarUrl.startsWith("/") ? c.baseUrl() + "/files" + u.avatarUrl : u.avatarUrl;
    }

    static JsonObject mineInfo(Call c) {
        State.User u = c.user();
        long comments = 0;
        for (State.Comment cm : c.st.userComments) {
            if (cm.userId == u.id) {
                comments++;
            }
        }
        JsonObject o = Call.obj("name", u.name, "loginName", u.mobile, "email", u.email, "birthday", u.birthday,
                "remainingNum", State.money(u.balance), "totalExpendAmount", Money.expended(c.st, u),
                "totalChargeAmount", State.money(u.totalCharge),
                "favNum", (long) (u.favDishes.size() + u.favRestaurants.size()),
                "orderNum", (long) c.st.ordersOf(u).size(), "commentNum", comments,
                "haveNewVersion", c.appVersion() < c.st.seed.latestVersion.versionCode ? 1 : 0,
                "avatarUrl", avatarUrl(c, u), "enableRecharge", 1);
        if (u.gender != null) {
            o.addProperty("gender", u.gender);
        }
        return o;
    }
}
