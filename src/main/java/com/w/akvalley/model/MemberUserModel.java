/*
 * One team member: user id, join time and that user's info.
 */
package com.w.akvalley.model;

import java.io.Serializable;

public class MemberUserModel implements Serializable {

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 加入时间
     */
    public String createAt;

    /**
     * 用户信息
     */
    public UserInfoModel user;

}
