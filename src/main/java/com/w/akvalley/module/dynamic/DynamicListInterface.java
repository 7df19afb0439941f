package com.w.akvalley.module.dynamic;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.DynamicModel;

import java.util.List;

/**
 * View callbacks for the dynamic list. page echoes the requested page, and totalPage comes from
 * the response.
 */
public interface DynamicListInterface extends BaseViewInterface {

    /**
     * 获取动态列表
     * @param dynamicList
     * @param totalPage
     * @param page
     */
    void getDynamicListSuccess(List<DynamicModel> dynamicList, int totalPage, int page);

    /**
     * 获取动态列表
     *
     * @param error
     * @param msg
     */
    void getDynamicListFailed(int error, String msg);

    /**
     * 评论
     */
    void publishCommentSuccess();

    /**
     * 评论失败
     *
     * @param value
     * @param msg
     */
    void publishCommentFailed(int value, String msg);

    /**
     * 点赞，提醒
     */
    void dynamicActionSuccess();

    /**
     * 点赞失败
     * @param error
     * @param msg
     */
    void dynamicActionFailed(int error, String msg);

    void showSendBtnRL(String dynamicId);

    /**
     * 点赞
     * @param dynamicId
     */
    void dynamicAction(String dynamicId);
}
