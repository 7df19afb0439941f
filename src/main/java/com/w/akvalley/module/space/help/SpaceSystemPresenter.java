/*
 * Fetches two lists from the server, rules and questions, and passes each outcome to the attached
 * SpaceSystemInterface view. Each public method starts one NetWorkManager request with an
 * anonymous RequestHttpCallback. On failure the callback forwards the code and message; on success
 * it unwraps IResponse.getData() and forwards the list. Every callback looks up the view at the
 * moment it fires and skips the call when getViewInterface() returns null.
 */
package com.w.akvalley.module.space.help;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.QuestionModel;
import com.w.akvalley.model.RuleModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class SpaceSystemPresenter extends BasePresenter<SpaceSystemInterface> {
    public void getRuleList() {
        // The empty anonymous TypeToken subclass keeps the full generic type
        // IResponse<List<RuleModel>> at runtime, which Gson cannot recover from an erased class,
        // and the callback uses it to parse the body.
        NetWorkManager.getRuleList(new RequestHttpCallback<List<RuleModel>>(new TypeToken<IResponse<List<RuleModel>>>() {
        }.getType()) {
            @Override
            public void onFailure(int code, String message) {
                SpaceSystemInterface ssi = getViewInterface();
                if (ssi != null) {
                    ssi.getRuleListFailed(code,message);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<RuleModel>> data) {
                // A null response wrapper ends here, so neither getRuleListSuccess nor
                // getRuleListFailed is called, while a null getData() is still forwarded as is.
                if(data != null) {
                    SpaceSystemInterface ssi = getViewInterface();
                    List<RuleModel> ruleModels = data.getData();
                    if (ssi != null) {
                        ssi.getRuleListSuccess(ruleModels);
                    }
                }
            }
        });
    }

    public void getQuestions() {
        NetWorkManager.getQuestions(new RequestHttpCallback<List<QuestionModel>>(new TypeToken<IResponse<List<QuestionModel>>>() {
        }.getType()) {
            @Override
            public void onFailure(int code, String message) {
                SpaceSystemInterface ssi = getViewInterface();
                if (ssi != null) {
                    ssi.getQuestionsFailed(code,message);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<QuestionModel>> data) {
                if(data != null) {
                    SpaceSystemInterface ssi = getViewInterface();
                    List<QuestionModel> questionModels = data.getData();
                    if (ssi != null) {
                        ssi.getQuestionsSuccess(questionModels);
                    }
                }
            }
        });
    }
}
