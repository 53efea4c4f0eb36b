/*
 * Gives each load result its own method, so DeviceSetPresenter can deliver the three answers of a
 * settings load independently and in any order.
 */
package com.landetia.chuangge.tracking.module.main.view;

import com.landetia.chuangge.tracking.base.BaseView;
import com.landetia.chuangge.tracking.bean.CarCheckin;
import com.landetia.chuangge.tracking.bean.TraceStatus;
import com.landetia.chuangge.tracking.bean.UserInfo;

/**
 * Screen contract of the device settings tab, driven by DeviceSetPresenter. The set and cancel
 * callbacks carry no data, only completion.
 */
public interface DeviceSetView extends BaseView {

    void onUserInfoLoaded(UserInfo userInfo);

    void onCheckinLoaded(CarCheckin carCheckin);

    void onTraceStatusLoaded(TraceStatus traceStatus);

    /**
     * The fence radius was set.
     */
    void onSetSuccess();

    void onCheckinSet();

    void onTraceSet();

    void onTraceCanceled();

    /**
     * Receives the failures of every request, loads included. The presenter has already called
     * hideLoading when this runs.
     */
    void showMessage(String message);
}
