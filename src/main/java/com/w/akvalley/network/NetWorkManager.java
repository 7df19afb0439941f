/*
 * Wraps each backend endpoint the app calls in a static method. Each method builds a path and,
 * where needed, a parameter map, then hands both with the caller's callback to NetRequest.get or
 * NetRequest.post. No state is kept between calls, and results reach the caller only through the
 * RequestHttpCallback, typed to the model that endpoint returns. In many methods optional inputs
 * are left out of the map rather than sent: empty strings, zero ints, and null or empty arrays all
 * mean the key is absent. A few methods delegate to others, and two return a URL string from
 * NetRequest.getUrl instead of taking a callback.
 */
package com.w.akvalley.network;

import android.text.TextUtils;
import android.util.Log;

import com.letv.net.RequestHttpCallback;
import com.w.akvalley.model.AssignedTeamDetail;
import com.w.akvalley.model.BrannerInfoModel;
import com.w.akvalley.model.CampaignDetailModel;
import com.w.akvalley.model.CampaignModel;
import com.w.akvalley.model.CardModel;
import com.w.akvalley.model.CityModel;
import com.w.akvalley.model.CompanyCategoryModel;
import com.w.akvalley.model.ConfigurationModel;
import com.w.akvalley.model.CouponModel;
import com.w.akvalley.model.DynamicModel;
import com.w.akvalley.model.DynamicNotifyModel;
import com.w.akvalley.model.FollowerUserModel;
import com.w.akvalley.model.HobbyModel;
import com.w.akvalley.model.HtmlContentModel;
import com.w.akvalley.model.MyOrder;
import com.w.akvalley.model.MyTeamModel;
import com.w.akvalley.model.OperationModel;
import com.w.akvalley.model.OrderCountModel;
import com.w.akvalley.model.PlaceModel;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.QuestionModel;
import com.w.akvalley.model.RuleModel;
import com.w.akvalley.model.SpaceDetailModel;
import com.w.akvalley.model.SpaceModel;
import com.w.akvalley.model.StationOrderModel;
import com.w.akvalley.model.TeamModel;
import com.w.akvalley.model.TopicModel;
import com.w.akvalley.model.UserDetailModel;
import com.w.akvalley.model.UserInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NetWorkManager {
    private static final String TAG = "NetWorkManager";

    /**
     * The phone number is appended to the path, so it travels in the URL, and no parameter map is
     * sent.
     */
    public static void getAuthCode(String tel, RequestHttpCallback<Object> callback) {
        NetRequest.get("/user/getAuthCode/" + tel, null, callback);
    }

    /**
     * Sends the three values as a POST map, and the callback receives the new account as a
     * UserInfoModel.
     */
    public static void register(String tel, String code, String pwd, RequestHttpCallback<UserInfoModel> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tel", tel);
        map.put("code", code);
        map.put("pwd", pwd);
        NetRequest.post("/user/regist", map, callback);
    }

    /**
     * Posts to the same endpoint as register. The extra platform fields are always put, even when
     * null.
     */
    public static void thirdRegister(String tel, String code, String pwd, String platform, String platformId,
                                     String avatar, String nickname, RequestHttpCallback<UserInfoModel> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tel", tel);
        map.put("code", code);
        map.put("pwd", pwd);
        map.put("platform", platform);
        map.put("platformId", platformId);
        map.put("avatar", avatar);
        map.put("nickname", nickname);
        NetRequest.post("/user/regist", map, callback);
    }

    /**
     * Uses the same tel and pwd keys as register, without the code.
     */
    public static void login(String tel, String pwd, RequestHttpCallback<UserInfoModel> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tel", tel);
        map.put("pwd", pwd);
        NetRequest.post("/user/login", map, callback);
    }

    public static void getQiNiuToken(RequestHttpCallback<QiNiuTokenModel> callback) {
        NetRequest.get("/file/publictoken", null, callback);
    }

    /**
     * Fills only the first three profile fields. The other five are passed as null, so
     * completeUserInfo leaves them out of the request entirely.
     */
    public static void completeBasicUserInfo(String avatar, String nickname, String identity, RequestHttpCallback<UserInfoModel> callback) {
        completeUserInfo(avatar, nickname, identity, null, null, null, null, null, callback);
    }

    public static void getHobbyList(RequestHttpCallback<List<HobbyModel>> callback) {
        NetRequest.get("/interest_tag", null, callback);
    }

    /**
     * Counterpart of completeBasicUserInfo. Here the first three fields are null and so omitted,
     * letting this step send only its own five fields.
     */
    public static void completeMoreUserInfo(String intro, String birthday, String sex, String interest, String job,
                                            RequestHttpCallback<UserInfoModel> callback) {
        completeUserInfo(null, null, null, intro, birthday, sex, interest, job, callback);
    }

    /**
     * Shared by both profile helpers. It adds a key only when its value is non-empty, so a call
     * with every field null posts an empty map to /user/edit/info.
     */
    public static void completeUserInfo(String avatar, String nickname, String identity, String intro, String birthday, String sex, String interest, String job, RequestHttpCallback<UserInfoModel> callback) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(avatar)) {
            map.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(nickname)) {
            map.put("nickname", nickname);
        }
        if (!TextUtils.isEmpty(identity)) {
            map.put("identity", identity);
        }
        if (!TextUtils.isEmpty(intro)) {
            map.put("intro", intro);
        }
        if (!TextUtils.isEmpty(birthday)) {
            map.put("birthday", birthday);
        }
        // sex is the only field converted before sending: one fixed string becomes the int 1 and
        // the other becomes 2. Any other non-empty value adds no key, so sex is left out just as
        // if it were empty.
        if (!TextUtils.isEmpty(sex)) {
            if (sex.equals("男")) {
                map.put("sex", 1);
            } else if (sex.equals("女")) {
                map.put("sex", 2);
            }
        }
        if (!TextUtils.isEmpty(interest)) {
            map.put("interest", interest);
        }
        if (!TextUtils.isEmpty(job)) {
            map.put("job", job);
        }
        NetRequest.post("/user/edit/info", map, callback);
    }

    /**
     * The code goes together with the new pwd, and tel identifies the account, matching the keys
     * register uses.
     */
    public static void editPassword(String tel, String code, String pwd, RequestHttpCallback<Object> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("tel", tel);
        map.put("pwd", pwd);
        map.put("code", code);
        NetRequest.post("/user/edit/pwd", map, callback);
    }


    public static void getBrannerInfo(RequestHttpCallback<List<BrannerInfoModel>> callback) {
        NetRequest.get("/carousel", null, callback);
    }

    /**
     * When all is empty the map stays null, so the GET is made with no parameter map at all rather
     * than an empty one.
     */
    public static void getIndexTeamInfo(String all, RequestHttpCallback<List<TeamModel>> callback) {
        HashMap<String, String> map = null;
        if (!TextUtils.isEmpty(all)) {
            map = new HashMap<>();
            map.put("all", all);
        }
        NetRequest.get("/team", map, callback);
    }

    public static void getSpaceList(RequestHttpCallback<List<SpaceModel>> callback) {
        NetRequest.get("/space", null, callback);
    }

    public static void getSpaceDetail(String spaceId, RequestHttpCallback<SpaceDetailModel> callback) {
        NetRequest.get("/space/detail/" + spaceId, null, callback);
    }

    /**
     * stationType and stationNum go in as boxed Integers, while the id and contact details go as
     * strings.
     */
    public static void reserveSpace(String spaceId, String contact, String mobile, int stationType,
                                    int stationNum, RequestHttpCallback<Object> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("spaceId", spaceId);
        map.put("contact", contact);
        map.put("mobile", mobile);
        map.put("stationType", stationType);
        map.put("stationNum", stationNum);
        NetRequest.post("/visit/create", map, callback);
    }

    /**
     * Submits the seat order. reserveStationCheck takes identical arguments and builds the same
     * map but posts to /order/check/seat, so the two must change together when fields are added.
     */
    public static void reserveStation(String spaceId, int num, String startDate, String endDate,
                                      String[] coupons, RequestHttpCallback<StationOrderModel> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("spaceId", spaceId);
        map.put("num", num);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        // Coupons are put as the String array itself, and only when at least one is given. Null
        // and an empty array both mean no coupons key.
        if (coupons != null && coupons.length > 0) {
            map.put("coupons", coupons);
        }
        NetRequest.post("/order/submit/seat", map, callback);
    }

    public static void reserveStationCheck(String spaceId, int num, String startDate, String endDate,
                                      String[] coupons, RequestHttpCallback<StationOrderModel> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("spaceId", spaceId);
        map.put("num", num);
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        if (coupons != null && coupons.length > 0) {
            map.put("coupons", coupons);
        }
        NetRequest.post("/order/check/seat", map, callback);
    }

    /**
     * Zero for status or type means the filter is left out. Non-zero values are turned into
     * strings, so status 2 is sent as "2".
     */
    public static void getMyOrder(int status, int type, RequestHttpCallback<List<MyOrder>> callback) {
        HashMap map = new HashMap<>();
        if (status != 0) {
            map.put("status", status + "");
        }
        if (type != 0) {
            map.put("type", type + "");
        }
        NetRequest.get("/order", map, callback);
    }

    /**
     * Each filter is optional: an empty spaceId or date and a type of 0 are skipped. For example,
     * ("", null, 0) requests /place with an empty map.
     */
    public static void getPlaces(String spaceId, String date, int type, RequestHttpCallback<List<PlaceModel>> callback) {
        HashMap map = new HashMap();
        if (!TextUtils.isEmpty(spaceId)) {
            map.put("spaceId", spaceId);
        }
        if (!TextUtils.isEmpty(date)) {
            map.put("date", date);
        }
        if (type != 0) {
            map.put("type", type + "");
        }
        NetRequest.get("/place", map, callback);
    }

    /**
     * placeId goes into the path, and date is added as a parameter only when non-empty.
     */
    public static void getPlaceDetail(String placeId, String date, RequestHttpCallback<PlaceModel> callback) {
        HashMap map = new HashMap();
        if (!TextUtils.isEmpty(date)) {
            map.put("date", date);
        }
        NetRequest.get("/place/detail/" + placeId, map, callback);
    }

    /**
     * Posts the place order. Unlike reservePlaceCheck, the start and end minute counts are
     * reformatted as strings before sending.
     */
    public static void reservePlace(String spaceId, String placeId, String startDay, int startTime, int endTime,
                                    String[] coupons, RequestHttpCallback<StationOrderModel> callback) {
        HashMap map = new HashMap();
        map.put("spaceId", spaceId);
        map.put("placeId", placeId);
        map.put("startDay", startDay);

        // minutes of the day as "hours:minutes"
        String start = startTime / 60 + ":" + startTime % 60;
        map.put("startTime", start);

        // Integer division gives the hour and the remainder gives the minute, with no zero
        // padding. For example, 570 becomes "9:30" and 605 becomes "10:5".
        String end = endTime / 60 + ":" + endTime % 60;
        map.put("endTime", end);

        // Logs both formatted strings at error level under the tag "params" on every call.
        Log.e("params", "start-->" + start + "\nend-->" + end);
        if (coupons != null && coupons.length > 0) {
            map.put("coupons", coupons);
        }
        NetRequest.post("/order/submit/place", map, callback);
    }

    /**
     * Builds the same map as reservePlace, except that startTime and endTime go as the raw ints,
     * e.g. 570 rather than "9:30". It posts to /order/check/place.
     */
    public static void reservePlaceCheck(String spaceId, String placeId, String startDay, int startTime, int endTime,
                                    String[] coupons, RequestHttpCallback<StationOrderModel> callback) {
        HashMap map = new HashMap();
        map.put("spaceId", spaceId);
        map.put("placeId", placeId);
        map.put("startDay", startDay);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        if (coupons != null && coupons.length > 0) {
            map.put("coupons", coupons);
        }
        NetRequest.post("/order/check/place", map, callback);
    }

    /**
     * All four filters are optional: page and myfollow are skipped at 0, and spaceId and topicId
     * are skipped when empty. Non-zero ints are sent as strings.
     */
    public static void getDynamicList(int page, String spaceId, String topicId, int myfollow,
                                      RequestHttpCallback<List<DynamicModel>> callback) {
        HashMap map = new HashMap();
        if (page != 0) {
            map.put("page", page + "");
        }
        if (!TextUtils.isEmpty(spaceId)) {
            map.put("spaceId", spaceId);
        }
        if (!TextUtils.isEmpty(topicId)) {
            map.put("topicId", topicId);
        }
        if (myfollow != 0) {
            map.put("myfollow", myfollow + "");
        }
        NetRequest.get("/dynamic", map, callback);
    }

    /**
     * Uses the same /dynamic endpoint as getDynamicList but filters by userId instead. A page of 0
     * and an empty userId are left out.
     */
    public static void getUserDynamicList(int page, String userId, RequestHttpCallback<List<DynamicModel>> callback) {
        HashMap map = new HashMap();
        if (page != 0) {
            map.put("page", page + "");
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        NetRequest.get("/dynamic", map, callback);
    }

    /**
     * The only parameter is page, and it is skipped at 0.
     */
    public static void getMyDynamicList(int page, RequestHttpCallback<List<DynamicModel>> callback) {
        HashMap map = new HashMap();
        if (page != 0) {
            map.put("page", page + "");
        }
        NetRequest.get("/dynamic/my", map, callback);
    }

    /**
     * Every input is optional. The paths array is sent under the key "photos", and a call with
     * nothing set posts an empty map.
     */
    public static void publishDynamic(String content, String topicId, String[] paths,
                                      RequestHttpCallback<Object> callback) {
        HashMap<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            map.put("content", content);
        }
        if (!TextUtils.isEmpty(topicId)) {
            map.put("topicId", topicId);
        }
        if (paths != null && paths.length > 0) {
            map.put("photos", paths);
        }
        NetRequest.post("/dynamic/create", map, callback);
    }

    public static void getTopicList(RequestHttpCallback<List<TopicModel>> callback) {
        NetRequest.get("/topic", null, callback);
    }

    /**
     * Unlike the other paged lists, page is always sent, so page 0 goes out as "0". city is added
     * only when non-empty.
     */
    public static void getCampaignList(int page, String city, RequestHttpCallback<List<CampaignModel>> callback) {
        HashMap hashMap = new HashMap();
        if (!TextUtils.isEmpty(city)) {
            hashMap.put("city", city);
        }
        hashMap.put("page", page + "");
        NetRequest.get("/activity", hashMap, callback);
    }

    public static void getCampaignDetail(String activityId, RequestHttpCallback<CampaignDetailModel> callback) {
        NetRequest.get("/activity/detail/" + activityId, null, callback);
    }

    /**
     * Signing up produces an order, so the callback receives a StationOrderModel, like the seat
     * and place submissions.
     */
    public static void signUpCampaign(String activityId, RequestHttpCallback<StationOrderModel> callback) {
        HashMap map = new HashMap<>();
        map.put("activityId", activityId);
        NetRequest.post("/order/submit/activity", map, callback);
    }

    /**
     * All six text fields are put even when null or empty; only photos is conditional.
     */
    public static void publishCampaign(String city, String name, String content, String startAt, String endAt, String address, String[] photos, RequestHttpCallback<Object> callback) {
        HashMap map = new HashMap<>();
        map.put("city", city);
        map.put("name", name);
        map.put("content", content);
        map.put("startAt", startAt);
        map.put("endAt", endAt);
        map.put("address", address);
        if (photos != null && photos.length > 0) {
            map.put("photos", photos);
        }
        NetRequest.post("/activity/create", map, callback);
    }

    /**
     * type picks the list: 0 for follows and 1 for fans. Any other value sends no request, so the
     * callback is never called.
     */
    public static void getUserList(RequestHttpCallback<List<FollowerUserModel>> callback, int type) {
        if (type == 0) {
            getFollowList(callback);
        } else if (type == 1) {
            getFansList(callback);
        }
    }

    public static void getFollowList(RequestHttpCallback<List<FollowerUserModel>> callback) {
        NetRequest.get("/follow/my", null, callback);
    }

    public static void getFansList(RequestHttpCallback<List<FollowerUserModel>> callback) {
        NetRequest.get("/follow/my/fans", null, callback);
    }

    public static void getCompanyList(RequestHttpCallback<List<CompanyCategoryModel>> callback) {
        NetRequest.get("/company", null, callback);
    }

    /**
     * cid, content and type are always put, with type going as a boxed int.
     */
    public static void publishComment(String cid, int type, String content, RequestHttpCallback<Object> callback) {
        HashMap map = new HashMap<>();
        map.put("cid", cid);
        map.put("content", content);
        map.put("type", type);
        NetRequest.post("/comment/create", map, callback);
    }

    /**
     * Posts only the dynamic's id to /dynamic_action/create.
     */
    public static void dynamicAction(String dynamicId, RequestHttpCallback<Object> callback) {
        HashMap map = new HashMap<>();
        map.put("dynamicId", dynamicId);
        NetRequest.post("/dynamic_action/create", map, callback);
    }

    public static void getUserDetail(RequestHttpCallback<UserDetailModel> callback) {
        NetRequest.get("/user/detail", null, callback);
    }

    /**
     * Takes no callback. It returns the string NetRequest.getUrl builds from the view path and
     * NetRequest.getCommonParamsMap(), for the caller to use directly.
     */
    public static String getCompanyDetail(String companyId) {
        return NetRequest.getUrl("/company/detail/" + companyId + "/view", NetRequest.getCommonParamsMap());
    }

    /**
     * Another user is fetched by the id in the path, whereas getUserDetail carries no id.
     */
    public static void getOtherUserDetail(String userId, RequestHttpCallback<UserDetailModel> callback) {
        NetRequest.get("/user/view/" + userId, null, callback);
    }

    /**
     * Following posts the id in a map, while cancelFollow sends it in a GET path.
     */
    public static void follow(String userId, RequestHttpCallback<Object> callback) {
        HashMap map = new HashMap<>();
        map.put("userId", userId);
        NetRequest.post("/follow/create", map, callback);
    }

    public static void getCoupons(RequestHttpCallback<List<CouponModel>> callback) {
        NetRequest.get("/user/coupon", null, callback);
    }

    /**
     * status is always sent, so 0 goes out as "0". Compare getMyOrder, which drops a status of 0.
     */
    public static void getMyCampaign(int status, RequestHttpCallback<List<CampaignModel>> callback) {
        HashMap map = new HashMap();
        map.put("status", status + "");
        NetRequest.get("/activity/my", map, callback);
    }

    /**
     * The three search methods share /search and differ only in the type value and the callback's
     * model: "2" here, "1" for campaigns and "3" for users. A page of 0 is left out.
     */
    public static void searchDynamic(String keyword, int page, RequestHttpCallback<List<DynamicModel>> callback) {
        HashMap map = new HashMap();
        map.put("keyword", keyword);
        map.put("type", "2");
        if (page != 0) {
            map.put("page", page + "");
        }
        NetRequest.get("/search", map, callback);
    }

    public static void searchCampaign(String keyword, int page, RequestHttpCallback<List<CampaignModel>> callback) {
        HashMap map = new HashMap();
        map.put("keyword", keyword);
        map.put("type", "1");
        if (page != 0) {
            map.put("page", page + "");
        }
        NetRequest.get("/search", map, callback);
    }

    public static void searchUser(String keyword, int page, RequestHttpCallback<List<UserInfoModel>> callback) {
        HashMap map = new HashMap();
        map.put("keyword", keyword);
        map.put("type", "3");
        if (page != 0) {
            map.put("page", page + "");
        }
        NetRequest.get("/search", map, callback);
    }

    public static void getCityList(RequestHttpCallback<ArrayList<CityModel>> callback) {
        NetRequest.get("/city", null, callback);
    }

    public static void getAssignedTeamDetail(String teamId, RequestHttpCallback<AssignedTeamDetail> callback) {
        NetRequest.get("/team/detail/" + teamId, null, callback);
    }

    /**
     * Deletion is a GET with the id in the path and no parameters.
     */
    public static void delTeamMember(String id, RequestHttpCallback<Object> callback) {
        NetRequest.get("/team/member/" + id + "/del", null, callback);
    }

    /**
     * The path puts teamId before userId, the reverse of the argument order.
     */
    public static void exitTeam(String userId, String teamId, RequestHttpCallback<Object> callback) {
        NetRequest.get("/team/exitTeam/" + teamId + "/" + userId, null, callback);
    }

    public static void getMyTeam(RequestHttpCallback<MyTeamModel> callback) {
        NetRequest.get("/team/myteam", null, callback);
    }

    /**
     * Cancelling is a GET with the order id in the path.
     */
    public static void cancelOrder(String orderId, RequestHttpCallback<Object> callback) {
        NetRequest.get("/order/cancel/" + orderId, null, callback);
    }

    public static void getConfigurationList(RequestHttpCallback<List<ConfigurationModel>> callback) {
        NetRequest.get("/conf", null, callback);
    }

    /**
     * The phone argument is sent under the key "mobile"; the other three keep their names.
     */
    public static void contactCompany(String companyId, String contact, String project, String phone,
                                      RequestHttpCallback<Object> callback) {
        HashMap map = new HashMap();
        map.put("companyId", companyId);
        map.put("contact", contact);
        map.put("project", project);
        map.put("mobile", phone);
        NetRequest.post("/company/contactus/create", map, callback);
    }

    /**
     * The order id goes into the path, and type is sent under the key "payType".
     */
    public static void payOrder(String oid, String type, RequestHttpCallback<Object> callback) {
        HashMap map = new HashMap();
        map.put("payType", type);
        NetRequest.post("/order/pay/" + oid, map, callback);
    }

    /**
     * repairContent is sent under the key "content", while question and seatNo keep their names.
     */
    public static void repair(String question, String seatNo, String repairContent, RequestHttpCallback<Object> callback) {
        HashMap map = new HashMap();
        map.put("question", question);
        map.put("seatNo", seatNo);
        map.put("content", repairContent);
        NetRequest.post("/feedback/create", map, callback);
    }

    public static void getRuleList(RequestHttpCallback<List<RuleModel>> callback) {
        NetRequest.get("/rule", null, callback);
    }

    public static void getQuestions(RequestHttpCallback<List<QuestionModel>> callback) {
        NetRequest.get("/question", null, callback);
    }

    /**
     * type selects the path prefix for either question or rule details. An unmatched or null type
     * leaves url as "", so the request path is just the id.
     */
    public static void getHtmlContentDetail(String type, String id, RequestHttpCallback<HtmlContentModel> callback) {
        String url = "";
        if ("html_content_type_question".equals(type)) {
            url = "/question/detail/";
        } else if ("html_content_type_rule".equals(type)) {
            url = "/rule/detail/";
        }
        NetRequest.get(url + id, null, callback);
    }

    /**
     * spaceId is optional and left out when empty, while content is always put.
     */
    public static void contactSpace(String id, String content, RequestHttpCallback<Object> callback) {
        HashMap map = new HashMap<>();
        if (!TextUtils.isEmpty(id)) {
            map.put("spaceId", id);
        }
        map.put("content", content);
        NetRequest.post("/space/contactus/create", map, callback);
    }

    public static void getMyApplyCampaign(RequestHttpCallback<List<CampaignModel>> callback) {
        NetRequest.get("/activity/my/apply", null, callback);
    }

    /**
     * Works like getMyCampaign but for another user: userId goes in the path, and status is always
     * sent as a string.
     */
    public static void getUserCampaign(String userId, int status, RequestHttpCallback<List<CampaignModel>> callback) {
        HashMap map = new HashMap();
        map.put("status", status + "");
        NetRequest.get("/activity/user/" + userId, map, callback);
    }

    public static void getUserApplyCampaign(String userId, RequestHttpCallback<List<CampaignModel>> callback) {
        NetRequest.get("/activity/user/" + userId + "/apply", null, callback);
    }

    /**
     * Buying a membership creates an order, so the callback receives a StationOrderModel, as with
     * the other submit endpoints.
     */
    public static void buyMember(String cardId, String spaceId, RequestHttpCallback<StationOrderModel> callback) {
        HashMap map = new HashMap();
        map.put("cardId", cardId);
        map.put("spaceId", spaceId);
        NetRequest.post("/order/submit/member", map, callback);
    }

    public static void getCardList(RequestHttpCallback<ArrayList<CardModel>> callback) {
        NetRequest.get("/card", null, callback);
    }

    public static void cancelFollow(String userId, RequestHttpCallback<Object> callback) {
        NetRequest.get("/follow/cancel/user/" + userId, null, callback);
    }

    /**
     * An all value of 0 and an empty date are both left out, so (0, null) requests /dynamic_notify
     * with an empty map.
     */
    public static void dynamicNotify(int all, String date, RequestHttpCallback<ArrayList<DynamicNotifyModel>> callback) {
        HashMap hashMap = new HashMap();
        if (all != 0) {
            hashMap.put("all", all + "");
        }
        if (!TextUtils.isEmpty(date)) {
            hashMap.put("date", date);
        }
        NetRequest.get("/dynamic_notify", hashMap, callback);
    }

    /**
     * Platform is an int here, while thirdRegister takes it as a String. Avatar and nickname are
     * sent only when non-empty.
     */
    public static void thirdLogin(int platform, String platformId, String avatar, String nickname, RequestHttpCallback<UserInfoModel> callback) {
        HashMap hashMap = new HashMap();
        hashMap.put("platform", platform);
        hashMap.put("platformId", platformId);
        if (!TextUtils.isEmpty(avatar)) {
            hashMap.put("avatar", avatar);
        }
        if (!TextUtils.isEmpty(nickname)) {
            hashMap.put("nickname", nickname);
        }
        NetRequest.post("/user/thirdLogin", hashMap, callback);
    }

    public static void getSpaceOperator(String spaceId, RequestHttpCallback<List<OperationModel>> callback) {
        NetRequest.get("/space_operator/space/" + spaceId, null, callback);
    }

    /**
     * Works like getCompanyDetail but for a case page: it returns a URL string built with the
     * common parameters instead of taking a callback.
     */
    public static String getCompanyCaseDetail(String caseId) {
        return NetRequest.getUrl("/company/case/detail/" + caseId + "/view", NetRequest.getCommonParamsMap());
    }

    public static void getOrderCount(RequestHttpCallback<OrderCountModel> callback) {
        NetRequest.get("/order/count", null, callback);
    }

    /**
     * orderId is sent as a parameter rather than in the path, so the path itself ends with a
     * slash.
     */
    public static void getOrderDetail(String orderId, RequestHttpCallback<StationOrderModel> callback) {
        HashMap map = new HashMap<String, String>();
        map.put("orderId", orderId);
        NetRequest.get("/order/detail/", map, callback);
    }
}
