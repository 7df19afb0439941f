/*
 * Callbacks for the two requests behind the rules page, the space rule list and the common
 * question list, each with a success and a failure method.
 */
package com.w.akvalley.module.space.help;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.QuestionModel;
import com.w.akvalley.model.RuleModel;

import java.util.List;

public interface SpaceSystemInterface extends BaseViewInterface {
    /**
     * 获取空间规范接口回调
     */
    void getRuleListSuccess(List<RuleModel> data);
    void getRuleListFailed(int errorCode, String msg);

    /**
     * 获取常见问题接口
     */
    void getQuestionsSuccess(List<QuestionModel> data);
    void getQuestionsFailed(int errorCode, String msg);
}
