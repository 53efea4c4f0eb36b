/*
 * Connects the device settings screen to the server. View actions become model or API requests,
 * and every answer comes back through the callback methods. Each callback touches the view only
 * while one is attached. The constructor registers this presenter as the model's callback, so the
 * model answers only here. Every request that shows loading pairs with a callback that hides it,
 * whether it succeeds or fails through onFail.
 */
package com.landetia.chuangge.tracking.module.main.presenter;

import android.text.TextUtils;

import com.landetia.chuangge.tracking.api.ApiCallback;
import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.api.AsyncApi;
import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.base.ServiceLocator;
import com.landetia.chuangge.tracking.bean.CarCheckin;
import com.landetia.chuangge.tracking.bean.TraceStatus;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.module.main.model.TraceContract;
import com.landetia.chuangge.tracking.module.main.model.TracePresenter;
import com.landetia.chuangge.tracking.module.main.view.DeviceSetView;
import com.landetia.chuangge.tracking.util.ErrorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the device settings tab. Check-in and timed tracking go through the TracePresenter
 * model, which answers through the TraceCallback methods below; the fence radius has no model call
 * and is sent to the API directly. Loading is shown for the set and cancel requests only.
 */
public class DeviceSetPresenter extends BasePresenter<DeviceSetView>
        implements TraceContract.TraceCallback {

    /**
     * Created once per presenter with this as its callback. The answers to every load and set call
     * made through it arrive on the methods below.
     */
    private TraceContract model;

    public DeviceSetPresenter() {
        model = new TracePresenter(this);
    }

    /**
     * Loads the device's user info, its timed-tracking status and its check-in setting.
     */
    public void loadDeviceSettings(int deviceId, List<Users.UserBean> users) {
        // Issues three requests back to back without waiting between them. Each answer reaches its
        // own view method, so the view does not depend on their order. None of these loads shows
        // loading.
        model.loadUserInfo(deviceId, users);
        model.getTrace(deviceId);
        model.getCheckin(deviceId);
    }

    public void loadCheckin(int deviceId) {
        model.getCheckin(deviceId);
    }

    public void loadTraceStatus(int deviceId) {
        model.getTrace(deviceId);
    }

    /**
     * @param checkInDate HH:mm
     * @param frequency   seconds
     */
    public void setCheckin(int deviceId, String checkInDate, int frequency) {
        // Loading is shown before the request, so onCheckinSet or onFail has an open loading state
        // to close.
        showLoading();
        model.setCheckin(deviceId, checkInDate, frequency);
    }

    /**
     * @param interval seconds between two fixes
     */
    public void setTrace(String beginDate, String endDate, int interval, int deviceId) {
        showLoading();
        model.setTrace(beginDate, endDate, interval, deviceId);
    }

    public void cancelTrace(int deviceId) {
        showLoading();
        model.cancelTrace(deviceId);
    }

    /**
     * @param radius metres
     */
    public void setFenceRadius(int radius, int deviceId) {
        showLoading();
        // The API is looked up by name on each call rather than held in a field. The cast requires
        // the registered service to be an AsyncApi.
        AsyncApi api = (AsyncApi) ServiceLocator.getService("apiManager");
        Map<String, Object> params = new HashMap<>();
        // The tag travels in the request's params map; neither callback below reads it back.
        params.put("http_tag", "set_fence");
        api.setDeviceFence(radius, deviceId, params, new ApiCallback() {
            @Override
            public void onSuccess(Map<String, Object> params, Object result) {
                // The view may have been detached while the request ran, so it is checked before
                // it is touched.
                if (getView() != null) {
                    getView().hideLoading();
                    getView().onSetSuccess();
                }
            }

            // For example, a reply with an empty detail and the NETWORK_ERROR code shows that
            // code's own message. Any other code without a detail shows the generic text with the
            // code appended.
            @Override
            public void onError(Map<String, Object> params, ApiException error) {
                // Same rule as the model: the code's message when the server sends none.
                onFail(TextUtils.isEmpty(error.getDetail())
                        ? ErrorUtil.getErrorMessage(error.getCode()) : error.getDetail());
            }
        });
    }

    /**
     * Shared by every request that waits for an answer, and does nothing without a view. The
     * matching hide is done by whichever answer callback runs.
     */
    private void showLoading() {
        if (getView() != null) {
            getView().showLoading();
        }
    }

    @Override
    public void onUserInfo(UserInfo userInfo) {
        if (getView() != null) {
            getView().onUserInfoLoaded(userInfo);
        }
    }

    /**
     * The single failure path, for the model's requests and for the fence request alike. It hides
     * loading even after a plain load, which never showed any.
     */
    @Override
    public void onFail(String msg) {
        if (getView() != null) {
            getView().hideLoading();
            getView().showMessage(msg);
        }
    }

    /**
     * The model's group load is not used by this tab.
     */
    @Override
    public void onGroupsLoaded() {
    }

    /**
     * Passes the loaded setting straight through. Loading is not hidden here, because the check-in
     * load never showed it.
     */
    @Override
    public void onCheckin(CarCheckin carCheckin) {
        if (getView() != null) {
            getView().onCheckinLoaded(carCheckin);
        }
    }

    @Override
    public void onTrace(TraceStatus traceStatus) {
        if (getView() != null) {
            getView().onTraceStatusLoaded(traceStatus);
        }
    }

    /**
     * Completes setCheckin: it closes the loading that setCheckin opened, then tells the view.
     */
    @Override
    public void onCheckinSet() {
        if (getView() != null) {
            getView().hideLoading();
            getView().onCheckinSet();
        }
    }

    @Override
    public void onTraceSet() {
        if (getView() != null) {
            getView().hideLoading();
            getView().onTraceSet();
        }
    }

    @Override
    public void onTraceCancelled() {
        if (getView() != null) {
            getView().hideLoading();
            getView().onTraceCanceled();
        }
    }
}
