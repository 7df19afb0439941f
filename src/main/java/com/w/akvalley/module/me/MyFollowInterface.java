/*
 * Callbacks that MyFollowPresenter uses to deliver the fetched user list or a failure status and
 * message.
 */
package com.w.akvalley.module.me;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.FollowerUserModel;

import java.util.List;

public interface MyFollowInterface extends BaseViewInterface {
    void getUserListSuccess(List<FollowerUserModel> list);
    void getUserListFailed(int status, String errMessage);
}
