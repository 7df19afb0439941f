/*
 * View callbacks the presenter calls with either the loaded hobby list or a failure code and
 * message.
 */
package com.w.akvalley.module.account.completeinfo;

import com.w.akvalley.base.BaseViewInterface;
import com.w.akvalley.model.HobbyModel;

import java.util.List;

public interface HobbyInterface extends BaseViewInterface {
	public void getHobbyListSuccess(List<HobbyModel> models);
	
	public void getHobbyListFailed(int code, String msg);
}
