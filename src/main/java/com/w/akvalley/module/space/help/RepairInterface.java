/*
 * Callbacks for the repair page's three requests, each with a success and failure pair. The repair
 * and operator successes carry the submitted question, station number and description so the
 * chained step can reuse them.
 */
package com.w.akvalley.module.space.help;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.ConfigurationModel;
import com.w.akvalley.model.OperationModel;

import java.util.List;

public interface RepairInterface extends BaseViewInterface {
    /**
     * 获取配置列表
     */
    void getConfigurationListSuccess(List<ConfigurationModel> data);
    void getConfigurationListFailed(int errorCode, String msg);

    void repairSuccess(String question,String seatNo,String content);
    void repairFailed(int errorCode, String error);

    void getSpaceOperatorSuccess(List<OperationModel> operationModel,String question,String seatNo,String content);
    void getSpaceOperatorFailed(int errorCode, String error);
}
