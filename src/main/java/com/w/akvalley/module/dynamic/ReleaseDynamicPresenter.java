/*
 * Runs the two network calls behind composing a post: fetching an upload token and publishing the
 * post itself. A photo post needs the token first, because the view uploads the files and then
 * calls publishDynamic with the resulting keys. Each reply is forwarded to the attached
 * ReleaseDynamicInterface view, or dropped when none is attached.
 */
package com.w.akvalley.module.dynamic;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.network.NetWorkManager;

/**
 * 发表动态P层
 */

public class ReleaseDynamicPresenter extends BasePresenter<ReleaseDynamicInterface>{

    /**
     * 发表动态
     */
    public void publishDynamic(String text,String topicId,String[] pics){
        // pics is null for a text-only post, and the body is parsed as IResponse of Object because
        // only success matters.
        NetWorkManager.publishDynamic(text, topicId, pics, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>() {
        }.getType()) {
            @Override
            public void onFailure(int resultCode, String msg) {
                ReleaseDynamicInterface releaseDynamicInterface = getViewInterface();
                if (releaseDynamicInterface != null) {
                    releaseDynamicInterface.publishDynamicFailed(resultCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<Object> result) {
                // A null response triggers no callback, so the view gets neither success nor
                // failure.
                if (result != null) {
                    ReleaseDynamicInterface releaseDynamicInterface = getViewInterface();
                    if (releaseDynamicInterface != null) {
                        releaseDynamicInterface.publishDynamicSuccess();
                    }
                }
            }
        });
    }

    /**
     * 获取服务器能给到的上传密钥
     */
    public void getQiNiuToken(){
        // This request carries no arguments, and the token comes back as QiNiuTokenModel.
        NetWorkManager.getQiNiuToken(new RequestHttpCallback<QiNiuTokenModel>(new TypeToken<IResponse<QiNiuTokenModel>>() {
        }.getType()) {
            @Override
            public void onFailure(int resultCode, String msg) {
                ReleaseDynamicInterface releaseDynamicInterface = getViewInterface();
                if (releaseDynamicInterface != null) {
                    releaseDynamicInterface.getQiNiuTokenFailed(resultCode, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<QiNiuTokenModel> result) {
                if (result != null) {
                    ReleaseDynamicInterface releaseDynamicInterface = getViewInterface();
                    QiNiuTokenModel model = result.getData();
                    // Success is reported only when both a view and a token model exist, and
                    // otherwise nothing reaches the view.
                    if (releaseDynamicInterface != null && model != null) {
                        releaseDynamicInterface.getQiNiuTokenSuccess(model);
                    }
                }
            }
        });
    }

}
