package com.landetia.chuangge.tracking.module.main.presenter;

import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.module.main.view.DeviceView;

/**
 * Presenter of the device screen; the tabs load their own data, so it adds nothing to
 * BasePresenter.
 */
public class DevicePresenter extends BasePresenter<DeviceView> {

}
