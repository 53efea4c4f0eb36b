/*
 * Declares two lookups keyed by a group id, one for groups and one for users, each with its own
 * callback type that receives either the loaded list or a failure message.
 */
package com.landetia.chuangge.tracking.module.main.model;

import com.landetia.chuangge.tracking.bean.UserGroup;
import com.landetia.chuangge.tracking.bean.Users;

import java.util.List;

public interface GroupUserContract {

    interface GroupCallback {
        void onGroupsLoaded(List<UserGroup.GroupsBean> groups);

        void onFail(String msg);
    }

    interface UserCallback {
        void onUsersLoaded(List<Users.UserBean> users);

        void onFail(String msg);
    }

    /**
     * 获取车组列表
     *
     * @param groupId       车组id
     * @param groupCallback 回调
     */
    void getGroups(int groupId, GroupCallback groupCallback);

    /**
     * 获取车辆列表
     * @param groupId 车组id
     * @param userCallback  回调
     */
    void getUsers(int groupId, UserCallback userCallback);
}
