/*
 * Passes a user id, a device id and the cached user list to a UserInfoContract model, and forwards
 * its answer to the view. onUserInfo shows the built info and onFail shows a message. Both hide
 * the loading indicator, and both are skipped when no view is attached.
 */
package com.landetia.chuangge.tracking.module.main.presenter;

import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.module.main.model.UserInfoContract;
import com.landetia.chuangge.tracking.module.main.model.UserInfoPresenter;
import com.landetia.chuangge.tracking.module.main.view.DeviceInfoView;

import java.util.List;

/**
 * Presenter of the device info tab. The UserInfoPresenter model builds the device's info from the
 * cached user list and answers through the callbacks below.
 */
public class DeviceInfoPresenter extends BasePresenter<DeviceInfoView>
        implements UserInfoContract.UserInfoCallback {

    private UserInfoContract model;

    public DeviceInfoPresenter() {
        model = new UserInfoPresenter();
    }

    public void loadDeviceInfo(int userId, int deviceId, List<Users.UserBean> users) {
        // Starts no loading indicator itself, though both callbacks hide one.
        model.getUserInfo(userId, deviceId, users, this);
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        if (getView() != null) {
            getView().hideLoading();
            getView().showDeviceInfo(userInfo);
        }
    }

    @Override
    public void onFail(String msg) {
        if (getView() != null) {
            getView().hideLoading();
            getView().showMessage(msg);
        }
    }
}
