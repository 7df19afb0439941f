// Stand-in for the app's backend, which can't be had: the rest of sign-in and the profile:
// third-party login, password reset, profile edits (a team code joins that team) and interest tags.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class AccountApi {
    /** The answer that sends the app to third-party registration. */
    static final int NOT_LINKED = 23;

    private AccountApi() {
    }

    static void register(Routes routes) {
        routes.post("/user/thirdLogin", AccountApi::thirdLogin)
                .post("/user/edit/pwd", AccountApi::editPwd)
                .post("/user/edit/info", AccountApi::editInfo)
                .get("/interest_tag", AccountApi::interestTags);
    }

    /** POST /user/thirdLogin {platform, platformId}: the linked user with a token; error 23 when none is linked. */
    static Object thirdLogin(Req req) {
        int platform = req.num("platform", 0);
        String platformId = req.str("platformId");
        if (platform == 0 || platformId == null) throw ApiError.badRequest("缺少第三方账号信息");
        JsonObject u = UserApi.boundUser(req.state, platform, platformId);
        if (u == null) throw new ApiError(NOT_LINKED, "该第三方账号尚未绑定手机号");
        return UserApi.withToken(req.state, u);
    }

    /** POST /user/edit/pwd {tel, code, pwd}: a new password with a code from /user/getAuthCode; data null. */
    static Object editPwd(Req req) {
        State st = req.state;
        String tel = req.str("tel");
        String code = req.str("code");
        String pwd = req.str("pwd");
        if (tel == null) throw ApiError.badRequest("请输入手机号");
        if (code == null || !code.equals(st.authCodes.get(tel))) throw ApiError.badRequest("验证码错误");
        if (pwd == null) throw ApiError.badRequest("请输入密码");
        JsonObject u = st.findBy("users", "tel", tel);
        if (u == null) throw ApiError.notFound("该手机号未注册");
        u.addProperty("pwd", pwd);
        u.addProperty("updateAt", st.now());
        st.authCodes.remove(tel); // a code is good for one use
        return null;
    }

    /**
     * POST /user/edit/info: only the keys sent change (avatar key or URL, nickname, intro, birthday,
     * sex 1/2, interest, job); identity is a team code and joins that team. The caller's UserInfoModel.
     */
    static Object editInfo(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        int sex = req.num("sex", -1);
        String identity = req.str("identity");
        if (identity != null) SpaceApi.joinTeam(st, me, identity); // before the rest: a bad code changes nothing
        for (String field : new String[]{"avatar", "nickname", "intro", "birthday", "interest", "job"}) {
            String v = req.str(field);
            if (v != null) me.addProperty(field, v.trim());
        }
        if (sex != -1) me.addProperty("sex", sex);
        me.addProperty("updateAt", st.now());
        return st.userInfo(me);
    }

    /** List<HobbyModel>: {id, isSelect false, name}. */
    static Object interestTags(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : req.state.table("interestTags")) {
            JsonObject o = new JsonObject();
            State.copy(row, o, "id");
            o.addProperty("isSelect", false);
            State.copy(row, o, "name");
            out.add(o);
        }
        return out;
    }
}
