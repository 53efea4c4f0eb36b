/*
 * Adds two calls to BaseView: one hands the loaded user info to the screen, the other a failure
 * text.
 */
package com.landetia.chuangge.tracking.module.main.view;

import com.landetia.chuangge.tracking.base.BaseView;
import com.landetia.chuangge.tracking.bean.UserInfo;

/**
 * Screen contract of the device info tab, driven by DeviceInfoPresenter.
 */
public interface DeviceInfoView extends BaseView {

    /**
     * Receives the whole UserInfo bean, and the screen picks the fields to show.
     */
    void showDeviceInfo(UserInfo userInfo);

    /**
     * Shows an error message from the model.
     */
    void showMessage(String message);
}
