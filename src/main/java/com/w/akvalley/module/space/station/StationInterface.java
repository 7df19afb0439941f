package com.w.akvalley.module.space.station;

import com.w.akvalley.base.BaseViewInterface;

/**
 * 首页空间接口
 */
public interface StationInterface extends BaseViewInterface {
}
