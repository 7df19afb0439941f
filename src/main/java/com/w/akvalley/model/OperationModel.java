package com.w.akvalley.model;

import java.io.Serializable;

/**
 *  运营者
 */
public class OperationModel implements Serializable {

    /**
     * 空间ID
     */
    public String spaceId;

    /**
     * 用户信息
     */
    public UserInfoModel user;

    /**
     * 岗位
     */
    public String job;

    /**
     * 创建时间
     */
    public String createAt;

    /**
     * 用户id
     */
    public String userId;
}
