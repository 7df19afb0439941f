/*
 * Callbacks ReserveSpacePresenter uses to report a reservation result. The failure form echoes the
 * request values along with the code and message.
 */
package com.w.akvalley.module.space;

import com.w.akvalley.base.BaseViewInterface;

/**
 * 类名：ReserveSpaceInterface
 * 功能：预定接口
 */
public interface ReserveSpaceInterface extends BaseViewInterface {
    void reserveSpaceSuccess();
    void reserveSpaceFailed(String spaceId, String contact, String mobile, int stationType, int stationNum, int code, String msg);
}
