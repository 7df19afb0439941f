// Stand-in for the app's backend, which can't be had: the community: dynamics, comments, likes, notifications, follows, campaigns and search.
// Dynamics keep their comments and likes inside the row ({userId, content?, createAt}); notifications
// go to a dynamic's author when someone else likes or comments it. Campaign applicants are the paid
// (status 2) campaign orders (type 10); counts, flags and the ended status (8) are derived on read.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DynamicApi {
    private static final int PAGE_SIZE = 10;
    private static final int ORDER_CAMPAIGN = 10;
    private static final int UNPAID = 1;
    private static final int PAID = 2;
    private static final int PUBLISHED = 2;
    private static final int ENDED = 8;
    private static final int TEAM = 3;
    private static final int NOTIFY_LIKE = 1;
    private static final int NOTIFY_COMMENT = 2;

    private DynamicApi() {
    }

    static void register(Routes routes) {
        routes.get("/city", req -> names(req, "cities"))
                .get("/topic", req -> names(req, "topics"))
                .get("/dynamic", DynamicApi::dynamics)
                .get("/dynamic/my", DynamicApi::myDynamics)
                .post("/dynamic/create", DynamicApi::createDynamic)
                .post("/dynamic_action/create", DynamicApi::like)
                .post("/comment/create", DynamicApi::comment)
                .get("/dynamic_notify", DynamicApi::notifications)
                .get("/follow/my", req -> follows(req, "userId", "followUserId"))
                .get("/follow/my/fans", req -> follows(req, "followUserId", "userId"))
                .post("/follow/create", DynamicApi::follow)
                .get("/follow/cancel/user/{userId}", DynamicApi::unfollow)
                .get("/user/view/{userId}", DynamicApi::viewUser)
                .get("/activity", DynamicApi::campaigns)
                .get("/activity/detail/{id}", DynamicApi::campaignDetail)
                .post("/activity/create", DynamicApi::createCampaign)
                .get("/activity/my", req -> postedBy(req, req.requireUser()))
                .get("/activity/my/apply", req -> appliedBy(req, req.requireUser()))
                .get("/activity/user/{userId}", req -> postedBy(req, user(req.state, req.path("userId"))))
                .get("/activity/user/{userId}/apply", req -> appliedBy(req, user(req.state, req.path("userId"))))
                .post("/order/submit/activity", DynamicApi::signUp)
                .get("/search", DynamicApi::search);
    }

    /** List<CityModel> / List<TopicModel>: {id, name}. */
    static Object names(Req req, String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : req.state.table(table)) {
            JsonObject o = new JsonObject();
            State.copy(row, o, "id", "name");
            out.add(o);
        }
        return out;
    }

    // ---- dynamics ---------------------------------------------------------------------------------

    /** GET /dynamic [page, spaceId, topicId, myfollow=1 (needs the caller), userId]: a page of DynamicModel, newest first. */
    static Object dynamics(Req req) {
        State st = req.state;
        JsonObject me = req.user();
        boolean myFollow = req.num("myfollow", 0) == 1;
        if (myFollow && me == null) me = req.requireUser();
        String spaceId = req.str("spaceId");
        String topicId = req.str("topicId");
        String userId = req.str("userId");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : st.table("dynamics")) {
            String author = State.str(d, "userId");
            if (spaceId != null && !spaceId.equals(State.str(d, "spaceId"))) continue;
            if (topicId != null && !topicId.equals(State.str(d, "topicId"))) continue;
            if (userId != null && !userId.equals(author)) continue;
            if (myFollow && !st.follows(State.str(me, "id"), author)) continue;
            rows.add(d);
        }
        return dynamicPage(req, rows, me);
    }

    /** GET /dynamic/my [page]: the caller's dynamics. */
    static Object myDynamics(Req req) {
        JsonObject me = req.requireUser();
        return dynamicPage(req, req.state.where("dynamics", "userId", State.str(me, "id")), me);
    }

    /** POST /dynamic/create {content, topicId, photos[] (keys)}: the new DynamicModel, in the caller's space. */
    static Object createDynamic(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        String content = req.str("content");
        String topicId = req.str("topicId");
        List<String> photos = req.list("photos");
        if ((content == null || content.trim().isEmpty()) && photos.isEmpty()) throw ApiError.badRequest("请输入动态内容");
        if (topicId != null) st.get("topics", topicId, "话题不存在");

        JsonObject d = new JsonObject();
        d.addProperty("userId", State.str(me, "id"));
        d.addProperty("content", content);
        JsonArray keys = new JsonArray();
        photos.forEach(keys::add);
        d.add("photos", keys);
        d.addProperty("topicId", topicId);
        d.addProperty("spaceId", State.str(me, "spaceId"));
        d.addProperty("createAt", st.now());
        d.add("comments", new JsonArray());
        d.add("likes", new JsonArray());
        st.insert("dynamics", d);
        return dynamicView(st, d, me);
    }

    /** POST /dynamic_action/create {dynamicId}: toggles the caller's like; a new like notifies the author. */
    static Object like(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        String myId = State.str(me, "id");
        JsonObject d = st.get("dynamics", req.str("dynamicId"), "动态不存在");
        JsonArray likes = d.getAsJsonArray("likes");
        JsonObject mine = byUser(likes, myId);
        if (mine != null) {
            likes.remove(mine);
            st.table("notifications").removeIf(n -> State.num(n, "type") == NOTIFY_LIKE
                    && myId.equals(State.str(n, "fromUserId")) && State.str(d, "id").equals(State.str(n, "dynamicId")));
        } else {
            JsonObject l = new JsonObject();
            l.addProperty("userId", myId);
            l.addProperty("createAt", st.now());
            likes.add(l);
            notifyAuthor(st, d, me, NOTIFY_LIKE, "赞了你的动态");
        }
        return dynamicView(st, d, me);
    }

    /** POST /comment/create {cid (dynamic id), type (1), content}: adds the caller's comment, notifies the author. */
    static Object comment(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        if (req.num("type", 1) != 1) throw ApiError.badRequest("不支持的评论类型");
        JsonObject d = st.get("dynamics", req.str("cid"), "动态不存在");
        String content = req.str("content");
        if (content == null || content.trim().isEmpty()) throw ApiError.badRequest("请输入评论内容");

        JsonObject c = new JsonObject();
        c.addProperty("userId", State.str(me, "id"));
        c.addProperty("content", content);
        c.addProperty("createAt", st.now());
        d.getAsJsonArray("comments").add(c);
        notifyAuthor(st, d, me, NOTIFY_COMMENT, "评论了你的动态：" + content);
        return dynamicView(st, d, me);
    }

    /** GET /dynamic_notify [all=1 | date]: DynamicNotifyModel for the caller, newest first; date keeps createAt >= date. */
    static Object notifications(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        String since = req.num("all", 0) == 1 || req.str("date") == null ? null : time(req.str("date"), "date");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : st.where("notifications", "toUserId", State.str(me, "id"))) {
            if (since == null || text(n, "createAt").compareTo(since) >= 0) rows.add(n);
        }
        rows.sort(newestFirst("createAt"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : rows) {
            JsonObject o = new JsonObject();
            o.add("user", userInfo(st, State.str(n, "fromUserId")));
            State.copy(n, o, "content", "fromUserId", "createAt", "dynamicId");
            o.addProperty("type", State.num(n, "type"));
            out.add(o);
        }
        return Reply.page(out, 1, Math.max(out.size(), 1)); // the whole list as one page
    }

    // ---- follows --------------------------------------------------------------------------------------

    /** GET /follow/my, /follow/my/fans: FollowerUserModel of the caller's edges, `user` = the other party. */
    static Object follows(Req req, String myField, String otherField) {
        State st = req.state;
        JsonObject me = req.requireUser();
        List<JsonObject> rows = st.where("follows", myField, State.str(me, "id"));
        rows.sort(newestFirst("createAt"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : rows) {
            JsonObject other = st.find("users", State.str(f, otherField));
            if (other == null) continue;
            JsonObject o = new JsonObject();
            State.copy(f, o, "userId", "followUserId", "createAt");
            o.add("user", st.userInfo(other));
            out.add(o);
        }
        return out;
    }

    /** POST /follow/create {userId}: the caller follows that user (idempotent; not oneself). */
    static Object follow(Req req) {
        State st = req.state;
        String myId = State.str(req.requireUser(), "id");
        String userId = State.str(user(st, req.str("userId")), "id");
        if (myId.equals(userId)) throw ApiError.badRequest("不能关注自己");
        if (!st.follows(myId, userId)) {
            JsonObject f = new JsonObject();
            f.addProperty("userId", myId);
            f.addProperty("followUserId", userId);
            f.addProperty("createAt", st.now());
            st.insert("follows", f);
        }
        return null;
    }

    /** GET /follow/cancel/user/{userId}: drops the caller's follow of that user (idempotent). */
    static Object unfollow(Req req) {
        State st = req.state;
        String myId = State.str(req.requireUser(), "id");
        String userId = State.str(user(st, req.path("userId")), "id");
        st.table("follows").removeIf(f -> myId.equals(State.str(f, "userId")) && userId.equals(State.str(f, "followUserId")));
        return null;
    }

    /** GET /user/view/{userId}: UserDetailModel with isFollowed for the caller (if any). */
    static Object viewUser(Req req) {
        return req.state.userDetail(user(req.state, req.path("userId")), req.user());
    }

    // ---- campaigns ------------------------------------------------------------------------------------

    /** GET /activity {page (0 = 1), city}: published or ended campaigns, newest first, paged. */
    static Object campaigns(Req req) {
        State st = req.state;
        String city = req.str("city");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : st.table("campaigns")) {
            if (isListed(st, c) && (city == null || city.equals(State.str(c, "city")))) rows.add(c);
        }
        return campaignPage(req, rows);
    }

    /** GET /activity/detail/{id}: CampaignDetailModel with applicants and the caller's sign-up. */
    static Object campaignDetail(Req req) {
        State st = req.state;
        JsonObject c = st.get("campaigns", req.path("id"), "活动不存在");
        JsonObject me = req.user();
        JsonObject o = campaignView(st, c);
        State.copy(c, o, "content", "address");
        o.addProperty("price", price(c));
        o.addProperty("currUserOrderStatus", me != null && paidOrder(st, c, State.str(me, "id")) != null);
        JsonArray applyUsers = new JsonArray();
        for (JsonObject order : applications(st, c)) {
            JsonObject u = st.find("users", State.str(order, "userId"));
            if (u == null) continue;
            JsonObject a = new JsonObject();
            a.addProperty("userId", State.str(u, "id"));
            a.addProperty("followUserId", State.str(c, "userId"));
            a.addProperty("createAt", State.str(order, State.str(order, "payAt") != null ? "payAt" : "createAt"));
            a.add("user", st.userInfo(u));
            applyUsers.add(a);
        }
        o.add("applyUsers", applyUsers);
        State.copy(c, o, "authorTeam", "lat", "lng", "createAt", "updateAt", "userId");
        return o;
    }

    /** POST /activity/create {city, name, content, startAt, endAt, address, photos[]}: team accounts only; published at once, free. */
    static Object createCampaign(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        if (State.num(me, "role") != TEAM) throw new ApiError(403, "只有团队用户可以发布活动");
        String city = required(req, "city", "请选择城市");
        if (st.findBy("cities", "name", city) == null) throw ApiError.badRequest("城市不存在");
        String name = required(req, "name", "请输入活动名称");
        String content = required(req, "content", "请输入活动内容");
        String address = required(req, "address", "请输入活动地址");
        String startAt = time(required(req, "startAt", "请选择开始时间"), "startAt");
        String endAt = time(required(req, "endAt", "请选择结束时间"), "endAt");
        if (startAt.compareTo(LocalDate.now() + " 00:00:00") < 0) throw ApiError.badRequest("开始时间不能早于今天");
        if (endAt.compareTo(startAt) <= 0) throw ApiError.badRequest("结束时间应晚于开始时间");
        if (endAt.compareTo(st.now()) <= 0) throw ApiError.badRequest("结束时间已过");
        List<String> photos = req.list("photos");
        if (photos.isEmpty()) throw ApiError.badRequest("请上传活动图片");

        JsonObject team = st.find("teams", State.str(me, "teamId"));
        JsonObject c = new JsonObject();
        c.addProperty("userId", State.str(me, "id"));
        c.addProperty("authorTeam", team != null ? State.str(team, "name") : State.str(me, "nickname"));
        c.addProperty("city", city);
        c.addProperty("name", name);
        c.addProperty("content", content);
        c.addProperty("address", address);
        c.addProperty("startAt", startAt);
        c.addProperty("endAt", endAt);
        JsonArray keys = new JsonArray();
        photos.forEach(keys::add);
        c.add("photos", keys);
        c.addProperty("price", 0.0);
        c.addProperty("type", 2);
        c.addProperty("status", PUBLISHED);
        c.add("lat", JsonNull.INSTANCE);
        c.add("lng", JsonNull.INSTANCE);
        c.addProperty("createAt", st.now());
        c.addProperty("updateAt", st.now());
        st.insert("campaigns", c);
        return campaignView(st, c);
    }

    /** GET /activity/my, /activity/user/{userId} [status, 0 = any]: campaigns that user created. */
    static Object postedBy(Req req, JsonObject user) {
        State st = req.state;
        int status = req.num("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : st.where("campaigns", "userId", State.str(user, "id"))) {
            if (status == 0 || status(st, c) == status) rows.add(c);
        }
        rows.sort(newestFirst("createAt"));
        return campaignViews(st, rows);
    }

    /** GET /activity/my/apply, /activity/user/{userId}/apply: campaigns that user signed up for (paid), latest sign-up first. */
    static Object appliedBy(Req req, JsonObject user) {
        State st = req.state;
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : st.where("orders", "userId", State.str(user, "id"))) {
            if (State.num(o, "type") == ORDER_CAMPAIGN && State.num(o, "status") == PAID) orders.add(o);
        }
        orders.sort(newestFirst("createAt"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders) {
            JsonObject c = st.find("campaigns", State.str(o, "activityId"));
            if (c != null && !rows.contains(c)) rows.add(c);
        }
        return campaignViews(st, rows);
    }

    /** POST /order/submit/activity {activityId}: a campaign order (type 10); free → paid at once, else unpaid for /order/pay. */
    static Object signUp(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        String myId = State.str(me, "id");
        JsonObject c = st.get("campaigns", req.str("activityId"), "活动不存在");
        int status = status(st, c);
        if (status == ENDED) throw ApiError.badRequest("活动已结束");
        if (status != PUBLISHED) throw ApiError.badRequest("活动尚未发布");
        if (paidOrder(st, c, myId) != null) throw ApiError.badRequest("您已报名该活动");
        for (JsonObject o : st.where("orders", "userId", myId)) { // an unpaid one is handed back again
            if (isCampaignOrder(o, c) && State.num(o, "status") == UNPAID) return orderView(o);
        }

        double price = price(c);
        boolean free = price <= 0;
        JsonObject o = new JsonObject();
        o.addProperty("userId", myId);
        o.addProperty("type", ORDER_CAMPAIGN);
        o.addProperty("status", free ? PAID : UNPAID);
        o.addProperty("activityId", State.str(c, "id"));
        o.add("spaceId", JsonNull.INSTANCE);
        o.add("placeId", JsonNull.INSTANCE);
        o.addProperty("cardType", 0);
        o.add("startDay", JsonNull.INSTANCE);
        o.addProperty("startTime", State.str(c, "startAt"));
        o.addProperty("endTime", State.str(c, "endAt"));
        o.addProperty("num", 1);
        o.addProperty("price", price);
        o.addProperty("totalPrice", price);
        o.addProperty("discount", 10);
        o.addProperty("benefit", 0.0);
        o.addProperty("realPrice", price);
        o.add("couponIds", new JsonArray());
        o.add("payType", JsonNull.INSTANCE);
        o.addProperty("createAt", st.now());
        o.addProperty("payAt", free ? st.now() : null);
        o.addProperty("updateAt", st.now());
        st.insert("orders", o);
        return orderView(o);
    }

    // ---- search ---------------------------------------------------------------------------------------

    /** GET /search {keyword, type "1" campaigns / "2" dynamics / "3" users, page}: case-insensitive substring match, newest first, paged. */
    static Object search(Req req) {
        State st = req.state;
        String type = req.str("type");
        String keyword = req.str("keyword");
        String k = keyword == null ? null : keyword.trim().toLowerCase(Locale.ROOT);
        if (k != null && k.isEmpty()) k = null; // no keyword finds nothing
        if ("1".equals(type)) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : st.table("campaigns")) {
                if (isListed(st, c) && matches(k, State.str(c, "name"), State.str(c, "content"), State.str(c, "address"))) rows.add(c);
            }
            return campaignPage(req, rows);
        }
        if ("2".equals(type)) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject d : st.table("dynamics")) {
                JsonObject author = st.find("users", State.str(d, "userId"));
                if (matches(k, State.str(d, "content"), author == null ? null : State.str(author, "nickname"))) rows.add(d);
            }
            return dynamicPage(req, rows, req.user());
        }
        if ("3".equals(type)) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : st.table("users")) {
                if (matches(k, State.str(u, "nickname"), State.str(u, "job"))) rows.add(u);
            }
            rows.sort(newestFirst("createAt"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject u : rows) out.add(st.userInfo(u));
            return Reply.page(out, req.num("page", 1), PAGE_SIZE);
        }
        throw ApiError.badRequest("搜索类型错误");
    }

    // ---- views ----------------------------------------------------------------------------------------

    private static Reply dynamicPage(Req req, List<JsonObject> rows, JsonObject viewer) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(newestFirst("createAt"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : sorted) out.add(dynamicView(req.state, d, viewer));
        return Reply.page(out, req.num("page", 1), PAGE_SIZE);
    }

    /** DynamicModel: comments with their authors, likers as FollowerUserModel, isLiked for viewer. */
    private static JsonObject dynamicView(State st, JsonObject d, JsonObject viewer) {
        String author = State.str(d, "userId");
        JsonObject o = new JsonObject();
        State.copy(d, o, "id", "topicId");
        o.add("user", userInfo(st, author));
        State.copy(d, o, "content");
        o.add("photos", st.urls(d.get("photos")));
        State.copy(d, o, "spaceId");
        JsonArray comments = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject co = new JsonObject();
            co.add("user", userInfo(st, State.str(c, "userId")));
            State.copy(c, co, "content", "userId", "createAt");
            co.add("subComment", new JsonArray());
            comments.add(co);
        }
        o.add("comment", comments);
        JsonArray likers = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("likes")) {
            JsonObject l = e.getAsJsonObject();
            JsonObject u = st.find("users", State.str(l, "userId"));
            if (u == null) continue;
            JsonObject f = new JsonObject();
            f.addProperty("userId", State.str(u, "id"));
            f.addProperty("followUserId", author);
            State.copy(l, f, "createAt");
            f.add("user", st.userInfo(u));
            likers.add(f);
        }
        o.add("follower", likers);
        State.copy(d, o, "userId", "createAt");
        o.addProperty("isLiked", viewer != null && byUser(d.getAsJsonArray("likes"), State.str(viewer, "id")) != null);
        return o;
    }

    private static Reply campaignPage(Req req, List<JsonObject> rows) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(newestFirst("createAt"));
        return Reply.page(campaignViews(req.state, sorted), req.num("page", 1), PAGE_SIZE);
    }

    private static List<JsonObject> campaignViews(State st, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows) out.add(campaignView(st, c));
        return out;
    }

    /** CampaignModel: status 8 once endAt has passed, applyCnt = paid sign-ups. */
    private static JsonObject campaignView(State st, JsonObject c) {
        JsonObject o = new JsonObject();
        State.copy(c, o, "id", "startAt", "endAt");
        o.add("photos", st.urls(c.get("photos")));
        State.copy(c, o, "name");
        o.addProperty("type", State.num(c, "type"));
        o.addProperty("status", status(st, c));
        o.addProperty("applyCnt", applications(st, c).size());
        State.copy(c, o, "city");
        return o;
    }

    /** StationOrderModel. */
    private static JsonObject orderView(JsonObject order) {
        JsonObject o = new JsonObject();
        State.copy(order, o, "id", "spaceId", "placeId", "type", "cardType", "startDay", "startTime", "endTime",
                "totalPrice", "activityId", "price", "discount", "benefit", "realPrice", "num", "status",
                "createAt", "payAt", "updateAt", "userId");
        return o;
    }

    // ---- helpers --------------------------------------------------------------------------------------

    private static JsonObject user(State st, String id) {
        return st.get("users", id, "用户不存在");
    }

    /** UserInfoModel of that user, or JSON null when there is none. */
    private static JsonElement userInfo(State st, String id) {
        JsonObject u = st.find("users", id);
        return u == null ? JsonNull.INSTANCE : st.userInfo(u);
    }

    private static void notifyAuthor(State st, JsonObject dynamic, JsonObject from, int type, String content) {
        String to = State.str(dynamic, "userId");
        if (to == null || to.equals(State.str(from, "id"))) return;
        JsonObject n = new JsonObject();
        n.addProperty("toUserId", to);
        n.addProperty("fromUserId", State.str(from, "id"));
        n.addProperty("dynamicId", State.str(dynamic, "id"));
        n.addProperty("type", type);
        n.addProperty("content", content);
        n.addProperty("createAt", st.now());
        st.insert("notifications", n);
    }

    private static JsonObject byUser(JsonArray entries, String userId) {
        for (JsonElement e : entries) {
            if (userId.equals(State.str(e.getAsJsonObject(), "userId"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static int status(State st, JsonObject c) {
        int status = State.num(c, "status");
        return text(c, "endAt").compareTo(st.now()) < 0 ? ENDED : status;
    }

    private static boolean isListed(State st, JsonObject c) {
        int status = status(st, c);
        return status == PUBLISHED || status == ENDED;
    }

    private static double price(JsonObject c) {
        String p = State.str(c, "price");
        return p == null ? 0 : Double.parseDouble(p);
    }

    private static boolean isCampaignOrder(JsonObject order, JsonObject c) {
        return State.num(order, "type") == ORDER_CAMPAIGN && State.str(c, "id").equals(State.str(order, "activityId"));
    }

    /** The paid sign-ups of a campaign, one per user, in order of sign-up. */
    private static List<JsonObject> applications(State st, JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        List<String> users = new ArrayList<>();
        List<JsonObject> orders = new ArrayList<>(st.where("orders", "activityId", State.str(c, "id")));
        orders.sort(newestFirst("createAt").reversed());
        for (JsonObject o : orders) {
            if (isCampaignOrder(o, c) && State.num(o, "status") == PAID && !users.contains(State.str(o, "userId"))) {
                users.add(State.str(o, "userId"));
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject paidOrder(State st, JsonObject c, String userId) {
        for (JsonObject o : applications(st, c)) if (userId.equals(State.str(o, "userId"))) return o;
        return null;
    }

    private static boolean matches(String keyword, String... fields) {
        if (keyword == null) return false;
        for (String f : fields) {
            if (f != null && f.replaceAll("<[^>]*>", "").toLowerCase(Locale.ROOT).contains(keyword)) return true;
        }
        return false;
    }

    private static String required(Req req, String name, String message) {
        String v = req.str(name);
        if (v == null || v.trim().isEmpty()) throw ApiError.badRequest(message);
        return v.trim();
    }

    private static final Pattern TIME = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:[ T](\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");

    /** A lenient date / date-time ("2024-4-1", "2024-04-01 9:05", ...) as yyyy-MM-dd HH:mm:ss. */
    private static String time(String value, String name) {
        Matcher m = TIME.matcher(value.trim());
        try {
            if (m.matches()) {
                return LocalDateTime.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                        m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
                        m.group(6) == null ? 0 : Integer.parseInt(m.group(6))).format(State.TIME);
            }
        } catch (DateTimeException ignored) {
            // answered below
        }
        throw ApiError.badRequest("参数 " + name + " 不是有效的时间");
    }

    private static String text(JsonObject o, String field) {
        return Objects.toString(State.str(o, field), "");
    }

    /** Newest first by a time field; equal times by id, the later one first. */
    private static Comparator<JsonObject> newestFirst(String timeField) {
        Comparator<JsonObject> oldestFirst = Comparator.comparing((JsonObject r) -> text(r, timeField))
                .thenComparingLong(r -> {
                    try {
                        return Long.parseLong(text(r, "id"));
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                });
        return oldestFirst.reversed();
    }
}
