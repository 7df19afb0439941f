/*
 * View contract for the settings screen, adding nothing to BaseViewInterface.
 */
package com.w.akvalley.module.me.setting;

import com.w.akvalley.base.BaseViewInterface;

public interface SettingInterface extends BaseViewInterface {

}
