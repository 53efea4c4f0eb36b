/*
 * View type for the setting screens; it adds nothing to BaseView.
 */
package com.landetia.chuangge.tracking.module.setting.view;

import com.landetia.chuangge.tracking.base.BaseView;

public interface SettingView extends BaseView {
}
