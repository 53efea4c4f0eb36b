/*
 * Presenter for the setting screens, typed to SettingView; it declares no members of its own.
 */
package com.landetia.chuangge.tracking.module.setting.presenter;

import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.module.setting.view.SettingView;

public class SettingPresenter extends BasePresenter<SettingView> {

}
