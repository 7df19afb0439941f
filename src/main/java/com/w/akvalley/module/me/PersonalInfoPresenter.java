/*
 * Each method sends one request through NetWorkManager, with a Gson TypeToken so the reply is
 * parsed into an IResponse of the matching model. The outcome is passed to the view that
 * getViewInterface returns; when no view is attached, the result is dropped. getQiNiuToken feeds
 * the avatar upload, and completeUserInfo submits the profile form with the optional upload key.
 */
package com.w.akvalley.module.me;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.QiNiuTokenModel;
import com.w.akvalley.model.UserInfoModel;
import com.w.akvalley.network.NetWorkManager;

public class PersonalInfoPresenter extends BasePresenter<PersonalInfoInterface>{

    public void getQiNiuToken(){

        // Success reaches the view only when both the response and its data are non-null.
        // Otherwise no view method is called, for success or for failure.
        NetWorkManager.getQiNiuToken(new RequestHttpCallback<QiNiuTokenModel>(new TypeToken<IResponse<QiNiuTokenModel>>(){}.getType()) {

            @Override
            public void onFailure(int status, String msg) {

                PersonalInfoInterface viewInterface = getViewInterface();

                if (viewInterface != null){

                    viewInterface.getQiNiuTokenFailed(status, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<QiNiuTokenModel> response) {

                if (response != null){

                    final PersonalInfoInterface viewInterface = getViewInterface();
                    final QiNiuTokenModel qiNiuTokenModel =  response.getData();

                    if (viewInterface != null && qiNiuTokenModel != null){

                        viewInterface.getQiNiuTokenSuccess(qiNiuTokenModel);
                    }
                }
            }
        });
    }

    public void completeUserInfo(String fileKey, String nickName, String code, String introduction, String birthday, String sex, String hobby, String job){

        // fileKey is null when no avatar was uploaded. code is null unless a team code was
        // confirmed.
        NetWorkManager.completeUserInfo(fileKey, nickName, code, introduction, birthday, sex, hobby, job, new RequestHttpCallback<UserInfoModel>(new TypeToken<IResponse<UserInfoModel>>(){}.getType()) {

            @Override
            public void onFailure(int status, String msg) {

                PersonalInfoInterface viewInterface = getViewInterface();

                if (viewInterface != null){

                    viewInterface.completeUserInfoFailed(status, msg);
                }
            }

            @Override
            public void responseSuccess(IResponse<UserInfoModel> response) {

                final PersonalInfoInterface viewInterface = getViewInterface();
                // The data may be null here; completeUserInfoSuccess accepts a null model and
                // still finishes the screen.
                final UserInfoModel userInfoModel =  response.getData();

                if (viewInterface != null){

                    viewInterface.completeUserInfoSuccess(userInfoModel);
                }
            }
        });
    }
}
