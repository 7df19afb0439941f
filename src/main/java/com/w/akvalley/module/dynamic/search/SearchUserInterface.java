/*
 * Callbacks through which the user search presenter returns one page of users and the requested
 * page, or an error.
 */
package com.w.akvalley.module.dynamic.search;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.UserInfoModel;

import java.util.List;

/**
 * 搜索功能
 */
public interface SearchUserInterface extends BaseViewInterface{
    //搜索用户回调
    void searchUserSuccess(List<UserInfoModel> userInfoModels, int page);
    void searchUserFailed(int errorCode, String msg);
}
