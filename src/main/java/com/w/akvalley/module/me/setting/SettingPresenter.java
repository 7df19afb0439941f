/*
 * Settings presenter with no behaviour beyond what BasePresenter supplies.
 */
package com.w.akvalley.module.me.setting;

import com.w.akvalley.base.BasePresenter;

public class SettingPresenter extends BasePresenter<SettingInterface> {

}
