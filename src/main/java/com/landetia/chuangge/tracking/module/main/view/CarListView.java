/*
 * A plain interface. Each method receives a finished result, either a list or a text, and returns
 * nothing to its caller.
 */
package com.landetia.chuangge.tracking.module.main.view;

import com.landetia.chuangge.tracking.base.BaseView;
import com.landetia.chuangge.tracking.bean.UserGroup;
import com.landetia.chuangge.tracking.bean.Users;

import java.util.List;

/**
 * Screen contract driven by CarListPresenter: the groups of the login group, the cars of a group,
 * and a message when the server fails.
 */
public interface CarListView extends BaseView {

    void setGroups(List<UserGroup.GroupsBean> groups);

    void setUsers(List<Users.UserBean> users);

    /**
     * Receives failure texts only.
     */
    void showMessage(String message);
}
