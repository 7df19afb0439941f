/*
 * Wraps three NetWorkManager requests for the repair page: loading configuration entries,
 * submitting a repair, and fetching a space's operators. Each request uses a RequestHttpCallback
 * built with a Gson TypeToken of the expected IResponse payload. Each forwards its outcome to the
 * attached view through a success or failure method. repair and getSpaceOperator keep the
 * submitted question, station number and description in final parameters so the callbacks can pass
 * them on, which lets the view chain the operator lookup after a successful repair.
 */
package com.w.akvalley.module.space.help;

import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.w.akvalley.base.BasePresenter;
import com.w.akvalley.model.ConfigurationModel;
import com.w.akvalley.model.OperationModel;
import com.w.akvalley.network.NetWorkManager;

import java.util.List;

public class RepairPresenter extends BasePresenter<RepairInterface> {
     public void getConfigurationList() {
          NetWorkManager.getConfigurationList(new RequestHttpCallback<List<ConfigurationModel>>(new TypeToken<IResponse<List<ConfigurationModel>>>(){}.getType()) {
               @Override
               public void responseSuccess(IResponse<List<ConfigurationModel>> response) {
                    // A null response forwards nothing; a non-null one passes its data, which may
                    // itself be null, to the view.
                    if (response != null){
                        RepairInterface repairInterface = getViewInterface();
                        List<ConfigurationModel> data = response.getData();
                        // When getViewInterface returns null, the result is dropped.
                        if (repairInterface != null){
                            repairInterface.getConfigurationListSuccess(data);
                        }
                    }
               }
               @Override
               public void onFailure(int errorCode, String error) {
                    RepairInterface repairInterface = getViewInterface();
                    if (repairInterface != null){
                        repairInterface.getConfigurationListFailed(errorCode,error);
                    }
               }
          });
     }
    /**
     * 空间报修
     * @param question 问题
     * @param seatNo  工位号
     * @param content 问题描述
     */
     public void repair(final String question, final String seatNo, final String content) {
          NetWorkManager.repair(question, seatNo, content, new RequestHttpCallback<Object>(new TypeToken<IResponse<Object>>(){}.getType()){
               @Override
               public void responseSuccess(IResponse<Object> response) {
                    // Only the presence of a response is checked. Its body is not read, and the
                    // view receives the captured form values instead.
                    if (response!=null){
                        RepairInterface repairInterface = getViewInterface();
                        if (repairInterface != null) {
                            repairInterface.repairSuccess(question,seatNo,content);
                        }
                    }
               }

               @Override
               public void onFailure(int errorCode, String error) {
                    RepairInterface repairInterface = getViewInterface();
                    if (repairInterface != null){
                        repairInterface.repairFailed(errorCode,error);
                    }
               }
          });
     }
    /**
     * 获取空间的空间运营人员
     *  @param spaceId 空间id
     */
    public void getSpaceOperator(String spaceId, final String question, final String seatNo, final String content) {
        // question, seatNo and content are not sent with this request; they only ride along to
        // getSpaceOperatorSuccess.
        NetWorkManager.getSpaceOperator(spaceId, new RequestHttpCallback<List<OperationModel>>(new TypeToken<IResponse<List<OperationModel>>>(){}.getType()) {
            @Override
            public void onFailure(int errorCode, String error) {
                RepairInterface inter = getViewInterface();
                if (inter != null){
                    inter.getSpaceOperatorFailed(errorCode,error);
                }
            }

            @Override
            public void responseSuccess(IResponse<List<OperationModel>> response) {
                if (response != null) {
                    RepairInterface inter = getViewInterface();
                    // The operator list may be null or empty; the view loop handles both.
                    List<OperationModel> operations = response.getData();
                    if (inter != null) {
                        inter.getSpaceOperatorSuccess(operations,question,seatNo,content);
                    }
                }
            }
        });
    }
}
