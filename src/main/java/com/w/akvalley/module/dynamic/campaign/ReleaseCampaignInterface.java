/*
 * Callbacks through which ReleaseCampaignPresenter reports its token request and its publish
 * request back to the page, each as a success or a failure with a code and message.
 */
package com.w.akvalley.module.dynamic.campaign;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.QiNiuTokenModel;

public interface ReleaseCampaignInterface extends BaseViewInterface {

    void publishCampaignSuccess();

    void publishCampaignFailed(int code, String desp);

    void getQiNiuTokenSuccess(QiNiuTokenModel model);

    void getQiNiuTokenFailed(int code, String desp);
}
