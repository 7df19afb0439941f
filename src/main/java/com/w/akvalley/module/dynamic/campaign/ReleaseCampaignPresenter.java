/*
 * Runs the two network calls behind the publishing page and forwards each result to the attached
 * view, but only while getViewInterface returns one. getQiNiuToken comes first. Its model reaches
 * the page only when both the response and its data are present. The page then uploads the photos
 * and calls publishCampaign with the form fields and the resulting keys. The publish reply is
 * parsed as Object and its body is not read; only success or failure is passed on.
 */
package com.w.akvalley.module.dynamic.campaign;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.network.NetWorkManager;

public class ReleaseCampaignPresenter extends BasePresenter<ReleaseCampaignInterface> {
    /**
     * 提交活动数据到服务器，图片以七牛上传后的key提交
     * @param city
     * @param name
     * @param content
     * @param startAt
     * @param endAt
     * @param address
     * @param photos
     */
    public void publishCampaign(String city, String name, String content, String startAt, String endAt, String address, String[] photos) {
        // The body type is Object, so the reply is parsed without a fixed model and only its
        // arrival matters.
        NetWorkManager.publishCampaign(city, name, content, startAt, endAt, address, photos, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {}.getType()) {
            @Override
            public void onFailure(int code, String errorMsg) {
                ReleaseCampaignInterface releaseCampaignInterface = getViewInterface();
                if (releaseCampaignInterface != null) {
                    releaseCampaignInterface.publishCampaignFailed(code, errorMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> response) {
                // A null response triggers neither callback, so the view is not told anything.
                if (response != null){
                    ReleaseCampaignInterface releaseCampaignInterface = getViewInterface();
                    if (releaseCampaignInterface != null){
                        releaseCampaignInterface.publishCampaignSuccess();
                    }
                }
            }
        });
    }

    /**
     * 获取七牛token，
     * 用于上传图片
     */
    public void getQiNiuToken() {
        // Parses the reply into IResponse of QiNiuTokenModel, whose token field signs the photo
        // uploads.
        NetWorkManager.getQiNiuToken(new RequestHttpCallback<QiNiuTokenModel>(new TypeToken<IResponse<QiNiuTokenModel>>() {}.getType()) {
            @Override
            public void onFailure(int code, String errorMsg) {
                ReleaseCampaignInterface releaseCampaignInterface = getViewInterface();
                if (releaseCampaignInterface != null) {
                    releaseCampaignInterface.getQiNiuTokenFailed(code, errorMsg);
                }
            }

            @Override
            public void responseSuccess(IResponse<QiNiuTokenModel> response) {
                if (response != null){
                    ReleaseCampaignInterface releaseCampaignInterface = getViewInterface();
                    QiNiuTokenModel model = response.getData();
                    // A response without data triggers neither callback. The page hears of success
                    // only with a real model in hand.
                    if (releaseCampaignInterface != null && model != null){
                        releaseCampaignInterface.getQiNiuTokenSuccess(model);
                    }
                }
            }
        });
    }
}
