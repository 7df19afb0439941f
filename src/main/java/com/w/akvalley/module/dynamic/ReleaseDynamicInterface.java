/*
 * Callbacks ReleaseDynamicPresenter makes to its view, one success and failure pair for publishing
 * a post and one for fetching an upload token.
 */
package com.w.akvalley.module.dynamic;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.QiNiuTokenModel;

/**
 * 发表动态的页面回调接口
 */

public interface ReleaseDynamicInterface extends BaseViewInterface{

    void publishDynamicSuccess();

    void publishDynamicFailed(int resultCode ,String msg);

    void getQiNiuTokenSuccess(QiNiuTokenModel model);

    void getQiNiuTokenFailed(int resultCode ,String msg);

}
