// Stand-in for the app's backend, which can't be had: spaces, places, teams, orders, coupons, cards,
// visits and repairs. Prices follow the app's own formulas (utils/Tools): each coupon is worth one
// unit (a station-day or a place-hour), discounts are in tenths from the "conf" table. Station, place
// and card orders wait for payment (status 1) unless they cost nothing; an order's coupons are used
// when it is paid. Cancelled orders get status 4.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Serves the space, place, order, coupon, team and membership routes: register binds each path on
 * Routes to a handler that reads and writes tables of the State reached through the Req and
 * answers with JSON views built by the view helpers. Station and place requests share one path:
 * the check route only prices the order, while the submit route stores it through keep. Either
 * way, priced computes the amounts before status is set to 1 when something is owed or 2 when
 * free. Only keep marks coupons used and, for a free card, extends the membership. joinTeam and
 * leaveTeam move a card membership's end between memberUntil and cardUntil, so they have to be
 * called in pairs for that end to come back.
 */
final class SpaceApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");
    private static final int HOME_TEAMS = 12;

    private SpaceApi() {
    }

    static void register(Routes routes) {
        routes.get("/carousel", SpaceApi::carousel)
                .get("/conf", SpaceApi::conf)
                .get("/card", SpaceApi::cards)
                .get("/space", SpaceApi::spaces)
                .get("/space/detail/{id}", SpaceApi::spaceDetail)
                .get("/space_operator/space/{id}", SpaceApi::spaceOperators)
                .post("/space/contactus/create", SpaceApi::contactSpace)
                .post("/visit/create", SpaceApi::visit)
                .post("/feedback/create", SpaceApi::feedback)
                .get("/place", SpaceApi::places)
                .get("/place/detail/{id}", SpaceApi::placeDetail)
                .post("/order/check/seat", req -> seatOrder(req, false))
                .post("/order/submit/seat", req -> seatOrder(req, true))
                .post("/order/check/place", req -> placeOrder(req, false))
                .post("/order/submit/place", req -> placeOrder(req, true))
                .post("/order/submit/member", SpaceApi::memberOrder)
                .post("/order/pay/{id}", SpaceApi::pay)
                .get("/order/cancel/{id}", SpaceApi::cancel)
                .get("/order", SpaceApi::myOrders)
                .get("/order/count", SpaceApi::orderCount)
                .get("/order/detail/", SpaceApi::orderDetail)
                .get("/user/coupon", SpaceApi::myCoupons)
                .get("/team", SpaceApi::teams)
                .get("/team/detail/{id}", SpaceApi::teamDetail)
                .get("/team/myteam", SpaceApi::myTeam)
                .get("/team/member/{userId}/del", SpaceApi::removeMember)
                .get("/team/exitTeam/{teamId}/{userId}", SpaceApi::exitTeam);
    }

    // ---- reference lists ----------------------------------------------------------------------

    /** List<BrannerInfoModel>: {id, photos, name, link}. */
    static Object carousel(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : req.state.table("carousel")) {
            JsonObject o = new JsonObject();
            State.copy(row, o, "id");
            o.add("photos", req.state.urls(row.get("photos")));
            State.copy(row, o, "name", "link");
            out.add(o);
        }
        return out;
    }

    /** List<ConfigurationModel>: {key, value, description}. */
    static Object conf(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : req.state.table("conf")) {
            JsonObject o = new JsonObject();
            State.copy(row, o, "key", "value", "description");
            out.add(o);
        }
        return out;
    }

    /** List<CardModel>: {type, id, name, price, period} (price and period as text). */
    static Object cards(Req req) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : req.state.table("cards")) {
            JsonObject o = new JsonObject();
            o.addProperty("type", State.num(row, "type"));
            State.copy(row, o, "id", "name", "price", "period");
            out.add(o);
        }
        return out;
    }

    // ---- spaces, operators, visits, contact, repairs -----------------------------------------

    /** List<SpaceModel>. */
    static Object spaces(Req req) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject s : req.state.table("spaces")) out.add(req.state.spaceInfo(s));
        return out;
    }

    /** SpaceDetailModel with its resident teams and its operators. */
    static Object spaceDetail(Req req) {
        State st = req.state;
        JsonObject s = st.get("spaces", req.path("id"), "空间不存在");
        JsonObject o = spaceView(st, s);
        JsonArray teams = new JsonArray();
        for (JsonObject t : st.where("teams", "spaceId", id(s))) teams.add(teamView(st, t));
        o.add("teams", teams);
        o.add("operators", operators(st, id(s)));
        return o;
    }

    /** List<OperationModel> of a space. */
    static Object spaceOperators(Req req) {
        JsonObject s = req.state.get("spaces", req.path("id"), "空间不存在");
        return operators(req.state, id(s));
    }

    /** Keeps {spaceId?, content} with the caller, if any. */
    static Object contactSpace(Req req) {
        JsonObject row = entry(req, "content", "请输入内容");
        row.addProperty("spaceId", optionalSpace(req));
        req.state.insert("spaceContacts", row);
        return null;
    }

    /** Keeps a visit request {spaceId?, contact, mobile, stationType, stationNum}. */
    static Object visit(Req req) {
        JsonObject row = entry(req, "contact", "请输入联系人");
        if (req.str("mobile") == null) throw ApiError.badRequest("请输入联系电话");
        row.addProperty("spaceId", optionalSpace(req));
        row.addProperty("mobile", req.str("mobile"));
        row.addProperty("stationType", req.num("stationType", 1));
        row.addProperty("stationNum", req.num("stationNum", 0));
        req.state.insert("visits", row);
        return null;
    }

    /** Keeps a repair report {question, seatNo, content} with the caller and the caller's space. */
    static Object feedback(Req req) {
        JsonObject row = entry(req, "content", "请输入问题描述");
        row.addProperty("question", req.str("question"));
        row.addProperty("seatNo", req.str("seatNo"));
        JsonObject user = req.user();
        row.addProperty("spaceId", user == null ? null : State.str(user, "spaceId"));
        req.state.insert("feedbacks", row);
        return null;
    }

    // ---- places -------------------------------------------------------------------------------

    /** List<PlaceModel> of a space (default: the caller's, else all) and type, booked slots of date. */
    static Object places(Req req) {
        State st = req.state;
        String spaceId = req.str("spaceId");
        JsonObject user = req.user();
        if (spaceId == null && user != null) spaceId = State.str(user, "spaceId");
        int type = req.num("type", 0);
        String date = day(req.str("date"), LocalDate.now()).toString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : st.table("places")) {
            if (spaceId != null && !spaceId.equals(State.str(p, "spaceId"))) continue;
            if (type != 0 && type != State.num(p, "type")) continue;
            out.add(placeView(st, p, date));
        }
        return out;
    }

    /** PlaceModel with the bookings of date (default today). */
    static Object placeDetail(Req req) {
        JsonObject p = req.state.get("places", req.path("id"), "场地不存在");
        return placeView(req.state, p, day(req.str("date"), LocalDate.now()).toString());
    }

    // ---- orders -------------------------------------------------------------------------------

    /** {spaceId, num, startDate, endDate [, coupons]}: a priced StationOrderModel, kept when submitted. */
    static Object seatOrder(Req req, boolean submit) {
        State st = req.state;
        JsonObject me = req.requireUser();
        JsonObject space = st.get("spaces", req.str("spaceId"), "请选择空间");
        int num = req.num("num", 0);
        if (num <= 0) throw ApiError.badRequest("请输入正确的工位数量");
        LocalDate start = day(req.str("startDate"), null);
        LocalDate end = day(req.str("endDate"), null);
        if (start == null || end == null) throw ApiError.badRequest("请选择开始和结束日期");
        if (!start.isAfter(LocalDate.now())) throw ApiError.badRequest("最早只能预订明天的工位");
        if (end.isBefore(start)) throw ApiError.badRequest("结束日期不能早于开始日期");
        int days = (int) ChronoUnit.DAYS.between(start, end) + 1; // both ends count
        double unit = dbl(space, "stationPrice");
        List<JsonObject> coupons = coupons(req, me, 3, start.toString(), num * days);
        int role = State.num(me, "role");
        int discount = role == 2 && st.isMember(me) ? confInt(st, "member.order.discount")
                : role == 3 ? confInt(st, "team.order.discount") : 10;

        JsonObject o = priced(st, me, 1, unit, round2(unit * num * days), coupons, discount);
        o.addProperty("spaceId", id(space));
        o.addProperty("num", num);
        o.addProperty("startDay", start.toString());
        o.addProperty("startTime", start + " 00:00:00");
        o.addProperty("endTime", end + " 23:59:59");
        o.addProperty("status", dbl(o, "realPrice") > 0 ? 1 : 2);
        return submit ? keep(st, o, coupons) : orderView(o);
    }

    /** {spaceId, placeId, startDay, startTime, endTime [, coupons]}: a booking (unpaid unless free), kept when submitted. */
    static Object placeOrder(Req req, boolean submit) {
        State st = req.state;
        JsonObject me = req.requireUser();
        if (State.num(me, "role") == 1) throw new ApiError(403, "入驻团队才可以预约");
        JsonObject place = st.get("places", req.str("placeId"), "场地不存在");
        String spaceId = req.str("spaceId");
        if (spaceId != null && !spaceId.equals(State.str(place, "spaceId"))) throw ApiError.badRequest("场地不属于该空间");
        LocalDate date = day(req.str("startDay"), null);
        if (date == null) throw ApiError.badRequest("请选择日期");
        if (date.isBefore(LocalDate.now())) throw ApiError.badRequest("只能预订今天及以后的场地");
        // submit sends "H:m" text, check sends minutes of the day
        int start = minutes(req.str("startTime"), false);
        int end = minutes(req.str("endTime"), false);
        if (start < 0 || end < 0) throw ApiError.badRequest("请选择时间");
        if (start >= end) throw ApiError.badRequest("结束时间必须晚于开始时间");
        if (start % 15 != 0 || end % 15 != 0) throw ApiError.badRequest("请按15分钟为单位预订");
        LocalDateTime now = LocalDateTime.now();
        if (date.equals(now.toLocalDate()) && start < now.getHour() * 60 + now.getMinute()) {
            throw ApiError.badRequest("该时间段已过");
        }
        if (start < minutes(State.str(place, "startAt"), true) || end > minutes(State.str(place, "endAt"), true)) {
            throw ApiError.badRequest("不在场地开放时间内");
        }
        int maxHour = State.num(place, "maxHour") == 0 ? 12 : State.num(place, "maxHour");
        int hours = (end - start) / 60;
        if (hours > maxHour) throw ApiError.badRequest("您最多能预约" + maxHour + "小时");
        for (JsonObject b : bookings(st, id(place), date.toString())) {
            if (start < minuteOf(State.str(b, "endTime")) && minuteOf(State.str(b, "startTime")) < end) {
                throw ApiError.badRequest("该时间段已被预订");
            }
        }
        double unit = dbl(place, "price");
        List<JsonObject> coupons = coupons(req, me, 2, date.toString(), hours);
        int role = State.num(me, "role");
        int discount = role == 2 && st.isMember(me) ? confInt(st, "member.order.discount") : role == 3 ? 0 : 10;

        JsonObject o = priced(st, me, State.num(place, "type") == 2 ? 3 : 2, unit, round2(unit * hours), coupons, discount);
        o.addProperty("spaceId", State.str(place, "spaceId"));
        o.addProperty("placeId", id(place));
        o.addProperty("num", 1);
        o.addProperty("startDay", date.toString());
        o.addProperty("startTime", date + " " + clock(start));
        o.addProperty("endTime", date + " " + clock(end));
        o.addProperty("status", dbl(o, "realPrice") > 0 ? 1 : 2);
        return submit ? keep(st, o, coupons) : orderView(o);
    }

    /** {cardId, spaceId?}: a membership order for the card's price (unpaid unless free). */
    static Object memberOrder(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        JsonObject card = st.get("cards", req.str("cardId"), "会员卡不存在");
        double price = dbl(card, "price");
        JsonObject o = priced(st, me, 9, price, price, new ArrayList<>(), 10);
        o.addProperty("cardId", id(card));
        o.addProperty("spaceId", optionalSpace(req));
        o.addProperty("cardType", State.num(card, "type"));
        o.addProperty("num", 1);
        o.addProperty("status", price > 0 ? 1 : 2);
        return keep(st, o, new ArrayList<>());
    }

    /** {payType: "wx"|"alipay"}: a Ping++-style charge for the caller's unpaid order. Pays nothing. */
    static Object pay(Req req) {
        JsonObject o = myOrder(req, req.path("id"));
        String channel = req.str("payType");
        if (!"wx".equals(channel) && !"alipay".equals(channel)) throw ApiError.badRequest("不支持的支付方式");
        if (State.num(o, "status") != 1) throw ApiError.badRequest("订单不是待支付状态");
        for (JsonElement c : o.getAsJsonArray("couponIds")) {
            JsonObject coupon = req.state.find("coupons", c.getAsString());
            if (coupon == null || State.bool(coupon, "used")) throw ApiError.badRequest("优惠券不可用");
        }
        // The charge is only built and returned: paid stays false, credential is an empty object,
        // and neither the order's status nor its coupons change in this method.
        long created = System.currentTimeMillis() / 1000;
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
        charge.addProperty("object", "charge");
        charge.addProperty("created", created);
        charge.addProperty("livemode", false);
        charge.addProperty("paid", false);
        charge.addProperty("app", "app_stand_in");
        charge.addProperty("channel", channel);
        charge.addProperty("order_no", id(o));
        charge.addProperty("amount", Math.round(dbl(o, "realPrice") * 100));
        charge.addProperty("currency", "cny");
        charge.addProperty("subject", subject(State.num(o, "type")));
        charge.addProperty("body", subject(State.num(o, "type")) + " #" + id(o));
        charge.addProperty("time_expire", created + 3600);
        charge.add("credential", new JsonObject());
        return charge;
    }

    /** Cancels the caller's order when canCancel holds; a paid one's coupons come back. */
    static Object cancel(Req req) {
        State st = req.state;
        JsonObject o = myOrder(req, req.path("id"));
        if (!canCancel(st, o)) throw ApiError.badRequest("该订单不能取消");
        boolean paid = State.num(o, "status") == 2;
        o.addProperty("status", 4);
        o.addProperty("updateAt", st.now());
        JsonArray ids = o.getAsJsonArray("couponIds");
        if (ids != null && paid) {
            for (JsonElement c : ids) {
                JsonObject coupon = st.find("coupons", c.getAsString());
                if (coupon != null) coupon.addProperty("used", false);
            }
        }
        return null;
    }

    /** List<MyOrder>: the caller's orders filtered by status and type (2: meeting rooms and roadshow halls), newest first. */
    static Object myOrders(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        int status = req.num("status", 0);
        int type = req.num("type", 0);
        List<JsonObject> mine = st.where("orders", "userId", id(me));
        Collections.reverse(mine); // later rows first among equal times
        mine.sort(Comparator.comparing((JsonObject o) -> String.valueOf(State.str(o, "createAt"))).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : mine) {
            if (status != 0 && status != State.num(o, "status")) continue;
            int own = State.num(o, "type");
            if (type != 0 && type != own && !(type == 2 && own == 3)) continue;
            JsonObject v = orderView(o);
            JsonObject place = st.find("places", State.str(o, "placeId"));
            v.add("place", place == null ? JsonNull.INSTANCE : placeView(st, place, null));
            JsonObject space = st.find("spaces", State.str(o, "spaceId"));
            v.add("space", space == null ? JsonNull.INSTANCE : spaceView(st, space));
            v.addProperty("canCancel", canCancel(st, o));
            out.add(v);
        }
        return out;
    }

    /** OrderCountModel: the caller's unpaid (1) and paid (2) orders. */
    static Object orderCount(Req req) {
        List<JsonObject> mine = req.state.where("orders", "userId", id(req.requireUser()));
        JsonObject o = new JsonObject();
        o.addProperty("unPaid", mine.stream().filter(x -> State.num(x, "status") == 1).count());
        o.addProperty("paid", mine.stream().filter(x -> State.num(x, "status") == 2).count());
        return o;
    }

    /** ?orderId=: the caller's StationOrderModel. */
    static Object orderDetail(Req req) {
        return orderView(myOrder(req, req.str("orderId")));
    }

    /** List<CouponModel>: the caller's unused coupons (expired ones too; the app sorts them out). */
    static Object myCoupons(Req req) {
        State st = req.state;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : st.where("coupons", "userId", id(req.requireUser()))) {
            if (State.bool(c, "used")) continue;
            JsonObject o = new JsonObject();
            State.copy(c, o, "id", "createAt", "userId", "code", "name");
            o.addProperty("type", State.num(c, "type"));
            String endAt = State.str(c, "endAt");
            o.addProperty("isUsable", endAt == null || endAt.compareTo(st.now()) >= 0);
            o.addProperty("period", State.num(c, "period"));
            o.addProperty("endAt", endAt);
            out.add(o);
        }
        return out;
    }

    // ---- teams --------------------------------------------------------------------------------

    /** List<TeamModel>: all=1 every team; otherwise at most 12 tiles, the last a "more" tile when there are more. */
    static Object teams(Req req) {
        State st = req.state;
        List<JsonObject> all = st.table("teams");
        List<JsonObject> out = new ArrayList<>();
        boolean cut = req.str("all") == null && all.size() > HOME_TEAMS;
        for (JsonObject t : cut ? all.subList(0, HOME_TEAMS - 1) : all) out.add(teamView(st, t));
        if (cut) {
            JsonObject more = new JsonObject();
            more.addProperty("isMore", true);
            out.add(more);
        }
        return out;
    }

    /** AssignedTeamDetail: the team with members [{userId, createAt, user}]. */
    static Object teamDetail(Req req) {
        State st = req.state;
        JsonObject t = st.get("teams", req.path("id"), "团队不存在");
        JsonObject o = st.teamInfo(t).getAsJsonObject();
        JsonArray members = new JsonArray();
        for (JsonObject u : members(st, t)) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", id(u));
            m.addProperty("createAt", joinedAt(u));
            m.add("user", st.userInfo(u));
            members.add(m);
        }
        o.add("members", members);
        return o;
    }

    /** MyTeamModel: the caller's team with members [{userId, followUserId, createAt, user}]. */
    static Object myTeam(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        JsonObject t = st.find("teams", State.str(me, "teamId"));
        if (t == null) throw ApiError.notFound("你还没有加入团队");
        JsonObject o = st.teamInfo(t).getAsJsonObject();
        JsonArray members = new JsonArray();
        for (JsonObject u : members(st, t)) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", id(u));
            m.add("followUserId", JsonNull.INSTANCE);
            m.addProperty("createAt", joinedAt(u));
            m.add("user", st.userInfo(u));
            members.add(m);
        }
        o.add("members", members);
        return o;
    }

    /** The team leader removes a member of the team. */
    static Object removeMember(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        JsonObject member = st.get("users", req.path("userId"), "用户不存在");
        JsonObject t = st.find("teams", State.str(member, "teamId"));
        if (t == null || !id(me).equals(State.str(t, "leaderId"))) throw new ApiError(403, "只有队长可以移除本团队成员");
        if (member == me) throw ApiError.badRequest("队长不能移除自己");
        leaveTeam(st, member);
        return null;
    }

    /** /team/exitTeam/{teamId}/{userId}: the caller (userId) leaves that team; the leader can't. */
    static Object exitTeam(Req req) {
        State st = req.state;
        JsonObject me = req.requireUser();
        if (!id(me).equals(req.path("userId"))) throw new ApiError(403, "只能退出自己的团队");
        JsonObject t = st.get("teams", req.path("teamId"), "团队不存在");
        if (!id(t).equals(State.str(me, "teamId"))) throw ApiError.badRequest("你不在该团队中");
        if (id(me).equals(State.str(t, "leaderId"))) throw ApiError.badRequest("队长不能退出团队");
        leaveTeam(st, me);
        return null;
    }

    /**
     * Joins the team whose code this is (the `identity` of /user/edit/info): role 3 (staff stay 4),
     * member with no end date, the team's space. A card membership's end is kept aside meanwhile.
     */
    static void joinTeam(State st, JsonObject u, String code) {
        JsonObject t = null;
        for (JsonObject row : st.table("teams")) if (code.trim().equalsIgnoreCase(State.str(row, "code"))) t = row;
        if (t == null) throw ApiError.badRequest("团队码无效");
        if (id(t).equals(State.str(u, "teamId"))) return;
        if (State.str(u, "teamId") != null) throw ApiError.badRequest("你已加入其他团队，请先退出");
        if (st.count("users", "teamId", id(t)) >= State.num(t, "hc")) throw ApiError.badRequest("该团队人数已满");
        if (State.str(u, "memberUntil") != null) u.addProperty("cardUntil", State.str(u, "memberUntil"));
        u.remove("memberUntil");
        u.addProperty("teamId", id(t));
        u.addProperty("spaceId", State.str(t, "spaceId"));
        u.addProperty("identity", State.str(t, "code"));
        u.addProperty("teamJoinAt", st.now());
        u.addProperty("isMember", true);
        if (State.num(u, "role") < 3) u.addProperty("role", 3);
        u.addProperty("updateAt", st.now());
    }

    /** Out of the team and its space; back to role 2 while a card membership lasts, else role 1. */
    static void leaveTeam(State st, JsonObject u) {
        String card = State.str(u, "cardUntil");
        boolean member = card != null && card.compareTo(st.now()) >= 0;
        u.remove("cardUntil");
        u.remove("teamJoinAt");
        if (member) u.addProperty("memberUntil", card);
        u.addProperty("isMember", member);
        if (State.num(u, "role") == 3) u.addProperty("role", member ? 2 : 1);
        u.add("teamId", JsonNull.INSTANCE);
        u.add("spaceId", JsonNull.INSTANCE);
        u.add("identity", JsonNull.INSTANCE);
        u.addProperty("updateAt", st.now());
    }

    // ---- order helpers ------------------------------------------------------------------------

    /** An order row with Tools' price: max(0, (total - coupons * unit) * discount / 10), 2 decimals. */
    private static JsonObject priced(State st, JsonObject me, int type, double unit, double total,
                                     List<JsonObject> coupons, int discount) {
        double real = Math.max(0, round2((total - round2(unit * coupons.size())) * discount / 10.0));
        JsonObject o = new JsonObject();
        o.addProperty("userId", id(me));
        o.addProperty("type", type);
        o.addProperty("price", unit);
        o.addProperty("totalPrice", total);
        o.addProperty("discount", discount);
        o.addProperty("benefit", round2(total - real));
        o.addProperty("realPrice", real);
        JsonArray ids = new JsonArray();
        for (JsonObject c : coupons) ids.add(id(c));
        o.add("couponIds", ids);
        o.add("payAt", JsonNull.INSTANCE);
        o.add("payType", JsonNull.INSTANCE);
        o.addProperty("createAt", st.now());
        o.addProperty("updateAt", st.now());
        return o;
    }

    /** Stores a new order and, when it is free, pays it, using up its coupons. */
    private static JsonObject keep(State st, JsonObject o, List<JsonObject> coupons) {
        st.insert("orders", o);
        if (State.num(o, "status") == 2 && dbl(o, "realPrice") == 0) {
            for (JsonObject c : coupons) c.addProperty("used", true);
            o.addProperty("payAt", st.now());
            if (State.num(o, "type") == 9) extendMembership(st, o);
        }
        return orderView(o);
    }

    /** A paid card: member for `period` more days (counted on from a running membership). */
    private static void extendMembership(State st, JsonObject o) {
        JsonObject u = st.find("users", State.str(o, "userId"));
        JsonObject card = st.find("cards", State.str(o, "cardId"));
        String field = State.str(u, "teamId") != null ? "cardUntil" : "memberUntil";
        String until = State.str(u, field);
        LocalDateTime from = until != null && until.compareTo(st.now()) > 0
                ? LocalDateTime.parse(until, State.TIME) : LocalDateTime.now();
        u.addProperty(field, from.plusDays(State.num(card, "period")).format(State.TIME));
        u.addProperty("isMember", true);
        if (State.num(u, "role") == 1) u.addProperty("role", 2);
        u.addProperty("updateAt", st.now());
    }

    /** The coupon ids sent as `coupons`: each the caller's, of that type, unused, valid on day; at most max. */
    private static List<JsonObject> coupons(Req req, JsonObject me, int type, String day, int max) {
        List<JsonObject> out = new ArrayList<>();
        for (String cid : req.list("coupons")) {
            JsonObject c = req.state.find("coupons", cid);
            String endAt = c == null ? null : State.str(c, "endAt");
            if (c == null || !id(me).equals(State.str(c, "userId")) || State.num(c, "type") != type
                    || State.bool(c, "used") || (endAt != null && day.compareTo(endAt) > 0) || out.contains(c)) {
                throw ApiError.badRequest("优惠券不可用");
            }
            out.add(c);
        }
        if (out.size() > max) throw ApiError.badRequest("优惠券数量不能超过" + max + "张");
        return out;
    }

    /** Unpaid or paid station and place orders can be cancelled until they start. */
    private static boolean canCancel(State st, JsonObject o) {
        int type = State.num(o, "type");
        int status = State.num(o, "status");
        String start = State.str(o, "startTime");
        return (type == 1 || type == 2 || type == 3) && (status == 1 || status == 2)
                && start != null && start.compareTo(st.now()) > 0;
    }

    private static JsonObject myOrder(Req req, String orderId) {
        JsonObject me = req.requireUser();
        JsonObject o = req.state.find("orders", orderId);
        if (o == null || !id(me).equals(State.str(o, "userId"))) throw ApiError.notFound("订单不存在");
        return o;
    }

    /** Active bookings (status 1/2) of a place on a day. */
    private static List<JsonObject> bookings(State st, String placeId, String day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : st.where("orders", "placeId", placeId)) {
            int status = State.num(o, "status");
            if ((status == 1 || status == 2) && day.equals(State.str(o, "startDay"))) out.add(o);
        }
        out.sort(Comparator.comparing(o -> State.str(o, "startTime")));
        return out;
    }

    private static String subject(int type) {
        switch (type) {
            case 1: return "工位预订";
            case 2: return "会议室预订";
            case 3: return "路演厅预订";
            case 9: return "会员卡";
            case 10: return "活动报名";
            default: return "订单";
        }
    }

    // ---- views --------------------------------------------------------------------------------

    /** StationOrderModel. */
    static JsonObject orderView(JsonObject o) {
        JsonObject v = new JsonObject();
        State.copy(o, v, "id", "spaceId", "placeId");
        v.addProperty("type", State.num(o, "type"));
        v.addProperty("cardType", State.num(o, "cardType"));
        State.copy(o, v, "startDay", "startTime", "endTime");
        v.addProperty("totalPrice", dbl(o, "totalPrice"));
        State.copy(o, v, "activityId");
        v.addProperty("price", dbl(o, "price"));
        v.addProperty("discount", State.num(o, "discount"));
        v.addProperty("benefit", dbl(o, "benefit"));
        v.addProperty("realPrice", dbl(o, "realPrice"));
        v.addProperty("num", State.num(o, "num"));
        v.addProperty("status", State.num(o, "status"));
        State.copy(o, v, "createAt", "payAt", "updateAt", "userId");
        return v;
    }

    /** SpaceDetailModel without teams and operators. */
    private static JsonObject spaceView(State st, JsonObject s) {
        JsonObject o = st.spaceInfo(s).getAsJsonObject();
        State.copy(s, o, "title", "title1", "title2", "stationDesc", "stationDesc1", "stationDesc2", "tag",
                "content", "createAt", "stationMonthPrice1", "stationMonthPrice2");
        o.addProperty("stationMonthPrice", dbl(s, "stationMonthPrice"));
        State.copy(s, o, "address", "updateAt");
        return o;
    }

    /** TeamModel. */
    private static JsonObject teamView(State st, JsonObject t) {
        JsonObject o = new JsonObject();
        State.copy(t, o, "id", "name");
        o.addProperty("logo", st.url(State.str(t, "logo")));
        State.copy(t, o, "spaceId", "tel");
        o.addProperty("isMore", false);
        return o;
    }

    /** PlaceModel; orderDatas = the bookings of date (left out when date is null). */
    private static JsonObject placeView(State st, JsonObject p, String date) {
        JsonObject o = new JsonObject();
        State.copy(p, o, "id", "spaceId");
        o.addProperty("type", State.num(p, "type"));
        State.copy(p, o, "tag");
        o.addProperty("seatNum", State.num(p, "seatNum"));
        o.addProperty("price", dbl(p, "price"));
        o.addProperty("maxHour", State.num(p, "maxHour"));
        o.add("photos", st.urls(p.get("photos")));
        State.copy(p, o, "startAt", "endAt", "createAt", "updateAt", "name");
        if (date == null) {
            o.add("orderDatas", JsonNull.INSTANCE);
            return o;
        }
        JsonArray data = new JsonArray();
        for (JsonObject b : bookings(st, id(p), date)) {
            JsonObject d = new JsonObject();
            State.copy(b, d, "userId", "startTime", "endTime");
            JsonObject u = st.find("users", State.str(b, "userId"));
            d.add("user", u == null ? JsonNull.INSTANCE : st.userInfo(u));
            data.add(d);
        }
        o.add("orderDatas", data);
        return o;
    }

    /** List<OperationModel>: {spaceId, user, job, createAt, userId}. */
    private static JsonArray operators(State st, String spaceId) {
        JsonArray out = new JsonArray();
        for (JsonObject op : st.where("operators", "spaceId", spaceId)) {
            JsonObject o = new JsonObject();
            State.copy(op, o, "spaceId");
            JsonObject u = st.find("users", State.str(op, "userId"));
            o.add("user", u == null ? JsonNull.INSTANCE : st.userInfo(u));
            State.copy(op, o, "job", "createAt", "userId");
            out.add(o);
        }
        return out;
    }

    /** The team's users, leader first. */
    private static List<JsonObject> members(State st, JsonObject t) {
        List<JsonObject> out = st.where("users", "teamId", id(t));
        out.sort(Comparator.comparing(u -> !id(u).equals(State.str(t, "leaderId"))));
        return out;
    }

    private static String joinedAt(JsonObject u) {
        String at = State.str(u, "teamJoinAt");
        return at != null ? at : State.str(u, "createAt");
    }

    // ---- small helpers ------------------------------------------------------------------------

    /** A new row for a write-only log: the caller (if any), one required text field and the time. */
    private static JsonObject entry(Req req, String field, String missing) {
        String value = req.str(field);
        if (value == null) throw ApiError.badRequest(missing);
        JsonObject row = new JsonObject();
        JsonObject user = req.user();
        row.addProperty("userId", user == null ? null : id(user));
        row.addProperty(field, value);
        row.addProperty("createAt", req.state.now());
        return row;
    }

    private static String optionalSpace(Req req) {
        String spaceId = req.str("spaceId");
        if (spaceId != null) req.state.get("spaces", spaceId, "空间不存在");
        return spaceId;
    }

    private static int confInt(State st, String key) {
        JsonObject row = st.findBy("conf", "key", key);
        try {
            return row == null ? 10 : Integer.parseInt(State.str(row, "value").trim());
        } catch (RuntimeException e) {
            return 10;
        }
    }

    /** A date "yyyy-MM-dd" (time part ignored); fallback when absent; an error answer when malformed. */
    private static LocalDate day(String v, LocalDate fallback) {
        if (v == null) return fallback;
        try {
            return LocalDate.parse(v.trim().split(" ")[0], DAY);
        } catch (DateTimeParseException e) {
            throw ApiError.badRequest("日期格式不正确: " + v);
        }
    }

    /** Minutes of the day from "H:m", or from a bare number (minutes, or hours when bareIsHour); -1 when absent. */
    private static int minutes(String v, boolean bareIsHour) {
        if (v == null) return -1;
        try {
            String[] p = v.trim().split(":");
            if (p.length == 1) return (int) Double.parseDouble(p[0]) * (bareIsHour ? 60 : 1);
            return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
        } catch (NumberFormatException e) {
            throw ApiError.badRequest("时间格式不正确: " + v);
        }
    }

    /** Minutes of the day of a "yyyy-MM-dd HH:mm:ss" stamp. */
    private static int minuteOf(String stamp) {
        return minutes(stamp.split(" ")[1].substring(0, 5), false);
    }

    private static String clock(int minutes) {
        return String.format("%02d:%02d:00", minutes / 60, minutes % 60);
    }

    /** Tools.getTwoDecimal: half-up on the double's exact value. */
    static double round2(double d) {
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static double dbl(JsonObject o, String field) {
        String v = State.str(o, field);
        try {
            return v == null ? 0 : Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String id(JsonObject o) {
        return State.str(o, "id");
    }
}
