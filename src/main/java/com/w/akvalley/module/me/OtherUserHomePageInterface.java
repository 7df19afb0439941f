/*
 * Presenter-to-page callbacks: a success and a failure method for each of the profile load, follow
 * and unfollow requests, with failures carrying the error code and message.
 */
package com.w.akvalley.module.me;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.UserDetailModel;

public interface OtherUserHomePageInterface extends BaseViewInterface {

    void getUserDetailSuccess(UserDetailModel userDetailModel);

    void getUserDetailFailed(int code, String msg);

    void followSuccess();

    void followFailed(int code, String msg);

    void cancelFollowSuccess();

    void cancelFollowFailed(int code, String msg);
}
