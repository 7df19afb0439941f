/*
 * View callbacks through which UserDetailPresenter reports either the user-detail model or a
 * failure status and message.
 */
package com.w.akvalley.module.me;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.UserDetailModel;

public interface UserDetailInterface extends BaseViewInterface {
    void getUserDetailSuccess(UserDetailModel userDetailModel);
    void getUserDetailFailed(int status, String msg);
}
