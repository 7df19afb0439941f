/*
 * One follow link from userId to followUserId, with creation time and the linked user's info.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class FollowerUserModel implements Serializable {

    /**
     * 用户id
     */
    public String userId;

    /**
     *  对方id
     */
    public String followUserId;

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 关注用户信息
     */
    public UserInfoModel user;

}
