package com.w.akvalley.model;

import java.io.Serializable;

/**
 * user用户信息
 */
public class UserInfoModel implements Serializable {

    /**
     * 用户id
     */
    public String id;

    /**
     * token
     */
    public String token;

    /**
     * 平台ID
     */
    public String platformId;
    /**
     * 昵称
     */
    public String nickname;

    /**
     * 手机号
     */
    public String tel;

    /**
     * 职业
     */
    public String job;

    /**
     * 行业
     */
    public String identity;

    /**
     * 个人介绍
     */
    public String intro;

    /**
     * 兴趣
     */
    public String interest;
    /**
     * 性别
     */
    public int sex;

    /**
     * 头像
     */
    public String avatar;
    /**
     * 所属平台
     */
    public int platform;

    /**
     * 空间
     */
    public SpaceModel space;

    /**
     * 团队
     */
    public TeamDetailModel team;

    /**
     * 出生年月
     */
    public String birthday;

    /**
     * 用户权限
     */
    public int role;

    /**
     * 更新时间
     */
    public String updateAt;

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 是否会员
     */
    public boolean isMember;

}
