/*
 * User info plus fan, post and follow counts and an isFollowed flag.
 */
package com.w.akvalley.model;

public class UserDetailModel extends UserInfoModel {

    /**
     * 粉丝数量
     */
    public int fansCnt;

    /**
     *动态数量
     */
    public int dynamicsCnt;

    /**
     * 关注数量
     */
    public int followsCnt;

    /**
     * 是否关注
     */
    public boolean isFollowed;
}
