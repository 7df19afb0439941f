/*
 * Callbacks the loading presenter uses to report the result of the user detail request back to its
 * screen.
 */
package com.w.akvalley.module.load;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.UserDetailModel;

public interface LoadingInterface extends BaseViewInterface{
    void getUserDetailSuccess(UserDetailModel model);
    void getUserDetailFailed(int code, String message);
}
