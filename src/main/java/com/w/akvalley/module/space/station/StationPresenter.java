package com.w.akvalley.module.space.station;

import com.w.akvalley.base.BasePresenter;

/**
 * 首页空间present
 */
public class StationPresenter extends BasePresenter<StationInterface> {
}
