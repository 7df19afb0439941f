/*
 * Declares string keys, each equal to its own field name. As interface fields they are implicitly
 * public static final, so any class can use them by name without an instance.
 */
package com.w.akvalley.constants;

public interface Params {
    String url                      = "url";
    String cardModels               = "cardModels";
    String cardModel                = "cardModel";
    String stationPrice             = "stationPrice";
    String name                     = "name";
    String topic                    = "topic";
    String topicId                  = "topicId";
    String isRequestedCoupons       = "isRequestedCoupons";
    String isShowBottomBtn          = "isShowBottomBtn";
    String isSelectSpace            = "isSelectSpace";
    String userInfoModels           = "userInfoModels";
    String date                     = "date";
    String coupons                  = "coupons";
    String coupon_type              = "coupon_type";
    String placeId                  = "placeId";
    /**
     * type and type_space are separate keys, so a value stored under one is not found under the
     * other.
     */
    String type                     = "type";
    String type_space               = "type_space";
    String userDetail               = "userDetail";
    String city                     = "city";
    String spaceId                  = "spaceId";
    String isHideSendMsg            = "isHideSendMsg";
    String companyId                = "companyId";
    String userName                 = "userName";
    String userId                   = "userId";
    /**
     * Plural keys such as coupon_ids, coupons and cardModels sit beside singular ones such as
     * cardModel; they are distinct strings and must not be swapped.
     */
    String coupon_ids               = "coupon_ids";
    String teamId                   = "teamId";
    String aid                      = "aid";
    String from_exit                = "from_exit";
    String available_coupon         = "available_coupon";
    String unavailable_coupon       = "unavailable_coupon";
    String notifyModels             = "notifyModels";
    /**
     * These four html_content keys line up with the id, title and content fields of
     * HtmlContentModel, plus a type key.
     */
    String html_content             = "html_content";
    String html_content_title       = "html_content_title";
    String html_content_id          = "html_content_id";
    String html_content_type        = "html_content_type";
    String keyword                  = "keyword";
    String lat                      = "lat";
    String lng                      = "lng";
}
