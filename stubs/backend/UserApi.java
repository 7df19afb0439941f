// Stand-in for the app's backend, which can't be had: accounts. Verification codes (no SMS here:
// the code is printed to stdout), registration, login with tel + password, the caller's profile.
package backend;

import com.google.gson.JsonObject;

final class UserApi {
    private UserApi() {
    }

    static void register(Routes routes) {
        routes.get("/user/getAuthCode/{tel}", UserApi::authCode)
                .post("/user/regist", UserApi::regist)
                .post("/user/login", UserApi::login)
                .get("/user/detail", UserApi::detail);
    }

    /** GET /user/getAuthCode/{tel}: makes and remembers a 6-digit code for tel; data null. */
    static Object authCode(Req req) {
        String tel = req.path("tel");
        if (!tel.matches("1\\d{10}")) throw ApiError.badRequest("手机号格式不正确");
        String code = req.state.newAuthCode(tel);
        System.out.println("auth code for " + tel + ": " + code);
        return null;
    }

    /** POST /user/regist {tel, code, pwd [, platform, platformId, avatar, nickname]}: the new user with a token. */
    static Object regist(Req req) {
        State st = req.state;
        String tel = req.str("tel");
        String code = req.str("code");
        String pwd = req.str("pwd");
        if (tel == null) throw ApiError.badRequest("请输入手机号");
        if (code == null || !code.equals(st.authCodes.get(tel))) throw ApiError.badRequest("验证码错误");
        if (pwd == null) throw ApiError.badRequest("请输入密码");
        if (st.findBy("users", "tel", tel) != null) throw ApiError.badRequest("该手机号已注册");
        int platform = req.num("platform", 0);
        String platformId = req.str("platformId");
        if (platform != 0 && platformId != null && boundUser(st, platform, platformId) != null) {
            throw ApiError.badRequest("该第三方账号已绑定其他手机号");
        }

        JsonObject u = new JsonObject();
        u.addProperty("tel", tel);
        u.addProperty("pwd", pwd);
        String nickname = req.str("nickname");
        u.addProperty("nickname", nickname != null ? nickname : "用户" + tel.substring(tel.length() - 4));
        u.addProperty("avatar", req.str("avatar"));
        u.addProperty("role", 1);
        u.addProperty("isMember", false);
        if (platform != 0 && platformId != null) {
            u.addProperty("platform", platform);
            u.addProperty("platformId", platformId);
        }
        u.addProperty("createAt", st.now());
        u.addProperty("updateAt", st.now());
        st.insert("users", u);
        st.authCodes.remove(tel); // a code is good for one use

        return withToken(st, u);
    }

    /** POST /user/login {tel, pwd}: a token and the user; a wrong pair is error 1001. */
    static Object login(Req req) {
        String tel = req.str("tel");
        String pwd = req.str("pwd");
        JsonObject u = tel == null ? null : req.state.findBy("users", "tel", tel);
        if (u == null || pwd == null || !pwd.equals(State.str(u, "pwd"))) {
            throw new ApiError(1001, "手机号或密码错误");
        }
        return withToken(req.state, u);
    }

    /** GET /user/detail: the caller's UserDetailModel. */
    static Object detail(Req req) {
        JsonObject me = req.requireUser();
        return req.state.userDetail(me, me);
    }

    static JsonObject boundUser(State st, int platform, String platformId) {
        for (JsonObject u : st.where("users", "platformId", platformId)) {
            if (State.num(u, "platform") == platform) return u;
        }
        return null;
    }

    /** UserInfoModel of u with a fresh token. */
    static JsonObject withToken(State st, JsonObject u) {
        JsonObject out = st.userInfo(u);
        out.addProperty("token", st.issueToken(u));
        return out;
    }
}
