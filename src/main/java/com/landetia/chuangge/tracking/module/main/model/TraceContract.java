/*
 * Declares the tracking operations for one device: building its user info, loading groups, setting
 * and reading check-in and trace settings, and cancelling a trace. Every outcome, including
 * failure, is reported through the single TraceCallback.
 */
package com.landetia.chuangge.tracking.module.main.model;

import com.landetia.chuangge.tracking.bean.CarCheckin;
import com.landetia.chuangge.tracking.bean.TraceStatus;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;

import java.util.List;

public interface TraceContract {

    interface TraceCallback {
        void onUserInfo(UserInfo userInfo);

        void onFail(String msg);

        void onGroupsLoaded();

        void onCheckin(CarCheckin carCheckin);

        void onTrace(TraceStatus traceStatus);

        void onCheckinSet();

        void onTraceSet();

        void onTraceCancelled();
    }

    /**
     * users is searched by device id. The result arrives through onUserInfo.
     */
    void loadUserInfo(int deviceId, List<Users.UserBean> users);

    void loadGroups(int groupId, int pageSize);

    void setCheckin(int deviceId, String checkInDate, int frequency);

    void setTrace(String beginDate, String endDate, int interval, int deviceId);

    void cancelTrace(int deviceId);

    void getTrace(int deviceId);

    void getCheckin(int deviceId);
}
