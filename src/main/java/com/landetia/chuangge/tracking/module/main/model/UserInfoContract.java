package com.landetia.chuangge.tracking.module.main.model;

import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.bean.Users;

import java.util.List;

public interface UserInfoContract {
    /**
     * users is searched for the entry whose device id equals deviceId.
     */
    void getUserInfo(int userId, int deviceId, List<Users.UserBean> users, UserInfoCallback userInfoCallback);

    interface UserInfoCallback {
        void onUserInfo(UserInfo userInfo);

        void onFail(String msg);
    }
}
